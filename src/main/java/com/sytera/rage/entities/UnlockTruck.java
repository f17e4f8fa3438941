/*
 * Shows a modal overlay announcing a truck unlock, and marks that truck owned in Settings as soon
 * as the overlay is shown. show() builds the overlay sprites as children of a parent entity passed
 * in by the caller. touchDown() and touchUp() then take touches, with touchUp() given the same
 * parent. In touchUp(), the close button tears the overlay down, while equip records the truck to
 * equip, advances the level and switches to the truck select screen. The buttons are null until
 * show() runs, so the touch methods do nothing before then.
 */
package com.sytera.rage.entities;

import com.sytera.challenges.ChallengeDescriptions;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.screens.TruckSelectScreen;
import com.sytera.text.AVWrappingTextObject;
import com.sytera.texture.AVTextureRegion;

public class UnlockTruck {

    /**
     * Set true by show() and cleared by either button branch of touchUp().
     */
    public boolean showing = false;

    /**
     * All null until show() runs; touchDown() and touchUp() test close for null as the sign that
     * the overlay has been built.
     */
    AVSprite blackSquare, backPanel, close, equip, infoPanel, title, truck;
    AVWrappingTextObject unlockText;
    /**
     * Zero-based truck index passed to show(); touchUp() adds one when it hands it to
     * ChallengeDescriptions.truckToEquip.
     */
    int truckType;

    /**
     * Ownership is granted here, before the player presses anything, so closing the overlay still
     * leaves the truck owned. type indexes Settings.trucksOwned directly, so it must lie within
     * that array's bounds.
     */
    public void show(Entity mainBack, int type) {
        truckType = type;
        Settings.trucksOwned[type] = true;
        showing = true;

        // The square is scaled 1000 times and offset by half its scaled size, so it is centred on
        // the parent's origin as a dark backdrop; a 2-unit region, for example, becomes 2000 wide
        // and is placed at x = -1000.
        blackSquare = new AVSprite(Assets.packSelect.getTextureRegion("blackSquare"));
        blackSquare.setScale(1000);
        blackSquare.setPosition(-(blackSquare.getWidth() * blackSquare.getScaleX()) / 2, -blackSquare.getHeight() * blackSquare.getScaleY() / 2);
        mainBack.addChild(blackSquare);

        backPanel = new AVSprite(Assets.titleSheet.getTextureRegion("backpanel"));
        // Centred horizontally on the origin, with its top edge 10 units below half the screen
        // height.
        backPanel.setPosition(-backPanel.getWidth() / 2, Game.getScreenHeight() / 2 - backPanel.getHeight() - 10);
        mainBack.addChild(backPanel);

        AVTextureRegion truckRegion = null;
        String text = "";
        // Picks the truck image and the message. Type 0 and the default case leave the message
        // empty, and the default case reuses the type-1 image.
        switch (type) {
            case 0:
                truckRegion = Assets.shop.getTextureRegion("trucks_0009_trucks_01.png");
                break;
            case 1:
                truckRegion = Assets.shop2.getTextureRegion("trucks_0004_trucks_06.png");
                text = "Congratulations! You Unlocked The DOOM BUGGY!";
                break;
            case 2:
                truckRegion = Assets.shop.getTextureRegion("trucks_0006_trucks_04.png");
                text = "Congratulations! You Unlocked ZOMBOCALYPSE!";
                break;
            case 3:
                truckRegion = Assets.shop2.getTextureRegion("trucks_0002_trucks_08.png");
                text = "Congratulations! You Unlocked CLAWD THE CRAB!";
                break;
            case 4:
                truckRegion = Assets.shop2.getTextureRegion("trucks_0003_trucks_07.png");
                text = "Congratulations! You Unlocked The COWBOY TRUCK!";
                break;
            case 5:
                truckRegion = Assets.shop2.getTextureRegion("trucks_0005_trucks_05.png");
                text = "Congratulations! You Unlocked The PAIN TRAIN!";
                break;
            case 6:
                truckRegion = Assets.shop2.getTextureRegion("trucks_0001_trucks_09.png");
                text = "Congratulations! You Unlocked The Z-BOMB!";
                break;
            case 7:
                truckRegion = Assets.shop.getTextureRegion("trucks_0008_trucks_02.png");
                text = "Congratulations! You Unlocked The BONE CRUSHER!!";
                break;
            case 8:
                truckRegion = Assets.shop2.getTextureRegion("trucks_0000_trucks_10.png");
                text = "Congratulations! You Unlocked The GHOSTLY GALLEON!";
                break;
            case 9:
                truckRegion = Assets.shop.getTextureRegion("trucks_0007_trucks_03.png");
                text = "Congratulations! You Unlocked HELLFIRE!";
                break;
            default:
                truckRegion = Assets.shop2.getTextureRegion("trucks_0004_trucks_06.png");
                break;
        }

        truck = new AVSprite(truckRegion);
        // The rest of the layout is chained off this sprite: the info panel sits 15 units right of
        // the truck, and the text and the equip button are centred inside the info panel.
        truck.setPosition(backPanel.getX() + 30, backPanel.getY() + 40);
        mainBack.addChild(truck);

        infoPanel = new AVSprite(Assets.shop2.getTextureRegion("assetes-to-cut-flattend_06"));
        mainBack.addChild(infoPanel);
        infoPanel.setPosition(truck.getX() + truck.getWidth() + 15, truck.getY());

        // Wraps at 330 units; the position below centres the text block horizontally on the info
        // panel and vertically on its top edge.
        unlockText = new AVWrappingTextObject(Assets.multiplayerFont, text, 330);
        unlockText.setJustification(AVWrappingTextObject.Justification.CENTER);
        unlockText.setPosition(infoPanel.getX() + infoPanel.getWidth() / 2 - unlockText.getWidth() / 2, infoPanel.getY() + infoPanel.getHeight() - unlockText.getHeight() / 2);
        mainBack.addChild(unlockText);

        equip = new AVSprite(Assets.shop2.getTextureRegion("assetes-to-cut-flattend_44"));
        mainBack.addChild(equip);
        equip.setPosition(infoPanel.getX() + infoPanel.getWidth() / 2 - equip.getWidth() / 2, infoPanel.getY() + 7);

        title = new AVSprite(Assets.shop2.getTextureRegion("assetes-to-cut-flattend_09"));
        mainBack.addChild(title);
        title.setPosition(-title.getWidth() / 2, backPanel.getY() + backPanel.getHeight() - title.getHeight() - 10);

        close = new AVSprite(Assets.shop.getTextureRegion("setting-asset_0000_Layer-7"));
        mainBack.addChild(close);
        // Top-right corner of the back panel, inset 10 units on both axes.
        close.setPosition(backPanel.getX() + backPanel.getWidth() - close.getWidth() - 10, backPanel.getY() + backPanel.getHeight() - close.getHeight() - 10);
    }

