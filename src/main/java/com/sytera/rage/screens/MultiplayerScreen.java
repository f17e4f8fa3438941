/*
 * Runs the multiplayer lobby. It draws two layers, main first and then the drawLast overlay, and
 * polls flags in the shared Settings that the platform base (game.getBase()) sets asynchronously
 * while it fetches challenges, picks an opponent and logs in to Facebook. The constructor requests
 * challenges and registers a Facebook handler. That handler consumes the pending showFriends or
 * sendChallenge request once login completes. Each update() call does several things: it checks
 * truck-unlock milestones, slides the title and Facebook panels toward Settings.slide, and turns
 * finished asynchronous work into spinner changes or a switch to GameScreen. It also handles
 * press/release input on the buttons, then passes the frame to the base.
 */
package com.sytera.rage.screens;

import com.sytera.challenges.ChallengeCheck;
import com.sytera.facebook.DelayedCode;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.entities.UnlockTruck;
import com.sytera.renderer.BackgroundRenderer;
import com.sytera.text.AVTextObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class MultiplayerScreen extends Screen {

    /**
     * Time in milliseconds of the last accepted refresh; used to allow at most one refresh every
     * 10 seconds.
     */
    long refreshTime = 0;
    /**
     * checkedWins and checkedScore make each milestone check run at most once per screen instance
     * after its threshold is reached.
     */
    boolean checkedWins = false;
    boolean checkedScore = false;

    /**
     * Makes the received-challenge count be saved only the first time challenges finish loading.
     */
    boolean saved = false;
    String userName = "NOOB";
    boolean startedPicker = false;
    boolean sendChallenge = false;
    int imagesAdded = 0;
    /**
     * gotFriends prevents fetching the friend list more than once; showFriends and sendChallenge
     * are requests held until the Facebook login handler runs.
     */
    boolean gotFriends = false;
    boolean showFriends = false;
    private final ArrayList<AVSprite> challenges;
    private final ArrayList<AVSprite> challenged;
    private final BackgroundRenderer renderer;
    private final Entity main;
    private final Vector3 touchPoint;
    private final AVSprite challengeRandom;
    private final AVSprite challengeFacebook;
    private final AVSprite yourGames;
    private final AVSprite inviteFriend;
    private final AVSprite getTrucks;
    private final AVSprite refresh;
    AVSprite loading, challengesLoading;
    AVSprite top;
    AVSprite title;
    private final AVTextObject wins;
    private final AVTextObject score;
    AVSprite facebookTitle;
    UnlockTruck truckUnlock;
    /**
     * While true, touches go to the truck-unlock popup instead of the lobby buttons.
     */
    private boolean showingTruckUnlocked = false;
    /**
     * True once challenges have been requested, so update() does not request them again.
     */
    boolean challengeCheck = false;
    /**
     * True from a random-challenge press until the base reports both challenge operations
     * finished.
     */
    boolean challenging = false;
    private boolean touching;
    /**
     * Truck to announce on the next update(), or -1 when none is pending.
     */
    int truckUnlocked = -1;
    /**
     * Overlay layer drawn after main, so buttons and window top appear above the scrolling
     * content.
     */
    Entity drawLast;

    public MultiplayerScreen(final Game game) {
        super(game);
        game.getSoundPlayer().startBGM(0);
        Settings.checkForMore = false;
        Settings.friendInvited = false;

        drawLast = new Entity();

        challenges = new ArrayList<AVSprite>();
        challenged = new ArrayList<AVSprite>();

        game.getBase().hideAdvert();
        game.getBase().moveAdvertHorizontally(1);
        game.getBase().moveAdvertVertically(2);

        renderer = new BackgroundRenderer(Assets.multiplayers.getTextureRegion("Background"), Assets.multiplayers.getTextureRegion("Backround TB"));

        main = new Entity();
        touchPoint = new Vector3();


        final AVSprite back = new AVSprite(Assets.multiplayerSheet.getTextureRegion("windowBase"));
        back.setPosition(-back.getWidth() / 2f, Game.getScreenHeight() / 2 - back.getHeight() - 5);
        main.addChild(back);

        challengeRandom = new AVSprite(Assets.multiplayerSheet.getTextureRegion("assetes-to-cut-flattend_57"));
        drawLast.addChild(challengeRandom);
        // Bottom-row buttons are laid out left to right from x 5, and inviteFriend is placed to
        // the left of centre.
        challengeRandom.setPosition(5, -Game.getScreenHeight() / 2 - 5);

        challengeFacebook = new AVSprite(Assets.multiplayerSheet.getTextureRegion("assetes-to-cut-flattend_59"));
        drawLast.addChild(challengeFacebook);

        yourGames = new AVSprite(Assets.multiplayerSheet.getTextureRegion("mygames"));
        yourGames.visible = false;
        drawLast.addChild(yourGames);

        challengeFacebook.setPosition(challengeRandom.getX() + challengeRandom.getWidth() + 10, -Game.getScreenHeight() / 2 - 5);
        // yourGames shares challengeFacebook's spot and starts hidden; it becomes visible when the
        // friends panel is open.
        yourGames.setPosition(challengeFacebook.getX(), challengeFacebook.getY());

        inviteFriend = new AVSprite(Assets.multiplayerSheet.getTextureRegion("assetes-to-cut-flattend_51"));
        drawLast.addChild(inviteFriend);

        inviteFriend.setPosition(-5 - inviteFriend.getWidth(), -Game.getScreenHeight() / 2 - 5);

        getTrucks = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0002_Layer-4"));
        refresh = new AVSprite(Assets.multiplayerSheet.getTextureRegion("refresh"));

        drawLast.addChild(getTrucks);
        drawLast.addChild(refresh);

        getTrucks.setPosition(-Game.getScreenWidth() / 2 + 5, -Game.getScreenHeight() / 2 + 7);
        refresh.setPosition(getTrucks.getX() + getTrucks.getWidth() + 15, -Game.getScreenHeight() / 2 + 7);

        loading = new AVSprite(Assets.multiplayerSheet.getTextureRegion("updating icon"));
        // Rotating around its centre lets the spinner turn in place; update() adds 2 degrees per
        // frame.
        loading.setRotationCenter(loading.getWidth() / 2f, loading.getHeight() / 2f);
        loading.setPosition(-loading.getWidth() / 2f, -15);

        challengesLoading = new AVSprite(Assets.multiplayerSheet.getTextureRegion("updating"));
        main.addChild(challengesLoading);
        challengesLoading.setPosition(-challengesLoading.getWidth() / 2f, 0);

        main.addChild(loading);

        Settings.finishedGettingChallenges = false;
        // A userID of "-1" means no account yet; update() makes the request later once an ID
        // appears.
        if (!Settings.userID.equals("-1")) {
            setupChallenges();
            challengeCheck = true;
        }

        top = new AVSprite(Assets.multiplayerSheet.getTextureRegion("windowTop"));
        top.setPosition(-top.getWidth() / 2, Game.getScreenHeight() / 2 - top.getHeight() - 5);
        drawLast.addChild(top);

        // Moves the window base so it tucks 2 units under the top piece, which can only be placed
        // after top's height is known.
        back.setPosition(back.getX(), top.getY() - (back.getHeight() - 2));

        Settings.finishedChallenging = false;

        title = new AVSprite(Assets.multiplayerSheet.getTextureRegion("assetes-to-cut-flattend_97"));
        title.setPosition(-title.getWidth() / 2f, Game.getScreenHeight() / 2 - title.getHeight() - 10);
        drawLast.addChild(title);

        wins = new AVTextObject(Assets.multiplayerFont, "Your Wins:");
        score = new AVTextObject(Assets.multiplayerFont, "Your Score:");

        wins.setScale(0.7f);
        score.setScale(0.7f);

        drawLast.addChild(wins);
        drawLast.addChild(score);

        facebookTitle = new AVSprite(Assets.multiplayerSheet.getTextureRegion("facebook"));
        facebookTitle.setPosition(-facebookTitle.getWidth() / 2 + Settings.slideTo, Game.getScreenHeight() / 2 - facebookTitle.getHeight() - 10);
        drawLast.addChild(facebookTitle);

        game.getBase().login(game);

        if (game.getBase().getFacebook() != null) {

            // Runs after Facebook state changes. If logged in, it fetches the user name only the
            // first time, then serves one pending request, and finally sets Settings.loggedIn so
            // later calls skip the name fetch.
            game.getBase().getFacebook().setHandler(new DelayedCode() {

                @Override
                public void codeToRun(String data) {

                }

                @Override
                public void codeToRun() {

                    if (game.getBase().getFacebook().isLoggedIn()) {

                        if (!Settings.loggedIn) {

                            game.getBase().getFacebook().getUserName(new DelayedCode() {

                                @Override
                                public void codeToRun(String name) {

                                    // The Facebook ID is saved and linked only when it is
                                    // non-empty; the user name is set regardless.
                                    if (!Settings.facebookID.equals("")) {

                                        game.getBase().saveFacebook(Settings.facebookID);
                                        game.getBase().addFacebookId(Settings.facebookID, game);
                                    }

                                    game.getBase().setUserName(name);
                                }

                                @Override
                                public void codeToRun() {
                                }
                            });
                        }

                        if (showFriends) {

                            showFriends = false;
                            gotFriends = true;

                            // Sliding to 0 brings the friends panel to the centre; see the layout
                            // in update().
                            game.getBase().getAllFacebookFriends(main, game);
                            Settings.slideTo = 0;
                        } else if (sendChallenge) {
                            sendChallenge = false;

                            game.getBase().getFacebook().sendChallenge();
                        }

                        Settings.loggedIn = true;
                    }
                }
            });

        }

        // Both the current and target slide start at 900, which keeps the Facebook panel off to
        // the right and the lobby title centred.
        Settings.slide = 900;
        Settings.slideTo = 900;

        truckUnlock = new UnlockTruck();

        Settings.challengesReceived = 0;
        // Opening the lobby clears the new-challenge counter and stores the cleared value.
        game.getBase().saveChallengesReceived();
    }

    /**
     * Asks the base to refresh challenges, then requests them again. It does nothing until a
     * userID is known.
     */
    public void reset() {

        if (!Settings.userID.equals("-1")) {

            game.getBase().refreshChallenges(main);

            setupChallenges();


        }
    }

    public void setupChallenges() {

        // Clears the completion flags before asking the base to fetch, so update() treats
        // challenges as loading until the base sets them again.
        Settings.loadedChallenges = false;
        Settings.finishedChallenging = false;
        Settings.finishedGettingChallenges = false;
        game.getBase().getChallenges(main);
    }

    @Override
    public void update(float deltaTime) {

        // For example, with 7 wins ChallengeCheck runs on the first frame only. A true result
        // queues truck 2 and opens the unlock popup.
        if (Settings.overallWins >= 5) {
            if (!checkedWins && ChallengeCheck.multiplayerWins(Settings.overallWins)) {
                truckUnlocked = 2;
                showingTruckUnlocked = true;
            }
            checkedWins = true;
        }

        if (Settings.overallMultiplayerScore >= 30000) {
            if (!checkedScore && ChallengeCheck.multiplayerScore(Settings.overallMultiplayerScore)) {
                truckUnlocked = 5;
                showingTruckUnlocked = true;
            }
            checkedScore = true;
        }

        score.setText("Score: " + Settings.overallMultiplayerScore);
        wins.setText("Wins: " + Settings.overallWins);

        if (Settings.friendInvited) {
            Settings.friendInvited = false;

            game.getBase().saveChallenges();

            // An accepted invite also queues truck 2 and saves the challenge state first.
            if (ChallengeCheck.friendInvite(true)) {
                truckUnlocked = 2;
                showingTruckUnlocked = true;
            }
        }

        if (truckUnlocked != -1) {
            // Shows the popup once and clears the pending value, then saves owned trucks and
            // challenges so the unlock persists.
            truckUnlock.show(main, truckUnlocked);
            truckUnlocked = -1;

            game.getBase().saveTrucksOwned();
            game.getBase().saveChallenges();
        }

        // The title moves by slide - 900. At slide 900 it is centred and the Facebook title sits
        // 900 to the right. At slide 0 the title moves 900 left and the Facebook title is centred.
        // The wins and score labels follow the title on either side.
        title.setPosition(-title.getWidth() / 2f + (Settings.slide - 900), Game.getScreenHeight() / 2 - title.getHeight() - 10);
        wins.setPosition(title.getX() - 50 - wins.getWidth() * wins.scaleX, title.getY() + 25);
        score.setPosition(title.getX() + title.getWidth() + 50, title.getY() + 25);
        facebookTitle.setPosition(-facebookTitle.getWidth() / 2 + Settings.slide, Game.getScreenHeight() / 2 - facebookTitle.getHeight() - 10);

        if (Settings.resetFacebook) {
            Settings.resetFacebook = false;
            reset();

        }

        // When no challenge is running this block does nothing. While one runs, it waits until
        // both finishedChallenging and finishedGettingChallenges are true, then starts a game only
        // if an opponent ID was returned.
        if (!challenging || (Settings.finishedChallenging && Settings.finishedGettingChallenges)) {

            if (challenging) {
                challenging = false;

                if (!"".equals(Settings.challengeeId)) {

                    Settings.finishedChallenging = false;
                    Settings.finishedGettingChallenges = false;
                    Settings.isFromFacebook = false;

                    // Math.random() * 20 truncates to 0-19, so the multiplayer level is one of 101
                    // to 120 in pack 1.
                    Settings.level = (int) (Math.random() * 20) + 101;
                    Settings.pack = 1;
                    Settings.isMultiplayer = true;
                    Settings.livesLeft = 3;
                    Settings.zombiesHitArray.clear();
                    Settings.smashableHitArray.clear();
                    Settings.checkpointPassed = false;

                    game.getBase().showLoadingScreen();

                    game.setScreen(new GameScreen(game));
                }
            }
        } else if (!Settings.finishedGettingChallenges) {
            loading.visible = true;
            challengesLoading.visible = true;
        }

        loading.setRotation(loading.getRotation() + 2);

        // Covers a userID that appears after construction, for example after login, by requesting
        // challenges once.
        if (!Settings.userID.equals("-1")) {
            if (!challengeCheck) {
                challengeCheck = true;
                setupChallenges();


                loading.visible = true;
                challengesLoading.visible = true;
            }
        }

        if (Settings.loadedChallenges) {

            if (!saved) {
                game.getBase().saveChallengesReceived();
                saved = true;
            }

            if (!challenging) {
                loading.visible = false;
                challengesLoading.visible = false;
                challengeRandom.visible = true;
            }

            // Set by the base when more challenges arrive. It clears the counter, updates and
            // re-requests the list with the spinner shown, and tells the user.
            if (Settings.checkForMore) {

                Settings.challengesReceived = 0;
                game.getBase().saveChallengesReceived();

                Settings.checkForMore = false;
                game.getBase().updateChallenges(main);

                loading.visible = true;
                challengesLoading.visible = true;

                reset();

                game.getBase().toastMessage("You got a new challenge!");
            }
        }
        boolean buttonClicked = false;
        // The first frame of a touch passes true to buttonContains and later held frames pass
        // false. The popup receives touchDown in both cases.
        if (Gdx.input.justTouched()) {

            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            touching = true;

            challengeRandom.buttonContains(touchPoint.x, touchPoint.y, true);
            challengeFacebook.buttonContains(touchPoint.x, touchPoint.y, true);
            yourGames.buttonContains(touchPoint.x, touchPoint.y, true);
            inviteFriend.buttonContains(touchPoint.x, touchPoint.y, true);
            getTrucks.buttonContains(touchPoint.x, touchPoint.y, true);
            refresh.buttonContains(touchPoint.x, touchPoint.y, true);

            if (showingTruckUnlocked) {
                truckUnlock.touchDown(touchPoint.x, touchPoint.y);
            }


        } else if (Gdx.input.isTouched()) {

            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            touching = true;

            challengeRandom.buttonContains(touchPoint.x, touchPoint.y, false);
            challengeFacebook.buttonContains(touchPoint.x, touchPoint.y, false);
            yourGames.buttonContains(touchPoint.x, touchPoint.y, false);
            inviteFriend.buttonContains(touchPoint.x, touchPoint.y, false);
            getTrucks.buttonContains(touchPoint.x, touchPoint.y, false);
            refresh.buttonContains(touchPoint.x, touchPoint.y, false);

            if (showingTruckUnlocked) {
                truckUnlock.touchDown(touchPoint.x, touchPoint.y);
            }
        } else if (touching) {

            touching = false;

            // While the unlock popup is open only it handles the release, and the popup closes
            // when touchUp reports true.
            if (showingTruckUnlocked) {

                if (truckUnlock.touchUp(touchPoint.x, touchPoint.y, main, game)) {
                    showingTruckUnlocked = false;
                    buttonClicked = true;
                }
            } else {

                // A random challenge needs the button visible and no challenge in progress.
                // Settings.challengeResponse gates the action, but a press still counts as a
                // click.
                if (challengeRandom.buttonPullOffContains(touchPoint.x, touchPoint.y) && challengeRandom.visible && !challenging) {

                    if (Settings.challengeResponse) {

                        Settings.wins = 0;
                        Settings.losses = 0;

                        Settings.postingAChallenge = true;
                        Settings.replyingToChallenge = false;
                        Settings.challengee = false;

                        game.getBase().getChallengee();
                        challenging = true;
                    }
                    buttonClicked = true;
                } else if (challengeFacebook.buttonPullOffContains(touchPoint.x, touchPoint.y)) {

                    yourGames.buttonPullOffContains(touchPoint.x, touchPoint.y);

                    if (Settings.challengeResponse) {

                        if (!Settings.loggedIn) {
                            showFriends = true;
                            if (game.getBase().getFacebook() != null) game.getBase().getFacebook().login();
                            yourGames.visible = true;
                        } else if (Settings.slideTo != 0) {
                            if (!gotFriends) {
                                game.getBase().getAllFacebookFriends(main, game);
                                gotFriends = true;
                            }

                            yourGames.visible = true;

                            Settings.slideTo = 0;
                        } else {
                            Settings.slideTo = 900;
                            yourGames.visible = false;
                        }
                    }

                    buttonClicked = true;

                } else if (inviteFriend.buttonPullOffContains(touchPoint.x, touchPoint.y)) {

                    if (Settings.challengeResponse && game.getBase().getFacebook() != null) {

                        if (!Settings.loggedIn) {
                            // If not logged in, the invite is deferred until the login handler
                            // runs.
                            sendChallenge = true;
                            game.getBase().getFacebook().login();
                        } else {
                            game.getBase().getFacebook().sendChallenge();
                        }
                    }
                    buttonClicked = true;

                } else if (getTrucks.buttonPullOffContains(touchPoint.x, touchPoint.y)) {

                    // Tells the truck screen to return to the multiplayer lobby.
                    Settings.screenFrom = "multiplayer";
                    game.setScreen(new TruckSelectScreen(game));
                    buttonClicked = true;

                } else if (refresh.buttonPullOffContains(touchPoint.x, touchPoint.y)) {


                    // The refresh is accepted only when more than 10,000 ms have passed since the
                    // last accepted one. For example, presses at 0 s and 4 s give a refresh and
                    // then a toast.
                    if (Settings.challengeResponse && System.currentTimeMillis() - refreshTime > 1000 * 10) {
                        refreshTime = System.currentTimeMillis();
                        loading.visible = true;
                        challengesLoading.visible = true;
                        reset();
                    } else if (Settings.challengeResponse) {
                        game.getBase().toastMessage("You can only refresh once every 10 seconds");
                    }
                    buttonClicked = true;
                }
            }
        }

        // Passes every frame to the base along with the popup state and whether a lobby button
        // consumed this release.
        game.getBase().updateAsynchScreen(deltaTime, renderer.cam, game, showingTruckUnlocked, buttonClicked);
    }

    @Override
    public void present(float deltaTime) {
        renderer.render(main);
        // The overlay is drawn after main so drawLast stays on top.
        renderer.renderOverlay(drawLast);
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void dispose() {
        renderer.dispose();
    }

    @Override
    public void backPressed() {
        game.setScreen(new TitleScreen(game));
    }
}
