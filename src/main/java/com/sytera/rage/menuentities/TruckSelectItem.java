/*
 * Builds one entry of a scrolling truck shop list: a panel with the truck's picture, four rows of
 * stat bars, up to three challenge rows with tick boxes or a caption, and equipped, locked and
 * buy-now badges. A constructor argument of -1 instead gives a restore-purchases entry whose panel
 * is hidden and which has no picture, stats or badges. The constructor turns the list index into a
 * 1-based truck id and reads Settings and ChallengeDescriptions to choose the art, texts and which
 * badges show. Afterwards update keeps the equipped badge in step with the shared Settings.truck,
 * and onClick either equips an owned truck, opens the purchase screen or asks the base to restore
 * purchases.
 */
package com.sytera.rage.menuentities;

import com.sytera.challenges.ChallengeDescriptions;
import com.sytera.effects.AnimatedTruckPart;
import com.sytera.gdxutils.AVScrollViewItem;
import com.sytera.gdxutils.AVSprite;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.screens.InAppTruckScreen;
import com.sytera.text.AVTextObject;
import com.sytera.text.AVWrappingTextObject;

public class TruckSelectItem extends AVScrollViewItem {

    /**
     * Hit area and reported width of the whole item; every other child is positioned around it and
     * the truck image.
     */
    private final AVSprite backPanel;
    /**
     * Truck picture; its final x and y anchor the challenge rows and the badges, so it must be
     * placed before they are.
     */
    private AVSprite zone;
    private final AVSprite equipped;
    private final AVSprite locked;

    private final AVSprite buyNow;
    /**
     * Displayed truck id after the swap below: 1-based, with 0 for the restore-purchases entry;
     * trucksOwned is read at truck - 1.
     */
    private final int truck;
    private final AVSprite tickBox1, tickBox2, tickBox3, tickBox1Completed, tickBox2Completed, tickBox3Completed;
    private final AVTextObject task1, task2, task3;
    private final AVWrappingTextObject unlockCriteria;

    private AnimatedTruckPart animatedTruck;
    private AnimatedTruckPart animatedTruck2;
    private AnimatedTruckPart animatedTruck3;
    private final boolean hasAnimation = false;
    int otherAnimationAmount = 0;

    public TruckSelectItem(int truck, Game game) {

        // Only an argument of -1 gives 0 here, which selects the restore-purchases panel instead
        // of the shop panel.
        if (truck + 1 != 0) {
            backPanel = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_47"));
        } else {
            backPanel = new AVSprite(Assets.packSelect.getTextureRegion("restore purchaces"));
            backPanel.visible = false;
        }
        addChild(backPanel);

        // Argument 0 becomes id 1 and then 2, argument 1 becomes 2 and then 1, and argument 4
        // stays 5; the result is the id used for art, stats, ownership and equipping.
        int temp = truck + 1;

        // the first two trucks are shown in swapped order
        if (temp == 1) {
            temp = 2;
        } else if (temp == 2) {
            temp = 1;
        }

        this.truck = temp;
        // Empty boxes and completed ticks share the same positions; the ticked sprite is added
        // later and drawn over the empty one when its challenge is done.
        tickBox1 = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_26"));
        tickBox2 = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_26"));
        tickBox3 = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_26"));

        tickBox1Completed = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_18"));
        tickBox2Completed = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_18"));
        tickBox3Completed = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_18"));

        // Task texts start empty, so rows for trucks without challenges, or with hidden ones, draw
        // nothing even though the objects are added.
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

        // Caption wrapped at 400 units and centred; it holds either the hint to unlock the
        // previous truck or a feature line, and it is empty when challenges are shown.
        unlockCriteria = new AVWrappingTextObject(Assets.multiplayerFont, "", 400);
        unlockCriteria.setJustification(AVWrappingTextObject.Justification.CENTER);
        unlockCriteria.setScale(0.6f);

        // Each case loads the truck's art from the shop atlas, and if that lookup throws it tries
        // the second shop atlas with the same name.
        switch (temp) {
            case 0:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0009_trucks_01.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0009_trucks_01.png"));
                }

                // Restore entry: the picture is made only so later layout code has a zone to read;
                // it is hidden and never added.
                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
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

                // Id 2 shows its challenge set (row 0 of ChallengeDescriptions) without any
                // ownership check.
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

                // Ids 3 to 6 use challenge row id - 2 and reveal it only when one of the listed
                // trucks is owned; otherwise the caption names the truck to unlock.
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

                } else
                    unlockCriteria.setText("Unlock Doom Buggy To Reveal Challenges!");