    /**
     * Only forwards the touch to both buttons' buttonContains, and the results are not used here;
     * before show() has built the buttons nothing happens.
     */
    public void touchDown(float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (close != null) {
            close.buttonContains(pTouchAreaLocalX, pTouchAreaLocalY);
            equip.buttonContains(pTouchAreaLocalX, pTouchAreaLocalY);
        }
    }

    /**
     * Returns true only when the touch is released on the close button; every other outcome,
     * including equip, returns false.
     */
    public boolean touchUp(float pTouchAreaLocalX, float pTouchAreaLocalY, Entity mainBack, Game game) {
        boolean touchUp = false;
        if (close != null) {
            if (close.buttonPullOffContains(pTouchAreaLocalX, pTouchAreaLocalY)) {
                // Removes all eight sprites that show() added; the fields keep their references,
                // so close stays non-null afterwards.
                mainBack.removeChild(blackSquare);
                mainBack.removeChild(backPanel);
                mainBack.removeChild(close);
                mainBack.removeChild(title);
                mainBack.removeChild(unlockText);
                mainBack.removeChild(truck);
                mainBack.removeChild(equip);
                mainBack.removeChild(infoPanel);
                showing = false;
                touchUp = true;
            } else if (equip.buttonPullOffContains(pTouchAreaLocalX, pTouchAreaLocalY)) {
                // Converts to the one-based truck number, so type 2 becomes 3.
                ChallengeDescriptions.truckToEquip = truckType + 1;
                // Advances the level but caps it at 10: level 9 becomes 10, and level 10 stays 10.
                if (Settings.level < 10) {
                    Settings.level++;
                }
                // Per-run progress is reset before the new screen is created, so it starts with no
                // hit records and no passed checkpoint.
                Settings.zombiesHitArray.clear();
                Settings.smashableHitArray.clear();
                Settings.checkpointPassed = false;
                game.setScreen(new TruckSelectScreen(game));
                showing = false;
            }
        }
        return touchUp;
    }
}
