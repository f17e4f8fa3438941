/*
 * Runs one level of a libGDX truck-driving game: it builds the scene, steps the physics each
 * frame, reads touch and key input, and moves to the finish, retry, multiplayer or menu screens.
 * The constructor hangs all drawable pieces under one root Entity, main, and wires the physics,
 * HUD, overlays and social-login callback. Each frame the framework calls update(), then
 * present(). update() routes input to at most one place, in this priority: unlock popup, generic
 * popup, multiplayer popup, pause menu, then live play. A great deal of state is shared through
 * static Settings fields, which this screen both reads and resets. Nearly every exit builds a
 * fresh GameScreen or another screen through game.setScreen.
 */
package com.sytera.rage.screens;

import com.sytera.challenges.ChallengeCheck;
import com.sytera.effects.Lightning;
import com.sytera.facebook.DelayedCode;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.multiplayerMethods.Countdown;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.sytera.rage.entities.GenericPopup;
import com.sytera.rage.entities.HUD;
import com.sytera.rage.entities.InGameInAppTruck;
import com.sytera.rage.entities.InGameTruckSelect;
import com.sytera.rage.entities.LevelCompleteMultiplayer;
import com.sytera.rage.entities.LevelCompleteScreen;
import com.sytera.rage.entities.MultiplayerPopup;
import com.sytera.rage.entities.PauseScreen;
import com.sytera.rage.entities.ReplayGhostHUD;
import com.sytera.rage.entities.UnlockTruck;
import com.sytera.rage.physics.BikePhysics;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import parallax.Parallax;

public class GameScreen extends Screen {

    AVSprite bigBack;
    boolean buttonDown;

    Parallax clouds;
    Lightning lightning;

    /**
     * Seconds counted after the physics reports the bike finished; checkIfFinished waits until it
     * passes 0.8 before showing the finish screen.
     */
    private float finishedTime;

    private boolean touching;

    /**
     * Latches held while a touch stays down, so the ghost swap and horn fire once per press and
     * not once per frame.
     */
    boolean flipPressed, dixiePressed;


    boolean facebookClicked = false;
    boolean firstTime = false;

    /**
     * Set once the death delay has run out, so restartLevel is called only once for one death.
     */
    boolean killedOff = false, firstUpdate = true;

    /**
     * Sound-variant index passed with SoundIndex.ENGINE_TICK when the pitch is set; the
     * constructor chooses it from Settings.truck and leaves it at 0 for trucks without a mapping.
     */
    int truckSound = 0;
    String link = "http://bit.ly/18QSD4U";
    String message = "ZOMBIE TRUCKKKKKK";
    /**
     * Set when the share button is pressed before login; the login callback then sends the message
     * and clears it.
     */
    boolean postMessage = false;

    boolean showTruckSelect = false;
    /**
     * When true during ghost replay, physics is no longer stepped and the completion dialog opens
     * on the next frame.
     */
    boolean skipGhost = false;


    /**
     * Keeps the replay completion dialog from being shown again on later frames.
     */
    boolean shownComplete = false;
    /**
     * Set once a challenge reply has been scored, so the reply branch in update and the OK button
     * treat this run as finished.
     */
    boolean doneSomething = false;

    /**
     * Lets the elapsed run time be printed only once, on the first frame after the bike finishes.
     */
    boolean firstOutput = true;
    /**
     * Makes sure the run timer in time is started only once: on the first up-key press in single
     * player, or when the countdown goes in multiplayer.
     */
    boolean firstPress = true;

    /**
     * Direction the truck faces for the turn-around check: 0 after turning forward, 1 after
     * turning to reverse. It flips only when the throttle and the frame velocity disagree with it.
     */
    private int prevDir = 0;

    /**
     * Wall-clock start of the run in milliseconds; update subtracts it when the bike finishes.
     */
    long time = 0;

    boolean won = false;

    private boolean finished = false;
    /**
     * Signed engine pitch. It is kept inside the open range -20 to 20 by the add and set helpers,
     * and lowerEnginePitch pulls it back toward zero.
     */
    float enginePitch = 0.5f;
    float addition = 0;
    float prevAddition = 0;
    private final float ENGINE_MAX_PITCH = 20;
    /**
     * Accelerate (enginePressed) and brake (enginePressed2) flags for the engine sound.
     * processInput sets them, and updateEngineSound reads them at the start of the next update
     * before they are cleared.
     */
    boolean enginePressed = false;
    boolean enginePressed2 = false;
    long timeSincePitchChanged = 0;

    int soundLength = 100, playing = 0;

    /**
     * Current opacity of blackSquare. present() fades it up toward 0.4 while the lights are on and
     * back down to 0 when they go off.
     */
    float alpha = 0;


    /**
     * Pointer indices whose release clears flipPressed and dixiePressed.
     */
    int flipCheck = 0;
    int dixieCheck = 0;

    /**
     * True while the pause menu is attached. It is only changed by togglePause, except in
     * backPressed after the level has finished.
     */
    private boolean paused = false;
    /**
     * While true, the finish-screen input only tracks the touch and fires no buttons.
     */
    public boolean showingBuy = false;
    private final boolean shownNews = false;
    /**
     * Reused buffer for the unprojected touch. Release handlers read the last pressed position
     * kept here, because no pointer position is read once the finger is up.
     */
    private final Vector3 touchPoint;
    private final GameRenderer renderer;
    /**
     * Root of the scene graph. Backgrounds, fog, HUD, overlays and the dark square are all added
     * to it, and renderer.render draws it.
     */
    private final Entity main;
    private final Parallax fog;
    private final BikePhysics bikePhysics;
    private final HUD hud;
    private final LevelCompleteScreen levelCompleteScreen;
    private final LevelCompleteMultiplayer levelCompleteMultiplayer;
    private final PauseScreen pauseScreen;
    /**
     * Screen-darkening sprite used for the headlight effect; its alpha is driven from present().
     */
    AVSprite blackSquare;
    Countdown countDown;
    UnlockTruck unlockTruck;

    GenericPopup genericPopup;

    MultiplayerPopup multiplayerPopup;

    InGameTruckSelect truckSelect;
    InGameInAppTruck inGameTruck;

    // handles how long the player is dead for, not allowed to move while dead
    private float deadTime = 0;

    /**
     * Milliseconds the tutorial screen stays up on the first level before update hides it and
     * unpauses.
     */
    long startDelay = 4000;
    long startDelayTime = 0;

    /**
     * Set once the tutorial has been dismissed. Until then, on level 1 of pack 1 or lower, the
     * pause menu ignores input.
     */
    boolean hiddenTutorial = false;

