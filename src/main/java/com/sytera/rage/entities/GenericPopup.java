/*
 * Shows a modal message box over a screen and acts on the player's answer. show attaches a
 * full-screen black backdrop, a centred panel, the message and the buttons to the caller's Entity,
 * and chooses the text, button layout and later behaviour from the type it is given; hide detaches
 * them again. Input arrives as touchDown then touchUp, and touchUp decides the outcome from the
 * type stored by the last show. For every type except MULTIPLAYER, OK advances Settings.level,
 * resets per-level hit and checkpoint state, saves the score and may open another screen.
 */
package com.sytera.rage.entities;

import com.sytera.challenges.PackChallengeCheck;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.screens.InAppTruckScreen;
import com.sytera.rage.screens.MultiplayerScreen;
import com.sytera.text.AVWrappingTextObject;

public class GenericPopup {

    boolean showing = false;
    AVSprite blackSquare;
    AVSprite backPanel;
    AVSprite okButton, cancelButton;
    AVWrappingTextObject text;

    public static final int MULTIPLAYER = 0;
    public static final int KIDS_MODE = 1;
    public static final int SUPER_TRUCK = 2;
    public static final int MULTIPLAYER_UNLOCKED = 3;
    public static final int PLAY_MULTIPLAYER = 4;

    /**
     * Starts at 0, which is MULTIPLAYER, until show stores the caller's type.
     */
    int type = 0;

    public GenericPopup() {
        blackSquare = new AVSprite(Assets.packSelect.getTextureRegion("blackSquare"));
        // Scales the square to exactly cover the screen and centres it on 0,0; e.g. an 800-wide
        // screen and a 10-wide square give scaleX 80 and x -400, so the layout treats the origin
        // as the screen centre.
        blackSquare.setScale(Game.getScreenWidth() / blackSquare.getWidth(), Game.getScreenHeight() / blackSquare.getHeight());
        blackSquare.setPosition(-((blackSquare.getWidth() * blackSquare.getScaleX()) / 2), -((blackSquare.getHeight() * blackSquare.getScaleY()) / 2));

        backPanel = new AVSprite(Assets.shop2.getTextureRegion("square"));

        text = new AVWrappingTextObject(Assets.multiplayerFont, "", 400);
        okButton = new AVSprite(Assets.shop.getTextureRegion("setting-asset_0001_Shape-1"));
        cancelButton = new AVSprite(Assets.shop.getTextureRegion("setting-asset_0000_Layer-7"));

        backPanel.setPosition((-(backPanel.getWidth()/2)), (-(backPanel.getHeight()/2)));
        // Places the text 20 in from the panel's left edge and 100 below its top; its wrap width
        // of 400 is fixed above, not taken from the panel.
        text.setPosition(backPanel.getX()+20,backPanel.getY() + backPanel.getHeight()-100);

        text.setJustification(AVWrappingTextObject.Justification.CENTER);
    }

    public boolean showing() {
        return showing;
    }

    /**
     * Passes the press to both buttons' buttonContains; touchUp then settles the outcome through
     * buttonPullOffContains on the same buttons.
     */
    public void touchDown(float x, float y) {
        okButton.buttonContains(x, y);
        cancelButton.buttonContains(x, y);
    }

    public void touchUp(float x, float y, Entity mainBack, Game game) {
        if(type != MULTIPLAYER) {
            if (cancelButton.buttonPullOffContains(x, y)) {
                hide(mainBack);
            } else if (okButton.buttonPullOffContains(x, y)) {

                // OK moves to the next level first; reaching 11 means level 10, the last of the
                // pack, is done, so that branch also hides the advert and clears the ghost-replay
                // and challenge-reply flags.
                Settings.level++;
                if(Settings.level >= 11){
                    Settings.zombiesHitArray.clear();
                    Settings.smashableHitArray.clear();
                    game.getBase().hideAdvert();
                    game.getBase().saveScore();
                    Settings.replayingGhosts = false;
                    Settings.replyingToChallenge = false;
                    game.getSoundPlayer().stopEngine();

                    Settings.checkpointPassed = false;
                }else{
                    Settings.zombiesHitArray.clear();
                    Settings.smashableHitArray.clear();
                    Settings.checkpointPassed = false;
                    game.getBase().saveScore();
                    game.getSoundPlayer().stopEngine();
                }
                // The screen switch depends only on type; KIDS_MODE and SUPER_TRUCK pass 7 and 9
                // to InAppTruckScreen, and any other type keeps the current screen with showing
                // still true.
                if(type == MULTIPLAYER_UNLOCKED){
                    game.setScreen(new MultiplayerScreen(game));
                }else if(type == SUPER_TRUCK){
                    game.getBase().hideAdvert();
                    game.setScreen(new InAppTruckScreen(game, 9));
                }else if(type == KIDS_MODE){
                    game.getBase().hideAdvert();
                    game.setScreen(new InAppTruckScreen(game, 7));
                }else if(type == PLAY_MULTIPLAYER){
                    game.setScreen(new MultiplayerScreen(game));
                }

            }
        } else {
            // MULTIPLAYER has only the OK button, which just closes the popup.
            if(okButton.buttonPullOffContains(x, y)){
                hide(mainBack);
            }
        }
    }

    /**
     * Removes every part show can add, including cancelButton even for MULTIPLAYER, where show
     * never adds it.
     */
    public void hide(Entity mainBack) {
        showing = false;
        mainBack.removeChild(blackSquare);
        mainBack.removeChild(backPanel);
        mainBack.removeChild(okButton);
        mainBack.removeChild(cancelButton);
        mainBack.removeChild(text);
    }

    public void show(Entity mainBack, int type) {

        // Stored first so that touchUp later acts for this type.
        this.type = type;

        showing = true;
        mainBack.addChild(blackSquare);
        mainBack.addChild(backPanel);
        mainBack.addChild(text);
        mainBack.addChild(okButton);

        if(type != MULTIPLAYER) {
            mainBack.addChild(cancelButton);

            cancelButton.setPosition(backPanel.getX() + 10, backPanel.getY() + 10);
            // Buttons sit 10 in from the panel's bottom corners; e.g. panel x -200, width 400 and
            // a 100-wide OK give OK x 90 and cancel x -190.
            okButton.setPosition((backPanel.getX() + backPanel.getWidth() - okButton.getWidth()) - 10, backPanel.getY() + 10);

            if (type == MULTIPLAYER_UNLOCKED) {
                text.setText("Congratulations! You unlocked multiplayer!");
            } else if (type == KIDS_MODE) {
                text.setText("Drive faster and never explode! Unlock Kids Mode!");
            } else if (type == SUPER_TRUCK) {
                text.setText("Drive Faster, jump higher and never explode! Unlock the Hellfire truck!");
            } else if(type == PLAY_MULTIPLAYER){
                text.setText("Would You Like To Try Multiplayer?");
            }
        } else {
            // Centres the lone OK button: with the same panel and button, x is -200 + 200 - 50 =
            // -50.
            okButton.setPosition((backPanel.getX() + (backPanel.getWidth()/2) - okButton.getWidth()/2), backPanel.getY() + 10);
            // The point total is read each time show runs, so the message gives the current count;
            // the 300 appears only in this text.
            text.setText("Multiplayer Locked! You need 300 points to unlock it. You have " + PackChallengeCheck.getTotalPoints() + " points");
        }
    }

}