                break;
            case 4:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0002_trucks_08.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0002_trucks_08.png"));
                }

                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);

                // Reveals row 2 when trucksOwned[2] or trucksOwned[3] is set, that is when truck
                // id 3 or 4 is owned.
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

                } else
                    unlockCriteria.setText("Unlock Zombocalypse To Reveal Challenges!");

                break;
            case 5:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0003_trucks_07.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0003_trucks_07.png"));
                }

                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);

                // Reveals row 3 when truck id 4 or 5 is owned.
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

                } else
                    unlockCriteria.setText("Unlock Clawd To Reveal Challenges!");

                break;
            case 6:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0005_trucks_05.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0005_trucks_05.png"));
                }

                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);

                // Reveals row 4 when truck id 4 or 6 is owned.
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

                } else
                    unlockCriteria.setText("Unlock Clawd To Reveal Challenges!");
                break;
            case 7:
                try {
                    zone = new AVSprite(Assets.shop.getTextureRegion("trucks_0001_trucks_09.png"));
                } catch (Exception e) {
                    zone = new AVSprite(Assets.shop2.getTextureRegion("trucks_0001_trucks_09.png"));
                }
                // Ids 7 to 10 have no challenges; the caption shows the truck's feature text
                // instead.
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

            // Ids outside 0 to 10 fall back to a picture from the bike atlas and get no texts.
            default:
                zone = new AVSprite(Assets.bike.getTextureRegion("bone truck"));
                zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2);
                break;
        }

        // This final placement replaces whatever the switch set: centred on x and raised by 165,
        // so a 200-unit-tall picture ends with its bottom at y = 65.
        zone.setPosition(-zone.getWidth() / 2, -zone.getHeight() / 2 + 165);

        // Panel centred on x and raised by 70 so that it sits behind the raised picture and the
        // rows below.
        backPanel.setPosition(-backPanel.getWidth() / 2, -backPanel.getHeight() / 2 + 70);

        if (temp != 0)
            addChild(zone);

        if (temp != 0) {
            // One bar per stat point from TruckInfo, indexed by id - 1; bars are 31.5 apart
            // starting at x = -33, so a stat of 3 draws bars at -33, -1.5 and 30. The four stats
            // use rows at y 16, 0, -16 and -32.
            for (int i = 0; i < TruckInfo.getHealth(temp - 1); i++) {
                AVSprite health = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_12"));
                addChild(health);
                health.setPosition(31.5f * i - 33, 16);
            }

            for (int i = 0; i < TruckInfo.getAcceleration(temp - 1); i++) {
                AVSprite acc = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_12"));
                addChild(acc);
                acc.setPosition(31.5f * i - 33, 0);
            }

            for (int i = 0; i < TruckInfo.getSpeed(temp - 1); i++) {
                AVSprite speed = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_12"));
                addChild(speed);
                speed.setPosition(31.5f * i - 33, -16);

            }

            for (int i = 0; i < TruckInfo.getHandling(temp - 1); i++) {
                AVSprite handling = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_12"));
                addChild(handling);
                handling.setPosition(31.5f * i - 33, -32);
            }
        }

        // Tick boxes and texts are added even for the restore entry, where their visibility flags
        // and empty texts keep them from showing.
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

        // Caption and the first challenge row share y = -90, which works because a truck shows
        // either challenges or a caption; rows step down by 25.
        unlockCriteria.setPosition(zone.getX() + 20, -90);

        tickBox1.setPosition(zone.getX() + 20, -90);
        tickBox2.setPosition(zone.getX() + 20, -115);
        tickBox3.setPosition(zone.getX() + 20, -140);

        tickBox1Completed.setPosition(zone.getX() + 20, -90);
        tickBox2Completed.setPosition(zone.getX() + 20, -115);
        tickBox3Completed.setPosition(zone.getX() + 20, -140);

        // All three texts are aligned on the first box's right edge plus 5; the boxes share one
        // texture, so their widths match.
        task1.setPosition(tickBox1.getX() + tickBox1.getWidth() + 5, -90);
        task2.setPosition(tickBox1.getX() + tickBox1.getWidth() + 5, -115);
        task3.setPosition(tickBox1.getX() + tickBox1.getWidth() + 5, -140);

        equipped = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_03"));
        locked = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend"));
        buyNow = new AVSprite(Assets.shop.getTextureRegion("assetes-to-cut-flattend_34"));

        if (temp != 0) {
            addChild(equipped);
            addChild(locked);
            addChild(buyNow);
        }

        // Badges are placed relative to the picture's final bounds: equipped at its lower-left,
        // locked near its upper-right, buy-now centred along its bottom edge.
        equipped.setPosition(zone.getX() - 6, zone.getY());
        locked.setPosition(zone.getX() + zone.getWidth() - 70, zone.getY() + zone.getHeight() - 120);
        buyNow.setPosition(zone.getX() + zone.getWidth() / 2 - buyNow.getWidth() / 2, zone.getY() + 10);

        equipped.visible = false;

        // On first build the badge shows only if this id is the selected one; update takes over
        // after that.
        if (Settings.truck == temp) {
            equipped.visible = true;
        }

        // Owned trucks hide both the lock and the buy badge; unowned ones keep both, and the
        // restore entry never reads trucksOwned, which keeps index -1 from being read.
        if (temp != 0 && Settings.trucksOwned[temp - 1]) {
            buyNow.visible = false;
            locked.visible = false;
        }
    }

    @Override
    public boolean contains(float tX, float tY) {

        if (!backPanel.contains(tX, tY))
            return false;

        return backPanel.contains(tX, tY);

    }

    public void setGetjar(boolean getjar) {
    }

    /**
     * Called every frame: hides the badge when another truck has been selected, and shows it again
     * only when this id is selected and the item is the one nearest in the scroll view. The
     * restore entry is skipped by the hide check.
     */
    public void update(float dt) {
        if (truck != 0 && truck != Settings.truck) {
            equipped.visible = false;
        }

        if (!equipped.visible && Settings.truck == truck && nearest) {
            equipped.visible = true;
        }

    }

    /**
     * Marks this truck as selected and shows its badge at once, without checking trucksOwned;
     * callers decide when a truck counts as bought.
     */
    public void buyTruck() {
        Settings.truck = truck;

        equipped.visible = true;
    }

    @Override
    public void setTint(float r, float g, float b, float a) {
    }

    @Override
    public void setState(boolean visible) {
    }

    @Override
    protected void onMove(float pTouchAreaLocalX, float pTouchAreaLocalY) {

    }

    @Override
    protected void onClick(float tX, float tY, Game game) {
        if (truck != 0) {

            if (Settings.trucksOwned[truck - 1]) {
                Settings.truck = truck;
                equipped.visible = true;

            } else
                game.setScreen(new InAppTruckScreen(game, truck - 1));

        } else {
            game.getBase().restorePurchases();
        }
    }

    @Override
    protected void onPress(float pTouchAreaLocalX, float pTouchAreaLocalY) {
    }

    @Override
    protected void onRelease(float pTouchAreaLocalX, float pTouchAreaLocalY) {

    }

    @Override
    public float getWidth() {
        return backPanel.getWidth();
    }

    @Override
    protected boolean onUps(float pTouchAreaLocalX, float pTouchAreaLocalY) {
        if (truck != 0 && !backPanel.contains(pTouchAreaLocalX, pTouchAreaLocalY)) {
            return false;
        }
        return false;
    }

    @Override
    protected void onUp(float pTouchAreaLocalX, float pTouchAreaLocalY) {
    }
}