    /**
     * Order matters here: main must exist before the backgrounds and fog are attached, and the
     * physics must exist before the HUD scale and the light are set from it. Creating the pause
     * screen before the tutorial check lets togglePause attach it at the end.
     */
    public GameScreen(Game game) {
        super(game);

        // Start time for the tutorial delay checked in update.
        startDelayTime = System.currentTimeMillis();

        Settings.truckStartedWith = Settings.truck;
        // -1 means no pending in-game buy dialog; processTruckSelectInput opens the dialog
        // whenever this holds a truck index.
        Settings.shownTruck = -1;

        game.getSoundPlayer().startBGM(1);

        // Outside multiplayer, replay and challenge-reply flags left over from earlier runs are
        // cleared.
        if (!Settings.isMultiplayer) {
            Settings.replayingGhosts = false;
            Settings.replyingToChallenge = false;
        }

        Settings.rage = 0;

        game.getBase().hideAdvert();

        touchPoint = new Vector3();

        // set up renderer
        renderer = new GameRenderer();

        // create main entity
        main = new Entity();

        // set up backgrounds
        setupBackgrounds();

        fog = new Parallax();
        String[] fogStrings = {"mist tile", "mist tile"};
        fog.addParallax(Assets.pieces5, fogStrings, 1f, -200, 390, 1, -1);
        fog.attachParralax(main);
        fog.setPosition(-300, -700);

        // setup physics
        bikePhysics = new BikePhysics(game.getSoundPlayer(), game, main);

        // set up HUD
        if (!Settings.replayingGhosts) hud = new HUD(main, false);
        else hud = new ReplayGhostHUD(main);

        // set up the level complete screen
        levelCompleteScreen = new LevelCompleteScreen(game.getBase().getAdvertHeight(), game.getSoundPlayer());

        // A target time is only shown in single player; multiplayer races against the opponent
        // instead.
        if (!Settings.isMultiplayer)
            hud.setTarget(levelCompleteScreen.getTargetTime());

        levelCompleteMultiplayer = new LevelCompleteMultiplayer(game.getBase().getAdvertHeight(), game.getSoundPlayer(), Settings.facebookID, Settings.opponentFacebookId, main);

        // set up pause screen
        pauseScreen = new PauseScreen(main);

        Settings.finishedChallenge = false;

        // After a checkpoint restart, the zombie and smashable counts carry over; otherwise they
        // start from zero.
        if (!Settings.checkpointPassed) {
            Settings.zombiesHit = 0;
            Settings.smashablesHit = 0;
        }

        Settings.challenged = false;


        // Add a little black square to give you less light
        blackSquare = new AVSprite(Assets.bike.getTextureRegion("blacksquare2"));
        // Scaled by 1000 and offset by half its scaled size, so it is centred on the origin and
        // covers the whole view. It starts fully transparent.
        main.addChild(blackSquare);
        blackSquare.setScale(1000);
        blackSquare.setPosition(-blackSquare.getWidth() / 2 * blackSquare.getScaleX(), -blackSquare.getHeight() / 2 * blackSquare.getScaleY());
        blackSquare.setAlpha(0);

        // The bike light is only set up when the player is driving, not during ghost replay;
        // present() skips light updates in the same case.
        if (!Settings.replayingGhosts) {
            // seperate light so it can be updated in sync with everything else
            bikePhysics.getBike().setupLight(renderer.cam, bikePhysics);
        }

        countDown = new Countdown(main);

        // Ghost markers on the HUD are scaled to match the level's physics scale.
        hud.setGhostPointScale(bikePhysics.getLevelScale());

        unlockTruck = new UnlockTruck();

        genericPopup = new GenericPopup();

        multiplayerPopup = new MultiplayerPopup();

        // The handler runs when the social login state changes. If the user is logged in and not
        // yet marked as such, it fetches the user name. In that callback a stored facebook ID,
        // when present, is saved and registered, and then the user name is set. A share queued by
        // postMessage is sent, and Settings.loggedIn is set so the name is not fetched again.
        if (game.getBase().getFacebook() != null) {
            game.getBase().getFacebook().setHandler(new DelayedCode() {

                @Override
                public void codeToRun() {

                    if (game.getBase().getFacebook().isLoggedIn()) {
                        if (!Settings.loggedIn) {
                            game.getBase().getFacebook().getUserName(new DelayedCode() {

                                @Override
                                public void codeToRun() {
                                }

                                @Override
                                public void codeToRun(String user) {
                                    if (!Settings.facebookID.equals("")) {
                                        game.getBase().saveFacebook(Settings.facebookID);
                                        game.getBase().addFacebookId(Settings.facebookID, game);

                                    }
                                    game.getBase().setUserName(user);
                                }
                            });
                        }

                        if (postMessage) {
                            postMessage = false;
                            sendMessage();
                        }

                        Settings.loggedIn = true;
                    }
                }

                @Override
                public void codeToRun(String data) {
                }
            });
        }

        // Chooses the engine sound variant for trucks 3, 4, 6, 7, 8 and 9. For example, truck 3
        // uses variant 6; any other truck keeps variant 0.
        if (Settings.truck == 3) truckSound = 6;
        else if (Settings.truck == 4) truckSound = 1;
        else if (Settings.truck == 6) truckSound = 2;
        else if (Settings.truck == 7) truckSound = 3;
        else if (Settings.truck == 8) truckSound = 4;
        else if (Settings.truck == 9) truckSound = 5;

        truckSelect = new InGameTruckSelect(game);

        inGameTruck = new InGameInAppTruck();

        // set pause screen to on at the start if its the first level
        if (Settings.level == 1 && Settings.pack <= 1) {
            // On the first level the game starts paused behind the tutorial; update unpauses it
            // after startDelay.
            togglePause();
        }
    }


    /**
     * Nothing changes once the bike has finished. In the air, accelerate raises the pitch by 20*dt
     * and brake lowers it, which at 60 fps is about 0.33 per frame, so it reaches the clamp in
     * about a second. With neither pressed, the pitch decays by 10*dt. On the ground, a pressed
     * pedal sets the pitch to the frame speed's length, signed by its x direction: a speed of
     * (3,4) gives 5 and (-3,4) gives -5.
     */
    public void updateEngineSound(float dt) {
        if (!bikePhysics.hasBikeFinished()) {
            if (bikePhysics.getBike().getInAir()) {
                if (enginePressed)
                    addEnginePitch(ENGINE_MAX_PITCH * dt);

                else if (enginePressed2)
                    addEnginePitch(-ENGINE_MAX_PITCH * dt);
                else
                    lowerEnginePitch(dt * 10);

            } else {
                if (enginePressed || enginePressed2) {
                    final Vector2 vec = bikePhysics.getBike().getFrameSpeed();
                    if (vec.x > 0) setEnginePitch(vec.len());
                    else setEnginePitch(-vec.len());


                } else
                    lowerEnginePitch(dt * 10);
            }
        }
    }

