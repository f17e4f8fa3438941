/*
 * Builds and drives the results screen shown after a multiplayer level. It draws a panel with a
 * win, lose or sent banner, both players' names, win and loss counts, times and two picture
 * frames. The constructor creates every sprite and text, adds them as children of the given
 * Entity, lays them out relative to the panel and leaves them hidden. update is meant to run each
 * frame to fetch and place the two Facebook pictures, show fills the texts from Settings for one
 * result, and hide resets visibility; the getters expose the three buttons.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.sound.SoundPlayer;
import com.sytera.text.AVTextObject;

public class LevelCompleteMultiplayer {

    private final AVSprite panel;
    private final AVTextObject player1Name;
    private final AVTextObject player2Name;
    private final AVTextObject player1Wins;
    private final AVTextObject player2Wins;
    private final AVTextObject player1Time;
    private final AVTextObject player2Time;
    private final AVSprite okButton, truckSelectButton, facebookButton;
    private final AVSprite win, lose, sent, vs;
    private final AVSprite holderImage1;
    private final AVSprite holderImage2;
    /**
     * Picture sprites stay null until the Facebook helper's addImage returns one; update then
     * places them over the frames.
     */
    private AVSprite yourFacebookImage;
    private AVSprite opponentFacebookImage;
    /**
     * Makes sure the full-screen advert in the sent branch of show runs at most once for this
     * instance.
     */
    private boolean adShown = false;

    /**
     * Cleared right after the first getImage request, so later frames only poll addImage and do
     * not send the request again.
     */
    boolean downloadImage = true;
    boolean downloadImage2 = true;
    /**
     * Cleared once the picture is attached, so each picture is added to main and scaled only once.
     */
    boolean updateFacebook = true;
    boolean updateFacebookForOtherImage = true;
    /**
     * An empty id skips fetching that player's picture entirely.
     */
    String facebookId;
    String facebookId2;

    public LevelCompleteMultiplayer(float adHeight, SoundPlayer soundPlayer, String yourFacebook, String opponentFacebook, Entity main) {

        facebookId = yourFacebook;
        facebookId2 = opponentFacebook;

        panel = new AVSprite(Assets.shop2.getTextureRegion("square"));
        // A negative half width centres the panel on x = 0; its bottom sits 1 unit above the
        // advert strip, measured up from the screen's bottom edge at -screenHeight / 2.
        panel.setPosition(-panel.getWidth() / 2, -Game.getScreenHeight() / 2 + adHeight + 1);
        main.addChild(panel);
        panel.visible = false;

        player1Name = new AVTextObject(Assets.multiplayerFont, "" + Settings.userName);
        // Opponent shown as first name plus the initial of the last name
        player2Name = new AVTextObject(Assets.multiplayerFont, "" + Settings.opponentName.split(" ")[0] + " " + (Settings.opponentName.split(" ").length > 1 ? Settings.opponentName.split(" ")[Settings.opponentName.split(" ").length - 1].substring(0, 1) : ""));

        // The opponent's column shows the user's losses, so the two counts are the user's wins
        // against the user's losses.
        player1Wins = new AVTextObject(Assets.multiplayerFont, "" + Settings.wins);
        player2Wins = new AVTextObject(Assets.multiplayerFont, "" + Settings.losses);

        player1Time = new AVTextObject(Assets.multiplayerFont, "");
        player2Time = new AVTextObject(Assets.multiplayerFont, "");

        main.addChild(player1Name);
        main.addChild(player2Name);
        main.addChild(player1Wins);
        main.addChild(player2Wins);
        main.addChild(player1Time);
        main.addChild(player2Time);

        okButton = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0005_Layer-7"));
        main.addChild(okButton);

        truckSelectButton = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0002_Layer-4"));
        main.addChild(truckSelectButton);

        facebookButton = new AVSprite(Assets.multiplayerSheet.getTextureRegion("facebook big"));
        main.addChild(facebookButton);

        // All three banners get the same spot at the panel's top edge, overhanging it by 7, so
        // show must make exactly one of them visible.
        win = new AVSprite(Assets.multiplayerSheet.getTextureRegion("assetes-to-cut-flattend_64"));
        lose = new AVSprite(Assets.multiplayerSheet.getTextureRegion("assetes-to-cut-flattend_70"));
        sent = new AVSprite(Assets.multiplayerSheet.getTextureRegion("assetes-to-cut-flattend_81"));
        main.addChild(win);
        main.addChild(lose);
        main.addChild(sent);
        win.visible = false;
        lose.visible = false;
        sent.visible = false;

        vs = new AVSprite(Assets.multiplayerSheet.getTextureRegion("assetes-to-cut-flattend_76"));
        main.addChild(vs);

        win.setPosition(-win.getWidth() / 2, panel.getY() + panel.getHeight() - win.getHeight() + 7);
        lose.setPosition(-lose.getWidth() / 2, panel.getY() + panel.getHeight() - lose.getHeight() + 7);
        sent.setPosition(-sent.getWidth() / 2, panel.getY() + panel.getHeight() - sent.getHeight() + 7);
        // vs hangs 80 below the banner, and the frames below are placed 70 to each side of it and
        // 10 lower.
        vs.setPosition(-vs.getWidth() / 2, win.getY() - 80);

        holderImage1 = new AVSprite(Assets.shop2.getTextureRegion("assetes-to-cut-flattend_73"));
        main.addChild(holderImage1);

        holderImage2 = new AVSprite(Assets.shop2.getTextureRegion("assetes-to-cut-flattend_73"));
        main.addChild(holderImage2);

        holderImage1.setPosition(vs.getX() - holderImage1.getWidth() - 70, vs.getY() - 10);
        holderImage2.setPosition(vs.getX() + 70 + vs.getWidth(), vs.getY() - 10);

        okButton.setPosition(panel.getX() + panel.getWidth() - 15 - okButton.getWidth(), panel.getY() + 15);
        truckSelectButton.setPosition(panel.getX() + 15, panel.getY() + 15);
        // The Facebook button takes the same spot as the truck select button; each show call makes
        // only one of them visible.
        facebookButton.setPosition(panel.getX() + 15, panel.getY() + 15);
        okButton.visible = false;
        facebookButton.visible = false;
        truckSelectButton.visible = false;

        // Scale is set before positioning because the centring below multiplies width by scaleX.
        player1Name.setScale(0.5f);
        player2Name.setScale(0.5f);
        player1Time.setScale(0.5f);
        player2Time.setScale(0.5f);


        // Centres each name under its frame: frame centre minus half the scaled text width.
        player1Name.setPosition(holderImage1.getX() + holderImage1.getWidth() / 2 - player1Name.getWidth() * player1Name.scaleX / 2, holderImage1.getY() - player1Name.getHeight() + 10);
        player2Name.setPosition(holderImage2.getX() + holderImage2.getWidth() / 2 - player2Name.getWidth() * player2Name.scaleX / 2, holderImage2.getY() - player2Name.getHeight() + 10);
        // These time positions are provisional; show sets the real text and recentres them 10
        // below the frames, because the width depends on the text.
        player1Time.setPosition(holderImage1.getX() + holderImage1.getWidth() / 2 - player1Time.getWidth() * player1Time.scaleX / 2, holderImage1.getY() - player1Time.getHeight() - 60);
        player2Time.setPosition(holderImage2.getX() + holderImage2.getWidth() / 2 - player2Time.getWidth() * player2Time.scaleX / 2, holderImage2.getY() - player2Time.getHeight() - 60);
        player1Wins.setPosition(holderImage1.getX() + holderImage1.getWidth() + 10, holderImage1.getY() + 10);
        // The opponent's count is right-aligned to the left of frame 2, so it has to be recomputed
        // whenever its text changes.
        player2Wins.setPosition(holderImage2.getX() - player2Wins.getWidth() * player2Wins.scaleX - 10, holderImage2.getY() + 10);


        player1Name.visible = false;
        player2Name.visible = false;
        player1Wins.visible = false;
        player2Wins.visible = false;
        player1Time.visible = false;
        player2Time.visible = false;

        holderImage1.visible = false;
        holderImage2.visible = false;
        vs.visible = false;

    }

    /**
     * Polls each frame until both pictures arrive, then only syncs their visibility with the
     * panel.
     */
    public void update(Game game, Entity main) {
        if (updateFacebook && !"".equals(facebookId)) {
            if (downloadImage) {
                downloadImage = false;
                // getImage starts the fetch; addImage below returns null until the picture is
                // ready, so this branch keeps polling on later frames.
                game.getBase().getFacebook().getImage(facebookId);
            }
            yourFacebookImage = game.getBase().getFacebook().addImage(facebookId);

            if (yourFacebookImage != null) {
                main.addChild(yourFacebookImage);
                // Scaling by 96 / width makes the picture 96 wide; for example, a 50-wide image
                // gets scale 1.92.
                yourFacebookImage.setScale(96 / yourFacebookImage.getWidth());
                yourFacebookImage.setPosition(holderImage1.getX(), holderImage1.getY());
                updateFacebook = false;
            }
        }

        if (updateFacebookForOtherImage && !"".equals(facebookId2)) {
            if (downloadImage2) {
                downloadImage2 = false;
                game.getBase().getFacebook().getImage(facebookId2);
            }
            opponentFacebookImage = game.getBase().getFacebook().addImage(facebookId2);

            if (opponentFacebookImage != null) {
                main.addChild(opponentFacebookImage);
                opponentFacebookImage.setScale(96 / opponentFacebookImage.getWidth());
                opponentFacebookImage.setPosition(holderImage2.getX(), holderImage2.getY());
                updateFacebookForOtherImage = false;
            }
        }

        // Pictures follow the panel's visibility, so show and hide control them without touching
        // them directly.
        if (yourFacebookImage != null)
            yourFacebookImage.visible = panel.visible;

        if (opponentFacebookImage != null)
            opponentFacebookImage.visible = panel.visible;
    }

    /**
     * result 0 shows the win banner, 1 the lose banner, and any other value the sent banner with no
     * opponent time. ghost switches both times to the ghost times.
     */
    public void show(boolean vis, int result, boolean ghost, Game game) {
        panel.visible = vis;
        okButton.visible = vis;
        player1Name.visible = vis;
        player2Name.visible = vis;
        player1Wins.visible = vis;
        player2Wins.visible = vis;
        player1Time.visible = vis;
        player2Time.visible = vis;
        holderImage1.visible = vis;
        holderImage2.visible = vis;
        vs.visible = vis;

        // Counts are re-read from Settings on every call and re-aligned because their widths
        // change with the text.
        player1Wins.setText("" + Settings.wins);
        player2Wins.setText("" + Settings.losses);

        player1Wins.setPosition(holderImage1.getX() + holderImage1.getWidth() + 10, holderImage1.getY() + 10);
        player2Wins.setPosition(holderImage2.getX() - player2Wins.getWidth() * player2Wins.scaleX - 10, holderImage2.getY() + 10);

        // Times of 9999000 (or 9999) mark a run that did not finish
        if (result == 0) {
            if (!Settings.replayingGhosts)
                truckSelectButton.visible = vis;
            win.visible = true;

            // This text is overwritten further down in this branch; the formatted text set there
            // is what remains.
            if (Settings.levelTime == 9999000L || Settings.levelTime == 9999L) {
                player1Time.setText("DNF");
            } else {
                player1Time.setText("" + Settings.levelTime);
            }
            // Uses the opponent's ghost time when replaying ghosts, but the DNF check below still
            // tests timeToBeat.
            float opTime = Settings.timeToBeat;
            if (ghost)
                opTime = Settings.opponentGhostTime;
            int mins = 0;
            if (opTime >= 1000)
                mins = (int) opTime / 1000;
            // Minutes are whole thousands and seconds only the hundreds digit of the remainder, so
            // 12345 shows as "12:3". Minutes are filled in only when the shown time is at least
            // 1000; otherwise they stay 0.
            int secs = (int) (opTime % 1000) / 100;
            if (Settings.timeToBeat == 9999000L) {
                player2Time.setText("DNF");
            } else {
                player2Time.setText("" + mins + ":" + secs);
            }
            // Own time is formatted the same way: levelTime 65432 gives mins 65 and secs (432) /
            // 100 = 4, so "65:4". Note that (int) casts before the / 1000, so this is integer
            // division.
            float time = Settings.levelTime;
            if (ghost)
                time = Settings.yourGhostTime;
            mins = 0;
            if (time >= 1000)
                mins = (int) time / 1000;
            secs = (int) (time % 1000) / 100;
            if (Settings.levelTime == 9999000L || Settings.levelTime == 9999L) {
                player1Time.setText("DNF");
            } else {
                player1Time.setText("" + mins + ":" + secs);
                // In ghost mode a yourGhostTime of 9999000 also marks an unfinished run, even when
                // levelTime is a real time.
                if (ghost && Settings.yourGhostTime == 9999000f)
                    player1Time.setText("DNF");
            }
        } else if (result == 1) {
            if (!Settings.replayingGhosts)
                truckSelectButton.visible = vis;
            lose.visible = true;

            if (Settings.levelTime == 9999000L || Settings.levelTime == 9999L) {
                player1Time.setText("DNF");
            } else {
                player1Time.setText("" + Settings.levelTime);
            }
            float opTime = Settings.timeToBeat;
            if (ghost)
                opTime = Settings.opponentGhostTime;
            int mins = 0;
            if (opTime >= 1000)
                mins = (int) opTime / 1000;
            int secs = (int) (opTime % 1000) / 100;
            if (Settings.timeToBeat == 9999000L) {
                player2Time.setText("DNF");
            } else {
                player2Time.setText("" + mins + ":" + secs);
            }
            float time = Settings.levelTime;
            if (ghost)
                time = Settings.yourGhostTime;
            mins = 0;
            if (time >= 1000)
                mins = (int) time / 1000;
            secs = (int) (time % 1000) / 100;
            if (Settings.levelTime == 9999000L || Settings.levelTime == 9999L) {
                player1Time.setText("DNF");
            } else {
                player1Time.setText("" + mins + ":" + secs);
                if (ghost && Settings.yourGhostTime == 9999000f)
                    player1Time.setText("DNF");
            }
        } else {
            // Any other result means the run was sent with no opponent time yet; this is also the
            // only path that shows the full-screen advert.
            if (!adShown) {
                game.getBase().showFullScreenAdvert("fullScreen1");
                adShown = true;
            }
            sent.visible = true;
            float time = Settings.levelTime;
            if (ghost)
                time = Settings.yourGhostTime;
            int mins = 0;
            if (time >= 1000)
                mins = (int) time / 1000;
            int secs = (int) (time % 1000) / 100;
            if (Settings.levelTime == 9999000L || Settings.levelTime == 9999L) {
                player1Time.setText("DNF");
            } else {
                player1Time.setText("" + mins + ":" + secs);
                if (ghost && Settings.yourGhostTime == 9999000f)
                    player1Time.setText("DNF");
            }
            // There is no opponent time to format, so a fixed placeholder is shown.
            player2Time.setText("-:--");

            // Only this branch shows the Facebook button; results 0 and 1 show the truck select
            // button instead, unless ghosts are replaying.
            facebookButton.visible = vis;
        }

        // Recentred after the text is final, 10 below each frame, replacing the constructor's
        // provisional 60 offset.
        player1Time.setPosition(holderImage1.getX() + holderImage1.getWidth() / 2 - player1Time.getWidth() * player1Time.scaleX / 2, holderImage1.getY() - player1Time.getHeight() - 10);
        player2Time.setPosition(holderImage2.getX() + holderImage2.getWidth() / 2 - player2Time.getWidth() * player2Time.scaleX / 2, holderImage2.getY() - player2Time.getHeight() - 10);
    }

    /**
     * Result banners and the facebook button are always cleared whatever vis is, so the next show
     * starts with only one banner visible, and only the sent result shows the facebook button.
     */
    public void hide(boolean vis) {
        panel.visible = vis;
        okButton.visible = vis;
        // Here the truck select button follows vis, unlike in show, which sets it only for results
        // 0 and 1 and only when not replaying ghosts.
        truckSelectButton.visible = vis;
        player1Name.visible = vis;
        player2Name.visible = vis;
        player1Wins.visible = vis;
        player2Wins.visible = vis;
        player1Time.visible = vis;
        player2Time.visible = vis;
        holderImage1.visible = vis;
        holderImage2.visible = vis;
        vs.visible = vis;

        win.visible = false;
        lose.visible = false;
        sent.visible = false;
        facebookButton.visible = false;
    }

    /**
     * Returns the live sprite, so callers see its current position and visibility.
     */
    public AVSprite getOkButton() {
        return okButton;
    }

    public AVSprite getTruckSelectButton() {
        return truckSelectButton;
    }

    public AVSprite getFacebookButton() {
        return facebookButton;

    }

    /**
     * Returns the gap above the panel, plus 57, as a fraction of the screen height less 128.
     */
    public float getAdvertHeightValue() {

        float height = Game.getScreenHeight() - 128;
        // Example: with screen height 800 and panel top at 200, offset = 400 - 200 + 64 - 7 = 257
        // and height = 672, giving about 0.382.
        float offset = (Game.getScreenHeight() / 2) - (panel.getY() + panel.getHeight()) + 64 - 7;
        return offset / height;

    }

}
