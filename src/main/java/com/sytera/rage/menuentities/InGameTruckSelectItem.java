/*
 * Builds one entry of a scrolling truck-selection list. Slot 0 is a restore-purchases panel. Any
 * other slot shows a truck image, stat icon rows, a challenge checklist or a stat blurb, and
 * equipped, locked and buy overlays. Truck numbers are one-based, so Settings.trucksOwned and
 * TruckInfo are read with truck - 1, while Settings.truck holds the one-based number. The
 * constructor lays everything out once from Settings and ChallengeDescriptions. update() then
 * re-syncs the overlays with Settings, and onClick() equips an owned truck, records an unowned one
 * in Settings.shownTruck, or has slot 0 restore purchases.
 */
package com.sytera.rage.menuentities;

import com.sytera.challenges.ChallengeDescriptions;
import com.sytera.effects.AnimatedTruckPart;
import com.sytera.gdxutils.AVScrollViewItem;
import com.sytera.gdxutils.AVSprite;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.text.AVTextObject;
import com.sytera.text.AVWrappingTextObject;

public class InGameTruckSelectItem extends AVScrollViewItem {
    /**
     * Each plain box and its Completed counterpart share one position: the plain box marks the
     * row, and the Completed sprite shows only when the matching challenge flag is set.
     */
    private final AVSprite backPanel, tickBox1, tickBox2, tickBox3, tickBox1Completed, tickBox2Completed, tickBox3Completed;
    private final AVTextObject task1, task2, task3;
    private final AVWrappingTextObject unlockCriteria;
    /**
     * One-based truck number after the slot 1/2 swap; 0 marks the restore-purchases item.
     */
    private final int truck;
    private final AVSprite buyNow, locked, equipped;
    private final boolean hasAnimation;
    int otherAnimationAmount;
    /**
     * The truck image. Every later element is positioned from its bounds, so each branch of the
     * constructor's switch must assign it.
     */
    private AVSprite zone;
    private AnimatedTruckPart animatedTruck, animatedTruck2, animatedTruck3;