    /**
     * Runs before present() each frame. Sound and background animation always advance; only one
     * input handler runs, chosen by overlay priority. Physics, death and replay completion are
     * handled only when no overlay or pause is active.
     */
    @Override
    public void update(float deltaTime) {


        // This reads the pedal flags set by the previous frame's processInput; clearing them next
        // means they only reflect presses from the frame that sets them again.
        updateEngineSound(deltaTime);


        enginePressed = false;
        enginePressed2 = false;

        // Maps the pitch to a playback rate: r = 2^((1 - e^(-4p))*20 - 64)/12 * 16, with p =
        // |pitch|/20. At pitch 0, r = 2^(-64/12)*16 ≈ 0.40. At the clamped pitch 19, p = 0.95 and
        // r ≈ 2^(-3.70)*16 ≈ 1.23. The exponential curve makes the rate rise fast at low pitch and
        // flatten near the top.
        float pitchValue = Math.abs(enginePitch) / ENGINE_MAX_PITCH;
        float frequency = (float) (Math.pow(2, ((float) (1.0 - Math.pow(Math.E, -4 * pitchValue)) * ENGINE_MAX_PITCH - 64) / 12) * 440 / 27.5);

        // The pitch is only pushed to the sound player while the physics says the engine should
        // play.
        if (bikePhysics.getPlayEngine()) {
            game.getSoundPlayer().setPitch(SoundIndex.ENGINE_TICK, truckSound, frequency);
        }

        // The multiplayer finish overlay updates every frame, even while paused or while a popup
        // is showing.
        if (Settings.isMultiplayer)
            levelCompleteMultiplayer.update(game, main);

        // update the backgrounds
        fog.update(deltaTime * 60);

        // The countdown and HUD also update every frame, so the ghost arrow and timers keep moving
        // behind any overlay.
        countDown.update(game);

        hud.updateGhostArrow(bikePhysics.getTruckVector(), bikePhysics.getGhostVector());

        // update the hud
        hud.update(deltaTime);

        // Lightning and clouds exist only for some packs (see setupBackgrounds), hence the null
        // checks.
        if (lightning != null)
            lightning.update(deltaTime, game);
        if (clouds != null)
            clouds.update(deltaTime * 60);

        // time is 0 unless a first press or the countdown started it, so the printed value is only
        // meaningful for runs that started the timer.
        if (bikePhysics.hasBikeFinished() && firstOutput) {
            firstOutput = false;
            System.out.println("TIME " + (System.currentTimeMillis() - time));
        }
        // Only one handler takes input per frame: an open unlock, generic or multiplayer popup
        // blocks the pause menu, and all of them block gameplay.
        if (unlockTruck.showing) {
            processUnlockInput();
        } else if (genericPopup.showing()) {
            processPopupInput();
        } else if (multiplayerPopup.showing()) {
            processMultiplayerPopupInput();
        } else if (paused)
            processPauseInput();

            // not paused
        else {


            // step the physics unless the ghost replay was skipped
            if (!skipGhost)
                bikePhysics.update(deltaTime, game);


            // process input
            if (!Settings.isMultiplayer || countDown.go() || Settings.replayingGhosts) {


                // In multiplayer the run clock starts when the countdown reaches go, not on the
                // first key press.
                if (firstPress && countDown.go() && Settings.isMultiplayer) {

                    firstPress = false;
                    time = System.currentTimeMillis();
                }
                // Until finished, gameplay input runs. After that, the in-game truck picker, the
                // single-player finish screen or the multiplayer result flow takes over.
                if (!finished) {
                    processInput(deltaTime);
                    checkIfFinished(deltaTime);
                } else if (showTruckSelect) {
                    processTruckSelectInput(deltaTime);
                } else if (!Settings.isMultiplayer) {
                    // check level complete screen
                    levelCompleteScreen.update(deltaTime * 60, game);

                    // check for level complete input
                    processFinishedInput();
                } else {


                    processFinishedInput();

                    // Answering a challenge: the run wins only if strictly faster. For example,
                    // levelTime 41000 against timeToBeat 42000 wins, and equal times lose. The
                    // result is recorded once because challengee is cleared. Result index 0 shows
                    // a win and 1 a loss.
                    if (Settings.challengee) {

                        doneSomething = true;
                        won = Settings.levelTime < Settings.timeToBeat;
                        Settings.challengee = false;

                        updateResult();

                        Settings.challenged = true;
                        Settings.finishedChallenge = true;
                        if (Settings.finishedChallenge) {

                            Settings.finishedChallenge = false;
                            if (won) {
                                Settings.wins++;
                                game.getSoundPlayer().stopEngine();
                                levelCompleteMultiplayer.show(true, 0, false, game);
                            } else {
                                Settings.losses++;
                                game.getSoundPlayer().stopEngine();
                                levelCompleteMultiplayer.show(true, 1, false, game);
                                game.getSoundPlayer().playSound(SoundIndex.LOSE_SOUND);
                            }

                        }
                    } else if (Settings.replyingToChallenge && !doneSomething) {

                        // The first finished frame shows the sending indicator; the reply goes out
                        // on the next frame, and challenged stops it from being sent again.
                        if (!Settings.challenged) {
                            if (!firstTime) {
                                hud.showSendingRace(true);
                                firstTime = true;
                            } else {
                                game.getBase().replyToChallenge(Settings.currentGameID, Settings.iterations);
                                Settings.challenged = true;
                                System.out.println("REPLYING " + Settings.currentGameID);
                            }
                        }

                        // Waits until Settings.finishedChallenge is true, then shows result index
                        // 2 (race sent) with an advert. The saveMultiplayerGamePlayed call after
                        // the first-time check runs on every such frame.
                        if (Settings.finishedChallenge) {
                            if (!Settings.multiplayerGamePlayed) {
                                Settings.multiplayerGamePlayed = true;
                                game.getBase().saveMultiplayerGamePlayed();
                            }
                            game.getBase().saveMultiplayerGamePlayed();
                            game.getSoundPlayer().stopEngine();
                            levelCompleteMultiplayer.show(true, 2, false, game);
                            hud.showSendingRace(false);
                            game.getBase().showAdvert();
                            game.getBase().moveAdvertHorizontally(1);
                        }


                    } else if (Settings.postingAChallenge) {

                        // Same two-frame pattern as the reply branch: indicator first, then a
                        // single challenge() call guarded by challenged.
                        if (!Settings.challenged) {
                            if (!firstTime) {
                                hud.showSendingRace(true);
                                firstTime = true;
                            } else {
                                hud.showSendingRace(true);
                                game.getBase().challenge();
                                Settings.challenged = true;
                            }
                        }

                        // Once the posted challenge reports finished, the first multiplayer game
                        // is recorded and the sent-race result (index 2) is shown.
                        if (Settings.finishedChallenge) {
                            if (!Settings.multiplayerGamePlayed) {
                                Settings.multiplayerGamePlayed = true;
                                game.getBase().saveMultiplayerGamePlayed();
                            }
                            game.getSoundPlayer().stopEngine();
                            levelCompleteMultiplayer.show(true, 2, false, game);
                            hud.showSendingRace(false);
                            game.getBase().showAdvert();
                            game.getBase().moveAdvertHorizontally(1);
                        }
                    }
                }
            }

            // if the bike died while playing normally
            if (!Settings.replayingGhosts && bikePhysics.getBike().isDead() && !killedOff) {

                // handles death, use a timer for a delay between death and new level loading
                deadTime += deltaTime;
                // Waits 1.5 seconds after death before restarting, or restarts at once if
                // Settings.fallen is set. For example, at 60 fps the restart happens on about the
                // 91st dead frame.
                if (deadTime > 1.5 || Settings.fallen) {
                    Settings.levelDeaths++;
                    Settings.fallen = false;
                    killedOff = true;
                    restartLevel();
                }
            }
            // bike is replaying ghosts and ghosts have finished, show that it is complete
            else if (Settings.replayingGhosts && !shownComplete && (skipGhost || bikePhysics.getGhostsFinished())) {
                // Index 0 shows the replay as won and 1 as lost, chosen from Settings.winner; the
                // third argument marks it as a ghost replay result.
                shownComplete = true;
                if (Settings.winner) {
                    game.getSoundPlayer().stopEngine();
                    levelCompleteMultiplayer.show(true, 0, true, game);
                } else {
                    game.getSoundPlayer().stopEngine();
                    levelCompleteMultiplayer.show(true, 1, true, game);
                }
            }
            // bike finished and complete screen shown
            else if (Settings.replayingGhosts && shownComplete) {
                // After the replay result is shown, only its OK button is handled.
                processGhostFinishedInput();
            }
        }
        // On the tutorial level the loading screen is not hidden here; the tutorial screen stays
        // up until the delay below ends.
        if (firstUpdate) {
            if (Settings.level != 1 || Settings.pack > 1) {
                game.getBase().hideLoadingScreen();
            }
            firstUpdate = false;
        }

        // After startDelay (4000 ms), the tutorial is hidden and togglePause undoes the pause
        // added by the constructor. hiddenTutorial keeps this from running twice.
        if (!hiddenTutorial && Settings.level == 1 && Settings.pack <= 1) {
            if (System.currentTimeMillis() - startDelayTime > startDelay) {
                game.getBase().hideTutorialScreen();
                togglePause();
                hiddenTutorial = true;
            }
        }
    }

    /**
     * Packs 1, 2, 4, 5 and 6 each get a backdrop, clouds and, for some, a foreground sprite; any
     * other pack value leaves bigBack, clouds and lightning null. On screens wider than 800 the
     * backdrop is scaled by width/800, so 1280 wide gives 1.6. Each backdrop is centred
     * horizontally with its bottom edge at -screenHeight/2. Foreground pieces reuse the backdrop's
     * scale so they line up.
     */
    private void setupBackgrounds() {

        // The distant parallax backgrounds
        if (Settings.pack == 6) {
            bigBack = new AVSprite(Assets.parallax3.getTextureRegion("moon background"));
            if (Game.getScreenWidth() > 800)
                bigBack.setScale(Game.getScreenWidth() / 800f);
            bigBack.setPosition(-(bigBack.getWidth() * bigBack.getScaleX()) / 2, -(Game.getScreenHeight() / 2));
            main.addChild(bigBack);

            clouds = new Parallax();
            String[] cloudStrings = {"moon clouds", "moon clouds"};
            clouds.addParallax(Assets.parallax3, cloudStrings, 0.3f, -500, 23, 0, 0);
            clouds.attachParralax(main);

            AVSprite moonTrees = new AVSprite(Assets.parallax3.getTextureRegion("moon trees"));
            main.addChild(moonTrees);
            moonTrees.setScale(bigBack.getScaleX());
            moonTrees.setPosition(-(moonTrees.getWidth() * moonTrees.getScaleX()) / 2, -(Game.getScreenHeight() / 2));
        } else if (Settings.pack == 2) {
            bigBack = new AVSprite(Assets.parallax2.getTextureRegion("islands background"));
            if (Game.getScreenWidth() > 800)
                bigBack.setScale(Game.getScreenWidth() / 800f);
            bigBack.setPosition(-(bigBack.getWidth() * bigBack.getScaleX()) / 2, -(Game.getScreenHeight() / 2));
            main.addChild(bigBack);

            clouds = new Parallax();
            String[] cloudStrings = {"islands clouds", "islands clouds"};
            clouds.addParallax(Assets.parallax2, cloudStrings, 0.3f, -500, 20, 4, 0);
            clouds.attachParralax(main);

            AVSprite lighthouse = new AVSprite(Assets.parallax2.getTextureRegion("lighthouse"));
            lighthouse.setScale(bigBack.getScaleX());
            main.addChild(lighthouse);
            // The lighthouse is placed relative to the backdrop's y, with the offset scaled the
            // same way, so it stays in place at any screen width.
            lighthouse.setPosition(-(lighthouse.getWidth() * lighthouse.getScaleX()) / 2, (bigBack.getY() + 245 * lighthouse.getScaleX()));
        } else if (Settings.pack == 4) {
            clouds = new Parallax();
            String[] cloudStrings = {"town clouds", "town clouds"};
            // For packs 4 and 5 the clouds are attached before the backdrop sprite, unlike the
            // other packs.
            clouds.addParallax(Assets.parallax5, cloudStrings, 0.3f, -500, -15, 0, -2);
            clouds.attachParralax(main);
            bigBack = new AVSprite(Assets.parallax5.getTextureRegion("town"));
            if (Game.getScreenWidth() > 800)
                bigBack.setScale(Game.getScreenWidth() / 800f);
            bigBack.setPosition(-(bigBack.getWidth() * bigBack.getScaleX()) / 2, -(Game.getScreenHeight() / 2));
            main.addChild(bigBack);
        } else if (Settings.pack == 5) {
            clouds = new Parallax();
            String[] cloudStrings = {"trees clouds", "trees clouds"};
            clouds.addParallax(Assets.parallax, cloudStrings, 0.3f, -500, 6, 0, -1);
            clouds.attachParralax(main);
            bigBack = new AVSprite(Assets.parallax.getTextureRegion("trees"));
            if (Game.getScreenWidth() > 800)
                bigBack.setScale(Game.getScreenWidth() / 800f);
            bigBack.setPosition(-(bigBack.getWidth() * bigBack.getScaleX()) / 2, -(Game.getScreenHeight() / 2));
            main.addChild(bigBack);
        } else if (Settings.pack == 1) {
            bigBack = new AVSprite(Assets.parallax4.getTextureRegion("stone background"));
            if (Game.getScreenWidth() > 800)
                bigBack.setScale(Game.getScreenWidth() / 800f);
            bigBack.setPosition(-((bigBack.getWidth() / 2) * bigBack.getScaleX()), -(Game.getScreenHeight() / 2));
            main.addChild(bigBack);

            clouds = new Parallax();
            String[] cloudStrings = {"stone clouds", "stone clouds"};
            clouds.addParallax(Assets.parallax4, cloudStrings, 0.3f, -500, 35, 4, 0);
            clouds.attachParralax(main);

            AVSprite stoneRocks = new AVSprite(Assets.parallax4.getTextureRegion("stone rocks"));
            stoneRocks.setScale(bigBack.getScaleX());
            main.addChild(stoneRocks);
            // Only pack 1 creates lightning, which update then drives each frame.
            lightning = new Lightning(main);
            stoneRocks.setPosition(-(stoneRocks.getWidth() * stoneRocks.getScaleX()) / 2, -(Game.getScreenHeight() / 2) + 250 * stoneRocks.getScaleX());

        }
    }

    /**
     * While touched, the press position is sent to touchDown. On the first untouched frame with
     * touching set, touchUp gets the last pressed position from touchPoint.
     */
    private void processUnlockInput() {
        if (Gdx.input.isTouched()) {

            // gets the touched point in game cords
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            touching = true;

            unlockTruck.touchDown(touchPoint.x, touchPoint.y);

        } else if (touching) {
            unlockTruck.touchUp(touchPoint.x, touchPoint.y, main, game);
        }
    }

    /**
     * Same press and release pattern as processUnlockInput, routed to the generic popup.
     */
    private void processPopupInput() {
        if (Gdx.input.isTouched()) {

            // gets the touched point in game cords
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            touching = true;

            genericPopup.touchDown(touchPoint.x, touchPoint.y);

        } else if (touching) {
            genericPopup.touchUp(touchPoint.x, touchPoint.y, main, game);
        }
    }

    /**
     * Same press and release pattern, routed to the multiplayer popup.
     */
    private void processMultiplayerPopupInput() {
        if (Gdx.input.isTouched()) {

            // gets the touched point in game cords
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

            touching = true;

            multiplayerPopup.touchDown(touchPoint.x, touchPoint.y);

        } else if (touching) {
            multiplayerPopup.touchUp(touchPoint.x, touchPoint.y, main, game);
        }
    }