    /**
     * trk is the list slot. The back panel is chosen from it before the swap below, which only
     * touches slots 1 and 2 and so cannot change that choice.
     */
    public InGameTruckSelectItem(int trk, Game game) {
        hasAnimation = false;
        otherAnimationAmount = 0;
        if (trk != 0) {
            backPanel = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_47"));
        } else {
            backPanel = new AVSprite(Assets.packSelect.getTextureRegion("restore purchaces"));
        }
        addChild(backPanel);
        // slots 1 and 2 are shown in swapped order
        if (trk == 1) {
            trk = 2;
        } else if (trk == 2) {
            trk = 1;
        }
        truck = trk;
        tickBox1 = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_26"));
        tickBox2 = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_26"));
        tickBox3 = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_26"));

        tickBox1Completed = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_18"));
        tickBox2Completed = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_18"));
        tickBox3Completed = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_18"));

        task1 = new AVTextObject(Assets.multiplayerFont, "");
        task2 = new AVTextObject(Assets.multiplayerFont, "");
        task3 = new AVTextObject(Assets.multiplayerFont, "");
        task1.setScale(0.35f);
        task2.setScale(0.35f);
        task3.setScale(0.35f);

        tickBox1.visible = false;
        tickBox2.visible = false;
        tickBox3.visible = false;

        tickBox1Completed.visible = false;
        tickBox2Completed.visible = false;
        tickBox3Completed.visible = false;

        unlockCriteria = new AVWrappingTextObject(Assets.multiplayerFont, "", 400);
        unlockCriteria.setJustification(AVWrappingTextObject.Justification.CENTER);
        unlockCriteria.setScale(0.6f);
        // Each case loads its truck image and fills the text rows. Cases 3 to 6 reveal challenge
        // row case - 2 only when one of the listed trucks is owned, and otherwise show an unlock
        // hint; cases 7 to 10 show a stat blurb instead of challenges.
        switch (trk) {
            case 0:
                // Looks the region up in the shop atlas first, and falls back to shop2 if that
                // lookup throws.
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0009_trucks_01.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0009_trucks_01.png"));
                }
                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
                // Slot 0 has no truck, so its image stays hidden and is never added as a child; it
                // is still created because later positioning reads its bounds.
                zone.visible = false;
                break;
            case 1:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0009_trucks_01.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0009_trucks_01.png"));
                }
                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
                break;
            case 2:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0004_trucks_06.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0004_trucks_06.png"));
                }
                zone.setPosition(-zone.getWidth() / 2 - 20, -zone.getHeight() / 2);
                // Truck 2 shows challenge row 0, with only the first two tick boxes enabled.
                task1.setText(ChallengeDescriptions.challengeDescriptions[0][0]);
                task2.setText(ChallengeDescriptions.challengeDescriptions[0][1]);
                task3.setText(ChallengeDescriptions.challengeDescriptions[0][2]);

                tickBox1Completed.visible = ChallengeDescriptions.challengesCompleted[0][0];
                tickBox2Completed.visible = ChallengeDescriptions.challengesCompleted[0][1];
                tickBox1.visible = true;
                tickBox2.visible = true;
                break;
            case 3:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0006_trucks_04.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0006_trucks_04.png"));
                }
                zone.setPosition(-zone.getWidth() / 2 - 20, -zone.getHeight() / 2);
                if (Settings.trucksOwned[1] || Settings.trucksOwned[2]) {
                    task1.setText(ChallengeDescriptions.challengeDescriptions[1][0]);
                    task2.setText(ChallengeDescriptions.challengeDescriptions[1][1]);
                    task3.setText(ChallengeDescriptions.challengeDescriptions[1][2]);

                    tickBox1Completed.visible = ChallengeDescriptions.challengesCompleted[1][0];
                    tickBox2Completed.visible = ChallengeDescriptions.challengesCompleted[1][1];
                    tickBox3Completed.visible = ChallengeDescriptions.challengesCompleted[1][2];

                    tickBox1.visible = true;
                    tickBox2.visible = true;
                    tickBox3.visible = true;
                } else {
                    unlockCriteria.setText("Unlock Doom Buggy To Reveal Challenges!");
                }
                break;
            case 4:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0002_trucks_08.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0002_trucks_08.png"));
                }
                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
                if (Settings.trucksOwned[2] || Settings.trucksOwned[3]) {
                    task1.setText(ChallengeDescriptions.challengeDescriptions[2][0]);
                    task2.setText(ChallengeDescriptions.challengeDescriptions[2][1]);
                    task3.setText(ChallengeDescriptions.challengeDescriptions[2][2]);

                    tickBox1Completed.visible = ChallengeDescriptions.challengesCompleted[2][0];
                    tickBox2Completed.visible = ChallengeDescriptions.challengesCompleted[2][1];
                    tickBox3Completed.visible = ChallengeDescriptions.challengesCompleted[2][2];

                    tickBox1.visible = true;
                    tickBox2.visible = true;
                    tickBox3.visible = true;
                } else {
                    unlockCriteria.setText("Unlock Zombocalypse To Reveal Challenges!");
                }
                break;
            case 5:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0003_trucks_07.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0003_trucks_07.png"));
                }
                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
                if (Settings.trucksOwned[3] || Settings.trucksOwned[4]) {
                    task1.setText(ChallengeDescriptions.challengeDescriptions[3][0]);
                    task2.setText(ChallengeDescriptions.challengeDescriptions[3][1]);
                    task3.setText(ChallengeDescriptions.challengeDescriptions[3][2]);

                    tickBox1Completed.visible = ChallengeDescriptions.challengesCompleted[3][0];
                    tickBox2Completed.visible = ChallengeDescriptions.challengesCompleted[3][1];
                    tickBox3Completed.visible = ChallengeDescriptions.challengesCompleted[3][2];

                    tickBox1.visible = true;
                    tickBox2.visible = true;
                    tickBox3.visible = true;
                } else {
                    unlockCriteria.setText("Unlock Clawd To Reveal Challenges!");
                }
                break;
            case 6:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0005_trucks_05.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0005_trucks_05.png"));
                }
                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
                if (Settings.trucksOwned[3] || Settings.trucksOwned[5]) {
                    task1.setText(ChallengeDescriptions.challengeDescriptions[4][0]);
                    task2.setText(ChallengeDescriptions.challengeDescriptions[4][1]);
                    task3.setText(ChallengeDescriptions.challengeDescriptions[4][2]);

                    tickBox1Completed.visible = ChallengeDescriptions.challengesCompleted[4][0];
                    tickBox2Completed.visible = ChallengeDescriptions.challengesCompleted[4][1];
                    tickBox3Completed.visible = ChallengeDescriptions.challengesCompleted[4][2];

                    tickBox1.visible = true;
                    tickBox2.visible = true;
                    tickBox3.visible = true;
                } else {
                    unlockCriteria.setText("Unlock Clawd To Reveal Challenges!");
                }
                break;
            case 7:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0001_trucks_09.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0001_trucks_09.png"));
                }
                unlockCriteria.setText("EXTREME SPEED!");
                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
                break;
            case 8:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0008_trucks_02.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0008_trucks_02.png"));
                }
                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
                unlockCriteria.setText("GREAT SPEED \n GREAT HANDLING \n INVINCIBLE");
                break;
            case 9:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0000_trucks_10.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0000_trucks_10.png"));
                }
                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
                unlockCriteria.setText("EXCELLENT SPEED \n GOOD HANDLING \n INVINCIBLE");
                break;
            case 10:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0007_trucks_03.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0007_trucks_03.png"));
                }
                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
                unlockCriteria.setText("FASTEST TRUCK! \n BEST HANDLING! \n INVINCIBLE!");
                break;
            default:
                // Any slot beyond 10 uses an image from the bike atlas and gets no text.
                zone = new AVSprite(Assets.bike.getTextureRegion("bone truck"));
                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
                break;
        }
        // Replaces each case's own placement: the image is centred horizontally and raised 165
        // units, so the -20 offsets set in some cases do not survive.
        zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2 + 165);
        backPanel.setPosition(-backPanel.getWidth() / 2, -backPanel.getHeight() / 2 + 70);
        if (trk != 0) {
            addChild(zone);
        }

        if (trk != 0) {


            // Four stat rows, one icon per point, read with the zero-based index trk - 1. Icons
            // start at x = -33 and step 31.5, so a value of 3 gives x = -33, -1.5 and 30; the rows
            // sit at y = 16, 0, -16 and -32.
            for (int i = 0; i < TruckInfo.getHealth(trk - 1); i++) {
                AVSprite healthIcon = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_12"));
                addChild(healthIcon);
                healthIcon.setPosition(i * 31.5f - 33, 16);
            }
            for (int i = 0; i < TruckInfo.getAcceleration(trk - 1); i++) {
                AVSprite accelerationIcon = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_12"));
                addChild(accelerationIcon);
                accelerationIcon.setPosition(i * 31.5f - 33, 0);
            }
            for (int i = 0; i < TruckInfo.getSpeed(trk - 1); i++) {
                AVSprite speedIcon = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_12"));
                addChild(speedIcon);
                speedIcon.setPosition(i * 31.5f - 33, -16);
            }
            for (int i = 0; i < TruckInfo.getHandling(trk - 1); i++) {
                AVSprite handlingIcon = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_12"));
                addChild(handlingIcon);
                handlingIcon.setPosition(i * 31.5f - 33, -32);
            }
        }
        // Added for every slot, but all boxes start hidden and only cases 2 to 6 made any visible,
        // so slots 0 and 1, cases 7 to 10 and the default show none.
        addChild(tickBox1);
        addChild(tickBox2);
        addChild(tickBox3);
        addChild(tickBox1Completed);
        addChild(tickBox2Completed);
        addChild(tickBox3Completed);

        addChild(task1);
        addChild(task2);
        addChild(task3);
        addChild(unlockCriteria);

        // The unlock text shares the first row's position; the rows sit 25 units apart, at y =
        // -90, -115 and -140.
        unlockCriteria.setPosition(zone.getX() + 20, -90);
        tickBox1.setPosition(zone.getX() + 20, -90);
        tickBox2.setPosition(zone.getX() + 20, -115);
        tickBox3.setPosition(zone.getX() + 20, -140);


        tickBox1Completed.setPosition(zone.getX() + 20, -90);
        tickBox2Completed.setPosition(zone.getX() + 20, -115);
        tickBox3Completed.setPosition(zone.getX() + 20, -140);

        // All three task texts take their x from tickBox1's width, which holds because every box
        // uses the same region.
        task1.setPosition(tickBox1.getX() + tickBox1.getWidth() + 5, -90);
        task2.setPosition(tickBox1.getX() + tickBox1.getWidth() + 5, -115);
        task3.setPosition(tickBox1.getX() + tickBox1.getWidth() + 5, -140);

        // Created for every slot because the fields are final, but attached only for real trucks
        // below.
        equipped = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_03"));
        locked = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend"));
        buyNow = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_34"));

        if (trk != 0) {
            addChild(equipped);
            addChild(locked);
            addChild(buyNow);
        }

        equipped.setPosition(zone.getX() - 6, zone.getY());
        // Near the image's top-right: 70 units in from its right edge and 120 down from its top.
        locked.setPosition(zone.getX() + zone.getWidth() - 70, zone.getY() + zone.getHeight() - 120);
        buyNow.setPosition(zone.getX() + zone.getWidth() / 2 - buyNow.getWidth() / 2, zone.getY() + 10);

        equipped.visible = false;
        // Shows the equipped marker when this truck is the current selection.
        if (Settings.truck == trk) {
            equipped.visible = true;
        }
        // The short-circuit on trk != 0 keeps slot 0 from reading index -1; owned trucks lose
        // their buy and locked overlays.
        if (trk != 0 && Settings.trucksOwned[trk - 1]) {
            buyNow.visible = false;
            locked.visible = false;
        }
    }

    /**
     * Hit testing uses only the back panel's bounds.
     */
    @Override
    public boolean contains(float tX, float tY) {

        if (!backPanel.contains(tX, tY)) {

        }

        return backPanel.contains(tX, tY);

    }

    public void setGetjar(boolean onGetjar) {

    }

    /**
     * Re-syncs the overlays with Settings, since ownership and the selection can change outside
     * this item, for example when another item's onClick() sets Settings.truck.
     */
    public void update(float deltatime) {
        if (truck != 0 && Settings.trucksOwned[truck - 1]) {
            buyNow.visible = false;
            locked.visible = false;
        }
        // Hides the marker as soon as another truck is selected; slot 0 skips this.
        if (truck != 0) {
            if (truck != Settings.truck) {
                equipped.visible = false;
            }
        }

        // Once hidden, the marker comes back only for the selected truck while the inherited
        // nearest flag is set; the constructor, buyTruck() and onClick() show it directly instead.
        if (!equipped.visible) {

            if (Settings.truck == truck) {
                if (nearest) {
                    equipped.visible = true;
                }

            }

        }

    }

    /**
     * Makes this truck the selection without checking ownership, unlike onClick().
     */
    public void buyTruck() {
        Settings.truck = truck;
        equipped.visible = true;
    }

    @Override
    public void setTint(float pRed, float pGreen, float pBlue, float pAlpha) {

    }

    @Override
    public void setState(boolean pLock) {
    }

    @Override
    protected void onMove(float pTouchAreaLocalX, float pTouchAreaLocalY) {

    }

    /**
     * An owned truck becomes the selection. An unowned one is stored in Settings.shownTruck as a
     * zero-based index, so truck 4 stores 3. Slot 0 asks the game's base to restore purchases.
     */
    @Override
    protected void onClick(float tX, float tY, Game game) {
        if (truck != 0) {
            if (Settings.trucksOwned[truck - 1]) {
                Settings.truck = truck;
                equipped.visible = true;
            } else {
                Settings.shownTruck = truck - 1;
            }
        } else {
            game.getBase().restorePurchases();
        }
    }

    @Override
    protected void onPress(float tX, float tY) {

    }

    @Override
    protected void onRelease(float tX, float tY) {
    }

    /**
     * The item's width is its back panel's width.
     */
    @Override
    public float getWidth() {
        return backPanel.getWidth();
    }

    /**
     * Returns false in every case.
     */
    @Override
    protected boolean onUps(float tX, float tY) {

        if (truck == 0 || backPanel.contains(tX, tY)) {

        }
        return false;
    }

    @Override
    protected void onUp(float pTouchAreaLocalX, float pTouchAreaLocalY) {

    }

}