    // process input for when the pause screen is active
    private void processPauseInput() {
        // process the input, must handle as if it were in HUDCam

        if (Settings.level > 1 || Settings.pack > 1 || hiddenTutorial) {

            // Buttons fire on release, when the last touched point is still within the pressed
            // button. Reload, level select and shop work only outside live multiplayer or during
            // ghost replay; retire works only in multiplayer.
            if (Gdx.input.isTouched()) {

                // gets the touched point in game cords
                renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                touching = true;

                // send the touched point to the hud
                pauseScreen.touch(true, touchPoint.x, touchPoint.y);

            } else if (touching) {
                // Play resumes through togglePause, so the pause screen and HUD state are undone
                // together.
                if (pauseScreen.getPlay().buttonPullOffContains(touchPoint.x, touchPoint.y)) {
                    // play
                    togglePause();
                } else if (pauseScreen.getReload().buttonPullOffContains(touchPoint.x, touchPoint.y)
                        && (Settings.replayingGhosts || !Settings.isMultiplayer)) {
                    // reload
                    restartLevel();
                } else if (pauseScreen.getSelect().buttonPullOffContains(touchPoint.x, touchPoint.y)
                        && (Settings.replayingGhosts || !Settings.isMultiplayer)) {
                    // level select
                    Settings.zombiesHitArray.clear();
                    // Leaving for pack select: the score is saved, replay and challenge flags are
                    // cleared, the engine is stopped, the ad is removed, and the death and
                    // checkpoint state is reset. The pack index passed is one less than
                    // Settings.pack.
                    Settings.smashableHitArray.clear();
                    game.getBase().hideAdvert();
                    game.getBase().saveScore();
                    Settings.replayingGhosts = false;
                    Settings.replyingToChallenge = false;
                    game.getSoundPlayer().stopEngine();
                    removeDynamicAd();
                    Settings.levelDeaths = 0;
                    game.setScreen(new PackSelectScreen(game, Settings.pack - 1));
                    Settings.checkpointPassed = false;
                } else if (pauseScreen.getShop().buttonPullOffContains(touchPoint.x, touchPoint.y)
                        && (Settings.replayingGhosts || !Settings.isMultiplayer)) {
                    // shop
                    Settings.zombiesHitArray.clear();
                    // Same exit steps as level select. screenFrom tells the truck screen it was
                    // opened from a game.
                    Settings.smashableHitArray.clear();
                    game.getBase().hideAdvert();
                    Settings.screenFrom = "game";
                    game.getBase().saveScore();
                    Settings.replayingGhosts = false;
                    Settings.replyingToChallenge = false;
                    game.getSoundPlayer().stopEngine();
                    removeDynamicAd();
                    Settings.levelDeaths = 0;
                    game.setScreen(new TruckSelectScreen(game));
                    Settings.checkpointPassed = false;
                } else if (pauseScreen.getRetire().buttonPullOffContains(touchPoint.x, touchPoint.y) && Settings.isMultiplayer) {
                    // they exit, which counts as the worst time possible
                    togglePause();
                    // Retiring records 9999000 as the time, the worst possible result, and forces
                    // the physics to finish so the normal finish flow takes over.
                    Settings.levelTime = 9999000;
                    Settings.time = 9999000;
                    bikePhysics.forceFinish();
                }
            }
        }
    }

    // process input for when the in-game truck select is active
    // process the input, must handle as if it were in HUDCam
    private void processTruckSelectInput(float deltaTime) {

        // buy truck is not showing
        if (!inGameTruck.getShowing()) {
            // A pending truck index in Settings.shownTruck opens the buy dialog once, then is
            // cleared back to -1.
            if (Settings.shownTruck != -1) {
                inGameTruck.show(true, Settings.shownTruck, main);
                Settings.shownTruck = -1;
            } else {

                // The picker gets two flags: whether the touch just started and whether it is
                // down, plus a third saying a touch is in progress. On release it returns true to
                // confirm, and the game then continues like the multiplayer OK button.
                if (Gdx.input.justTouched()) {
                    touching = true;
                    // gets the touched point in game cords
                    renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                    truckSelect.update(deltaTime, touchPoint.x, touchPoint.y, true, true, true, game);

                } else if (Gdx.input.isTouched()) {// down

                    touching = true;
                    // gets the touched point in game cords
                    renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                    truckSelect.update(deltaTime, touchPoint.x, touchPoint.y, false, true, true, game);

                } else if (touching) {// touched up
                    touching = false;
                    if (truckSelect.update(deltaTime, touchPoint.x, touchPoint.y, false, false, true, game)) {
                        processMultiplayerOKButton();
                    }
                } else { // neither
                    truckSelect.update(deltaTime, touchPoint.x, touchPoint.y, false, false, false, game);
                }
            }
        } else {
            // While the buy dialog is open, it gets every press and hold with true and the release
            // with false.
            if (Gdx.input.justTouched()) {
                touching = true;
                // gets the touched point in game cords
                renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                inGameTruck.update(game, touchPoint.x, touchPoint.y, true);
            } else if (Gdx.input.isTouched()) {// down

                touching = true;
                // gets the touched point in game cords
                renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                inGameTruck.update(game, touchPoint.x, touchPoint.y, true);

            } else if (touching) {// touched up
                touching = false;
                inGameTruck.update(game, touchPoint.x, touchPoint.y, false);
            }
        }

    }

    // process input for when the level complete screen is active
    // process the input, must handle as if it were in HUDCam
    private void processFinishedInput() {

        // Input is ignored while a promo ad is showing, and while showingBuy is true only the
        // touch position is tracked.
        if (!game.getBase().showingPromo()) {
            if (showingBuy) {
                if (Gdx.input.justTouched()) {
                    touching = true;
                }

                if (Gdx.input.isTouched()) { // down
                    // gets the touched point in game cords
                    renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
                } else if (touching) { // touched up
                    touching = false;
                }
            } else {

                if (Gdx.input.justTouched()) {
                    touching = true;
                }

                // While held, each button is given the point, but nothing fires until release. The
                // share button is skipped once it has been used.
                if (Gdx.input.isTouched()) {
                    // gets the touched point in game cords
                    renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));

                    // send the touched point to the hud
                    levelCompleteScreen.touch(touchPoint.x, touchPoint.y);
                    levelCompleteMultiplayer.getOkButton().buttonContains(touchPoint.x, touchPoint.y);
                    levelCompleteMultiplayer.getTruckSelectButton().buttonContains(touchPoint.x, touchPoint.y);

                    if (!facebookClicked) {
                        levelCompleteMultiplayer.getFacebookButton().buttonContains(touchPoint.x, touchPoint.y);
                    }
                } else if (touching) { // touched up
                    touching = false;
                    if (!Settings.isMultiplayer) {
                        if (levelCompleteScreen.getPlayButton().buttonPullOffContains(touchPoint.x, touchPoint.y)) {// pull off detected
                            // Play advances the level. Levels in a pack run 1 to 10, so leaving
                            // level 10 gives 11 and exits the pack.
                            Settings.level++;

                            // if player has reached the end of the pack, go back to the select screen
                            if (Settings.level >= 11) {
                                Settings.zombiesHitArray.clear();
                                Settings.smashableHitArray.clear();
                                game.getBase().hideAdvert();
                                game.getBase().saveScore();
                                Settings.replayingGhosts = false;
                                Settings.replyingToChallenge = false;
                                game.getSoundPlayer().stopEngine();
                                removeDynamicAd();
                                Settings.levelDeaths = 0;
                                Settings.screenFrom = "packSelect";
                                boolean packSelect = true;
                                // The pack counts as complete only if all 10 levelsDone entries
                                // for the current pack are true. The pack then advances, but not
                                // past 5, and pack select opens; otherwise level select opens.
                                for (int i = 0; i < 10; i++) {
                                    if (!Settings.levelsDone[Settings.pack - 1][i])
                                        packSelect = false;
                                }
                                if (packSelect) {
                                    if (Settings.pack < 5)
                                        Settings.pack++;
                                    game.setScreen(new PackSelectScreen(game));
                                } else
                                    game.setScreen(new LevelSelectScreen(game));
                                Settings.checkpointPassed = false;
                                return;
                            } else {
                                // Within the pack, the next level goes through the truck select
                                // screen instead of starting directly.
                                Settings.zombiesHitArray.clear();
                                Settings.smashableHitArray.clear();
                                Settings.checkpointPassed = false;
                                game.getBase().saveScore();
                                game.getSoundPlayer().stopEngine();
                                removeDynamicAd();
                                Settings.screenFrom = "game";
                                game.setScreen(new TruckSelectScreen(game));
                            }

                        } else if (levelCompleteScreen.getRetryButton().buttonPullOffContains(touchPoint.x, touchPoint.y)) {// pull off detected
                            // Retry wipes the hit lists and checkpoint, so the restart begins from
                            // the start of the level.
                            Settings.zombiesHitArray.clear();
                            Settings.smashableHitArray.clear();
                            Settings.checkpointPassed = false;
                            restartLevel();
                        } else if (levelCompleteScreen.getLevelSelectButton().buttonPullOffContains(touchPoint.x, touchPoint.y)) {// pull off detected
                            Settings.zombiesHitArray.clear();
                            Settings.smashableHitArray.clear();
                            game.getBase().hideAdvert();
                            game.getBase().saveScore();
                            Settings.replayingGhosts = false;
                            Settings.replyingToChallenge = false;
                            game.getSoundPlayer().stopEngine();
                            removeDynamicAd();
                            Settings.levelDeaths = 0;
                            game.setScreen(new PackSelectScreen(game));
                            Settings.checkpointPassed = false;
                        }
                    } else if (levelCompleteMultiplayer.getOkButton().buttonPullOffContains(touchPoint.x, touchPoint.y)) {
                        // The OK press is ignored while the OK button is hidden.
                        if (levelCompleteMultiplayer.getOkButton().visible)
                            processMultiplayerOKButton();
                    } else if (levelCompleteMultiplayer.getFacebookButton().isVisible() && !facebookClicked && levelCompleteMultiplayer.getFacebookButton().buttonPullOffContains(touchPoint.x, touchPoint.y)) {
                        //send message
                        if (!Settings.loggedIn) {
                            // If not logged in, login is started and the share is queued in
                            // postMessage for the login handler; otherwise it is sent now. Either
                            // way the button is greyed out and locked by facebookClicked.
                            if (game.getBase().getFacebook() != null) game.getBase().getFacebook().login();
                            postMessage = true;
                        } else {
                            sendMessage();
                        }

                        levelCompleteMultiplayer.getFacebookButton().setTint(0.5f, 0.5f, 0.5f, 1f);

                        facebookClicked = true;
                    } else if (levelCompleteMultiplayer.getTruckSelectButton().isVisible() && levelCompleteMultiplayer.getTruckSelectButton().buttonPullOffContains(touchPoint.x, touchPoint.y)) {
                        // Opens the in-game truck picker and hides the result overlay; update then
                        // sends input to processTruckSelectInput.
                        truckSelect.addTruckSelect(main);
                        showTruckSelect = true;
                        levelCompleteMultiplayer.hide(false);
                    }
                }
            }
        }
    }

    /**
     * After posting a challenge or an unscored reply, this returns to the multiplayer screen.
     * Otherwise it starts a new reply run on a random level from 101 to 120 with 3 lives.
     */
    public void processMultiplayerOKButton() {


        if (Settings.postingAChallenge || (Settings.replyingToChallenge && !doneSomething)) {
            Settings.finishedChallenge = false;
            Settings.replayingGhosts = false;
            game.getSoundPlayer().stopEngine();
            removeDynamicAd();
            Settings.levelDeaths = 0;
            game.setScreen(new MultiplayerScreen(game));
        } else {
            // create a new game on a random other level
            Settings.replyingToChallenge = true;
            int levelToDo;
            // A draw that equals the current level is moved by one. For example, current 105 drawn
            // as 105 becomes 104, and current 101 drawn as 101 becomes 102, so the level always
            // changes.
            levelToDo = (int) (Math.random() * 20) + 101;
            if (levelToDo == Settings.level) {
                if (levelToDo > 101)
                    levelToDo--;
                else
                    levelToDo++;
            }
            Settings.level = levelToDo;
            game.getSoundPlayer().stopEngine();
            Settings.livesLeft = 3;
            Settings.zombiesHitArray.clear();
            Settings.smashableHitArray.clear();
            Settings.checkpointPassed = false;
            game.getBase().showLoadingScreen();
            removeDynamicAd();
            game.setScreen(new GameScreen(game));
        }
    }

    /**
     * The message includes the opponent's name and the win count. When the send callback runs and
     * ChallengeCheck.messageSent() returns true, truck 4 is offered through the unlock popup, and
     * challenges and owned trucks are saved.
     */
    public void sendMessage() {
        message = "I've beaten " + Settings.opponentName + " " + Settings.wins + " times! Can you beat me?";
        game.getBase().sendToFriend(message, link, new DelayedCode() {

            @Override
            public void codeToRun() {
                if (ChallengeCheck.messageSent()) {
                    levelCompleteScreen.showTruck(4, unlockTruck, game, main);
                    game.getBase().saveChallenges();
                    game.getBase().saveTrucksOwned();
                }
            }

            @Override
            public void codeToRun(String data) {
            }
        });
    }

    // process input for when the level complete screen is active
    // process the input, must handle as if it were in HUDCam
    public void processGhostFinishedInput() {

        // Same press and release pattern as the finish screen. Only the OK button is handled; it
        // loads Settings.nextLevel as a normal run.
        if (Gdx.input.justTouched()) {
            touching = true;
        }

        if (Gdx.input.isTouched()) {// down
            // gets the touched point in game cords
            renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
            // send the touched point to the hud
            levelCompleteMultiplayer.getOkButton().buttonContains(touchPoint.x, touchPoint.y);
        } else if (touching) {// touched up
            touching = false;

            if (levelCompleteMultiplayer.getOkButton().buttonPullOffContains(touchPoint.x, touchPoint.y)) {

                Settings.level = Settings.nextLevel;
                Settings.replayingGhosts = false;
                game.getSoundPlayer().stopEngine();
                game.getBase().showLoadingScreen();
                removeDynamicAd();
                game.setScreen(new GameScreen(game));
            }
        }
    }

    /**
     * Key of the last dynamic ad shown; removeDynamicAd passes it back to the base so the ad can
     * be removed.
     */
    private String adLink;

    /**
     * Tries the "levelComplete1" key first. If the base reports no such ad, it falls back to
     * "levelcomplete1" and resets Settings.nextAdvert to 0 before incrementing it.
     */
    private void showDynamicAd() {
        int nextAd = 1;

        adLink = "levelComplete" + nextAd;

        if (!game.getBase().dynamicAdExists(adLink)) {
            Settings.nextAdvert = 0;
            adLink = "levelcomplete1";
        }

        Settings.nextAdvert++;

        game.getBase().showDynamicAd(adLink, 0.9f, 0.15f);

    }

    private void removeDynamicAd() {
        game.getBase().removeDynamicAd(adLink);
    }

    // check to see if the bike has finished the level
    private void checkIfFinished(float deltaTime) {
        // Waits until finishedTime exceeds 0.8 seconds after the physics finish. Single player
        // then shows ads, the finish screen and the promo, and saves. Multiplayer only marks the
        // run finished and pauses the HUD, so update's result branches take over.
        if (bikePhysics.hasBikeFinished()) {
            if (!finished && finishedTime > 0.8) {
                if (!Settings.isMultiplayer) {
                    finished = true;

                    touching = false;

                    showDynamicAd();

                    // Show the adverts
                    game.getBase().showAdvert();
                    game.getBase().moveAdvertHorizontally(2);

                    // enter the paused state
                    hud.enterPaused();

                    game.getSoundPlayer().stopEngine();

                    levelCompleteScreen.show(main, game, unlockTruck, genericPopup, multiplayerPopup);

                    // A star count above the stored best for this pack and level overwrites it.
                    int curStars = 0;

                    // get previous best stars on level
                    int prevStars = Settings.getLevelStars(Settings.pack, Settings.level);

                    // if previous best stars is less than new stars then save the new stars time
                    if (curStars > prevStars) {
                        Settings.setLevelStars(Settings.pack, Settings.level, curStars);
                    }

                    System.out.println("Times opened = " + Settings.timesOpened);
                    Settings.save();

                    Settings.finishes++;

                    // finishes was just incremented, so this check is true on every single-player
                    // finish.
                    if (Settings.finishes >= 1) {
                        game.getBase().showPromoAd("promo", 0.5f, 0.5f);
                    }
                } else {
                    finished = true;

                    // enter the paused state
                    hud.enterPaused();

                }
            } else
                finishedTime += deltaTime;
        }
    }

    /**
     * Clamps to one step inside the limit: 15 + 10 moves to 19, not 20, and -25 moves to -19.
     */
    public void addEnginePitch(double value) {
        enginePitch += value;

        if (enginePitch > ENGINE_MAX_PITCH)
            enginePitch = ENGINE_MAX_PITCH - 1;
        else if (enginePitch < -ENGINE_MAX_PITCH) {
            enginePitch = -ENGINE_MAX_PITCH + 1;
        }

    }

    /**
     * Same clamp as addEnginePitch, but the value replaces the pitch: 30 gives 19 and -30 gives
     * -19.
     */
    public void setEnginePitch(double value) {
        enginePitch = (float) value;

        if (value > ENGINE_MAX_PITCH)
            enginePitch = ENGINE_MAX_PITCH - 1;

        if (enginePitch < -ENGINE_MAX_PITCH) {
            enginePitch = -ENGINE_MAX_PITCH + 1;
        }
    }

    /**
     * Moves the pitch toward zero without crossing it. For example, 0.5 with a step of 0.16 gives
     * 0.34, and 0.1 with the same step stops at 0.
     */
    public void lowerEnginePitch(double value) {
        if (enginePitch > 0) {
            enginePitch -= value;
            if (enginePitch < 0)
                enginePitch = 0;
        } else {
            enginePitch += value;
            if (enginePitch > 0)
                enginePitch = 0;
        }
    }

    // toggle the pause state
    public void togglePause() {
        // The pause screen and the HUD pause state always change together, so resume, back and the
        // tutorial timer can all call this.
        if (!paused) { // if not paused, pause the game
            paused = true;
            pauseScreen.add(main, game);
            hud.enterPaused();
        } else { // if paused, unpause
            paused = false;
            pauseScreen.remove(main , game);
            hud.exitPaused();
        }
    }

    /**
     * check if input has been made
     */
    private void processInput(float dt) {
        // buttonPressed and leant track whether any source gave throttle or lean this frame; if
        // none did, the end of the method resets them to 0.
        boolean buttonPressed = false;
        boolean leant = false;

        // Checks for key inputs, only done when the app is not running on android.
        if (Gdx.app.getType() != Application.ApplicationType.Android) {

            // With a keyboard, lean is set directly by the arrow keys, so leant is set true to
            // stop the touch-free reset from overriding them.
            leant = true;

            // check is up is pressed
            if (Gdx.input.isKeyPressed(Input.Keys.DPAD_UP)) {

                // Set buttonPressed to true
                buttonPressed = true;

                // make the accelerator register in the physics engine
                bikePhysics.setControls(1);

                if (firstPress && !Settings.isMultiplayer) {

                    firstPress = false;
                    time = System.currentTimeMillis();
                }

                // check to see if the bike has begun to turn around and if it isn't panning
                if (!bikePhysics.getPanning() && prevDir == 1 && bikePhysics.getBike().getFrameSpeed().x > 0) {
                    // Turning happens when the throttle points against the current velocity and no
                    // pan is running. Pressing forward while facing reverse (prevDir 1) with
                    // positive x speed flips to 0.
                    prevDir = 0;
                    bikePhysics.turnTruck();
                    bikePhysics.pan();
                }

            }

            // check if down is pressed
            else if (Gdx.input.isKeyPressed(Input.Keys.DPAD_DOWN)) {

                buttonPressed = true;

                // make the reverse register in the physics engine
                bikePhysics.setControls(-1);

                // check to see if the bike has begun to turn around and if it isn't panning
                if (!bikePhysics.getPanning() && prevDir == 0 && bikePhysics.getBike().getFrameSpeed().x < 0) {
                    prevDir = 1;
                    bikePhysics.turnTruck();
                    bikePhysics.pan();
                }
            }
            if (Gdx.input.isKeyPressed(Input.Keys.DPAD_LEFT)) {
                bikePhysics.setLeanValue(1);

            } else if (Gdx.input.isKeyPressed(Input.Keys.DPAD_RIGHT)) {
                bikePhysics.getPanning();
                bikePhysics.setLeanValue(-1);
            } else {
                bikePhysics.setLeanValue(0);
            }
        }

        // sets the colour of the hud to initial (not pressed)
        hud.resetTint();

        // Checks for multitouch, up to 5 please
        for (int i = 0; i < 5; i++) {
            // check for touches
            if (Gdx.input.isTouched(i)) {

                // gets the touched point in game cords, exact equivalent to the screen positions
                renderer.cam.unproject(touchPoint.set(Gdx.input.getX(i), Gdx.input.getY(i), 0));

                // Touching the truck plays a horn once per press: truck 5 plays a different clip.
                // The pointer is recorded so the latch clears when that finger lifts.
                if (!Settings.replayingGhosts && bikePhysics.getBike().contains(touchPoint.x, touchPoint.y)) {
                    if (!dixiePressed) {
                        if (Settings.truck == 5) {
                            game.getSoundPlayer().playSound(SoundIndex.DIXIE);
                            dixieCheck = i;
                            dixiePressed = true;
                        } else {
                            game.getSoundPlayer().playSound(SoundIndex.HORN);
                            dixieCheck = i;
                            dixiePressed = true;
                        }
                    }
                }

                if (!Settings.replayingGhosts) {
                    // check for lean left/right button presses
                    if (hud.getleanLeft().tintContains(touchPoint.x, touchPoint.y)) {
                        // Lean right is ignored while the flip latch is held.
                        bikePhysics.setLeanValue(1);
                        leant = true;
                    } else if (hud.getleanRight().tintContains(touchPoint.x, touchPoint.y) && !flipPressed) {
                        bikePhysics.setLeanValue(-1);
                        leant = true;


                    }

                    // check for brake button press
                    if (hud.getbrake().tintContains(touchPoint.x, touchPoint.y)) {
                        // The brake uses reverse throttle and mirrors the up-key turn logic:
                        // reversing while facing forward with negative x speed turns the truck.
                        buttonPressed = true;

                        // make the reverse register in the physics engine
                        bikePhysics.setControls(-1);


                        enginePressed2 = true;

                        // check to see if the bike has begun to turn around and if it isn't panning
                        if (!bikePhysics.getPanning() && prevDir == 0 && bikePhysics.getBike().getFrameSpeed().x < 0) {
                            prevDir = 1;
                            bikePhysics.turnTruck();
                            bikePhysics.pan();
                        }


                    }

                    // check for accelerator button press (sets up engine sound and registers move in physics engine)
                    else if ((!hud.getFlipButton().tintContains(touchPoint.x, touchPoint.y) || flipPressed)
                            && hud.getAccelerateButton().tintContains(touchPoint.x, touchPoint.y)) {

                        // The accelerator counts only if the touch is not on the flip button,
                        // unless the flip latch is already held, since the two buttons may
                        // overlap.
                        buttonPressed = true;
                        Settings.startTruck = true;

                        // make the accelerator register in the physics engine
                        bikePhysics.setControls(1);

                        enginePressed = true;

                        // check to see if the bike has begun to turn around and if it isn't panning
                        if (!bikePhysics.getPanning() && prevDir == 1 && bikePhysics.getBike().getFrameSpeed().x > 0) {
                            prevDir = 0;
                            bikePhysics.turnTruck();
                            bikePhysics.pan();
                        }

                        prevAddition = addition;

                    }

                }

                // check for pause press
                hud.getPauseButton().buttonContains(touchPoint.x, touchPoint.y);

                // check for reset press
                hud.getResetButton().buttonContains(touchPoint.x, touchPoint.y);

                // During replay, the flip button cycles which ghost the camera follows, and the
                // lean-left button skips the rest of the replay.
                if (Settings.replayingGhosts) {
                    // check for move to previous/next ghost buttons
                    if (hud.getFlipButton().contains(touchPoint.x, touchPoint.y) && !flipPressed) {
                        bikePhysics.swapGhostFollowing();
                        flipCheck = i;
                        flipPressed = true;
                    }
                    if (hud.getleanLeft().contains(touchPoint.x, touchPoint.y) && !skipGhost) {
                        skipGhost = true;
                    }
                }
            }

            // detect pull off then do corresponding action
            if (!Gdx.input.isTouched()) {
                // Reset and pause fire on release, using the last touched point still within the
                // pressed button.
                if (hud.getResetButton().buttonPullOffContains(touchPoint.x, touchPoint.y))
                    restartLevel();

                else if (hud.getPauseButton().buttonPullOffContains(touchPoint.x, touchPoint.y))
                    togglePause();
            }

            // Releases the flip latch only when pointer flipCheck lifts, so one held touch swaps
            // the followed ghost once, not once per frame.
            if (!Gdx.input.isTouched(flipCheck)) {
                // Release of the flip latch mirrors the horn latch below, keyed to the pointer
                // that set it.
                flipPressed = false;
            }
            if (!Gdx.input.isTouched(dixieCheck)) {
                dixiePressed = false;
            }
        }

        // has not been leant
        if (!leant) bikePhysics.setLeanValue(0);

        // Without any throttle source this frame, the physics gets 0, so the truck coasts.
        if (!buttonPressed) {
            bikePhysics.setControls(0);
        }
    }

    // render the game
    @Override
    public void present(float deltaTime) {
        // render
        renderer.render(main);

        // update light source and manage when it is disabled and enabled
        if (!Settings.replayingGhosts) {
            // At 60 fps, deltaTime*60 is 1, so alpha moves 0.01 per frame and takes about 40
            // frames to reach 0.4. The light keeps updating while alpha fades out, and the bike
            // light is deactivated only once it reaches 0 with the lights off.
            if (bikePhysics.getLights() || alpha > 0) {
                if (alpha < 0.4f && bikePhysics.getLights())
                    alpha += 0.01f * deltaTime * 60;

                bikePhysics.getBike().updateLight(renderer.cam, bikePhysics, 0.3f);
                if (!bikePhysics.getLights()) {
                    if (alpha > 0)
                        alpha -= 0.01f * deltaTime * 60;
                    if (alpha < 0)
                        alpha = 0;
                }
                blackSquare.setAlpha(alpha);
            } else {
                bikePhysics.getBike().deacitvate();
            }
        }
    }

    // restart the level
    private void restartLevel() {
        // In a live multiplayer run each restart costs a life. With livesLeft at 1 it drops to 0,
        // and the run ends with the worst time through forceFinish instead of reloading.
        if (Settings.isMultiplayer && !Settings.replayingGhosts) {
            System.out.println("LIVES DOWN!!!!!!!!!!!");
            Settings.livesLeft--;
            if (Settings.livesLeft > 0) {
                game.getSoundPlayer().stopEngine();
                game.getBase().showLoadingScreen();
                removeDynamicAd();
                game.setScreen(new GameScreen(game));
            } else {
                Settings.levelTime = 9999000;
                Settings.time = 9999000;
                bikePhysics.forceFinish();
            }

        } else {
            game.getSoundPlayer().stopEngine();
            // On the tutorial level the tutorial screen is shown instead of the loading screen,
            // matching the pause the new screen adds.
            if (Settings.level == 1 && Settings.pack <= 1)
                game.getBase().showTutorialScreen();
            else
                game.getBase().showLoadingScreen();

            removeDynamicAd();
            game.setScreen(new GameScreen(game));
        }
    }

    @Override
    public void pause() {
    }

    /**
     * Resuming the app during play always opens the pause menu, but not after the level has
     * finished.
     */
    @Override
    public void resume() {
        // make sure that the game is paused when the app is resumed
        if (!finished && !paused)
            togglePause();
    }

    @Override
    public void dispose() {
    }

    /**
     * During play, back toggles pause. After finishing, it only closes an open pause menu, setting
     * the state directly, so it never pauses the finish screen.
     */
    @Override
    public void backPressed() {

        if (!finished) {
            togglePause();
        } else {
            if (paused) {
                paused = false;
                pauseScreen.remove(main , game);
                hud.exitPaused();
            }
        }
    }

    /**
     * Copies the current ghost and level time into the previous-run fields before the challenge
     * result is counted.
     */
    public void updateResult() {
        Settings.previousGhost = Settings.ghostString;
        Settings.previousTime = Settings.levelTime;
    }
}
