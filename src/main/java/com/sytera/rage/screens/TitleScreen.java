/*
 * Runs the main menu. The constructor starts the music, hides the advert and builds a tree of
 * sprites under mainBack. Each update call either shows an asset-loading percentage or, once
 * Assets.makeManagers() returns true, pops in the buttons and handles touches. Touches are handled
 * across frames: while the screen is pressed, the point is unprojected into touchPoint, and on the
 * first frame without a press that stored point decides which button was released over. A locked
 * multiplayer button opens the GenericPopup, which then receives every touch while showing, and
 * present draws the whole mainBack tree.
 */
package com.sytera.rage.screens;

import com.sytera.challenges.PackChallengeCheck;
import com.sytera.effects.Lightning;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.entities.GenericPopup;
import com.sytera.renderer.BackgroundRenderer;
import com.sytera.text.AVTextObject;
import com.sytera.useful.PopupSprite;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

import parallax.Parallax;

public class TitleScreen extends Screen {
	private final PopupSprite startBtn;


	AVSprite bigBack;
	Parallax clouds;
	Lightning lightning;

	private GenericPopup popup;
	/**
	 * Guards the one-time creation of the popup and the pop-in animations on the first loaded
	 * frame; popup stays null until then and is read only inside that loaded branch.
	 */
	private boolean popped = false;
	/**
	 * Read once in the constructor, so points earned while this screen is open do not unlock
	 * multiplayer until a new TitleScreen is built.
	 */
	int score = 0;

	private final BackgroundRenderer renderer;
	private final Entity mainBack;
	private final Vector3 touchPoint;

	private final PopupSprite multiplayer;
	PopupSprite challengeAlert;
	private final PopupSprite multiplayerLocked;
	private final PopupSprite settingsButton;
	AVTextObject challengeAmount;
	AVTextObject loading;
	private final PopupSprite title;
	private final PopupSprite truck;
	/**
	 * True while a press is in progress; it lets the first untouched frame act as the release and
	 * then be cleared, so a release fires only once.
	 */
	private boolean touching;

	public TitleScreen(final Game game) {
		super(game);
		game.getSoundPlayer().startBGM(0);
		game.getSoundPlayer().setMusicVolume(Settings.musicVolume);
		game.getSoundPlayer().setSfxVolume(Settings.soundEffectsVolume);

		game.getBase().hideAdvert();
		game.getBase().moveAdvertHorizontally(1);
		game.getBase().moveAdvertVertically(2);

		renderer = new BackgroundRenderer();

		mainBack = new Entity();
		setupBackgrounds();

		touchPoint = new Vector3();

		truck = new PopupSprite(Assets.titleSheet
				.getTextureRegion("title car"), 1f, 0.1f, 0.03f, 1, true);
		truck.setScaleCenter(0, truck.getHeight());
		mainBack.addChild(truck);
		// Positions are in a coordinate space centred on the screen: x runs from -width/2 to
		// width/2, so -truck.getWidth()/2 centres the truck horizontally, and the truck sits 60
		// units below the top half-height.
		truck.setPosition(-truck.getWidth() / 2, Game.getScreenHeight() / 2
				- truck.getHeight() - 60);

		startBtn = new PopupSprite(Assets.titleSheet
				.getTextureRegion("single player big"), 1f, 0.1f, 0.1f, 1, true);
		startBtn.setPosition(-Game.getScreenWidth() / 2 + 10, -Game
				.getScreenHeight() / 2 + 10);
		mainBack.addChild(startBtn);

		multiplayer = new PopupSprite(Assets.titleSheet
				.getTextureRegion("multi player big"), 1f, 0.1f, 0.1f, 1, true);
		mainBack.addChild(multiplayer);

		multiplayer.setPosition(Game.getScreenWidth() / 2 - multiplayer.getWidth() - 10, -Game.getScreenHeight() / 2 + 10);
		multiplayer.setRotationCenter(multiplayer.getWidth() / 2, multiplayer.getHeight() / 2);

		challengeAlert = new PopupSprite(Assets.titleSheet
				.getTextureRegion("a-achievement-alert"), 1f, 0.1f, 0.1f, 1,
				true);
		// Hidden until update finds challenges received; update then sets its visibility every
		// loaded frame.
		challengeAlert.visible = false;
		mainBack.addChild(challengeAlert);

		multiplayerLocked = new PopupSprite(Assets.titleSheet
				.getTextureRegion("assetes-to-cut-flattend"), 1f, 0.1f, 0.1f,
				1, true);

		challengeAmount = new AVTextObject(Assets.multiplayerFont, "0");
		mainBack.addChild(challengeAmount);
		mainBack.addChild(multiplayerLocked);
		challengeAmount.setScale(0.7f);

		// Placed relative to multiplayer, so multiplayer must already be positioned above; the
		// alert sits over its top-left corner and the lock near its bottom-right.
		challengeAlert.setPosition(multiplayer.getX() - 10, multiplayer.getY()
				+ multiplayer.getHeight() - 20);
		multiplayerLocked.setPosition(multiplayer.getX()
				+ multiplayer.getWidth() - 50, multiplayer.getY() + 5);

		challengeAmount.setPosition(challengeAlert.getX() + 11,
				challengeAlert.getY());

		settingsButton = new PopupSprite(Assets.levelBack
				.getTextureRegion("cog"), 1f, 0.1f, 0.1f, 1, true);
		mainBack.addChild(settingsButton);
		settingsButton
				.setPosition(Game.getScreenWidth() / 2 - settingsButton.getWidth() - 3,
						Game.getScreenHeight() / 2 - 3 - settingsButton
								.getHeight());

		// loading progress text
		loading = new AVTextObject(Assets.multiplayerFont, "Loading: ");
		mainBack.addChild(loading);
		loading.setPosition(-loading.getWidth() / 2, 0);
        title = new PopupSprite(Assets.titleSheet
				.getTextureRegion("title"), 1f, 0.1f, 0.1f, 1, true) ;

		mainBack.addChild(title);
		title .setPosition( -title .getWidth() /2,Game.getScreenHeight() / 2 - title .getHeight());
		// Kept hidden during loading; update shows it once assets are ready.
		title.visible = false;

		score = PackChallengeCheck.getTotalPoints();

		// The unlock is only ever set to true here, never cleared, so dropping below 300 points
		// later does not relock it in Settings.
		if (score >= 300) {
			Settings.multiplayerUnlocked = true;
		}

	}

	/**
	 * Builds the background layers under mainBack: the moon backdrop, lightning, a cloud parallax
	 * and the trees, with the trees using the backdrop's scale.
	 */
	private void setupBackgrounds() {

		bigBack = new AVSprite(Assets.parallax3.getTextureRegion("moon background"));
		// Scales up only on screens wider than 800, e.g. width 1280 gives 1280/800 = 1.6; narrower
		// screens keep scale 1.
		if (Game.getScreenWidth() > 800) {
			bigBack.setScale(Game.getScreenWidth() / 800f);
		}
		// Uses the scaled width so the image stays centred, e.g. a 800-wide image at 1.6 spans
		// 1280 and starts at -640; its bottom edge meets the screen bottom at -height/2.
		bigBack.setPosition(-(bigBack.getWidth() * bigBack.getScaleX()) / 2, -Game.getScreenHeight() / 2);
        mainBack.addChild(bigBack);

        lightning = new Lightning(mainBack);

        clouds = new Parallax();
        String[] cloudStrings = new String[2];
        cloudStrings[0] = "moon clouds";
        cloudStrings[1] = "moon clouds";

        clouds.addParallax(Assets.parallax3,cloudStrings,0.3f,-500,23,1,0);

        clouds.attachParralax(mainBack);

        AVSprite moonTrees  = new AVSprite(Assets.parallax3.getTextureRegion("moon trees"));
        mainBack.addChild(moonTrees);
        moonTrees.setScale(bigBack.getScaleX());
        moonTrees.setPosition(-(moonTrees.getWidth() * moonTrees.getScaleX()) / 2, -Game.getScreenHeight() / 2);
	}

	@Override
	public void update(float deltaTime) {
		// Lightning advances even during loading, before the managers are ready.
		if(lightning != null)
            lightning.update(deltaTime,game);
		if (Assets.makeManagers()) {
            // Multiplies by 60, so a deltaTime of 1/60 advances the clouds by 1.
            clouds.update(60*deltaTime);
			startBtn.update();
			multiplayer.update();
			challengeAlert.update();
			multiplayerLocked.update();
			title.update();
			settingsButton.update();
			truck.update();

			// Runs only on the first frame where loading has finished, starting every button's
			// pop-in together.
			if (!popped) {
				popped = true;
				popup = new GenericPopup();
				startBtn.popUp();
				multiplayer.popUp();
				challengeAlert.popUp();
				multiplayerLocked.popUp();
				title.popUp();
				settingsButton.popUp();
				truck.popUp();
			}

			if (Settings.challengesReceived > 0) {
				challengeAlert.visible = true;
				challengeAmount.visible = true;
				challengeAmount.setText(Settings.challengesReceived + "");
			} else {
				challengeAlert.visible = false;
				challengeAmount.visible = false;
			}

			// Uses the cached score, so the lock and grey tint stay fixed for this screen's
			// lifetime; the tint is simply reapplied each frame.
			if (score >= 300) {
				multiplayerLocked.visible = false;
			} else {
				multiplayerLocked.visible = true;
				multiplayer.setTint(0.5f, 0.5f, 0.5f, 1f);
			}

			multiplayer.visible = true;
			startBtn.visible = true;
			truck.visible = true;
			settingsButton.visible = true;
			loading.visible = false;
            title.visible = true;

			if (Gdx.input.isTouched()) {

				renderer.cam.unproject(touchPoint.set(Gdx.input.getX(),
						Gdx.input.getY(), 0));

				touching = true;
				// While the popup is showing, presses go only to the popup, so the menu buttons
				// cannot be triggered underneath it.
				if (!popup.showing()) {
					startBtn.buttonContains(touchPoint.x, touchPoint.y);
					multiplayer.buttonContains(touchPoint.x, touchPoint.y);
					settingsButton.areaButtonContains(touchPoint.x, touchPoint.y, 10);
				} else {
					popup.touchDown(touchPoint.x, touchPoint.y);
				}
			} else {
				// The release is tested against touchPoint from the last pressed frame, since no
				// new coordinates are read once the press ends.
				if (touching) {
					touching = false;
					if (!popup.showing()) {
						if (startBtn.buttonPullOffContains(touchPoint.x,
								touchPoint.y)) {
							game.getBase().saveChallengesReceived();
							game.setScreen(new PackSelectScreen(game));
						} else if (multiplayer.buttonPullOffContains(
								touchPoint.x, touchPoint.y)) {
							// The lock sprite's visibility doubles as the locked flag here, so a
							// locked multiplayer shows the popup instead of changing screens.
							if (multiplayerLocked.visible) {
								popup.show(mainBack, GenericPopup.MULTIPLAYER);
							} else {
								game.getBase().saveChallengesReceived();
								game.setScreen(new MultiplayerScreen(game));
							}

						} else if (settingsButton.areaButtonPullOffContains(
								touchPoint.x, touchPoint.y, 10)) {
							game.getBase().saveChallengesReceived();
							game.setScreen(new SettingsScreen(game));

						}
					} else {
						popup.touchUp(touchPoint.x, touchPoint.y, mainBack,
								game);
					}
				}
			}
		} else {
			// Everything except the loading text and the background is hidden until loading
			// finishes.
			multiplayer.visible = false;
			challengeAlert.visible = false;
			multiplayerLocked.visible = false;
			challengeAmount.visible = false;
			startBtn.visible = false;
			title.visible = false;
			settingsButton.visible = false;
			// The cast truncates, e.g. a progress of 0.456 gives 45.6 and shows "LOADING:  45".
			int loadingPercentage = (int) (Assets.getProgress() * 100);
			loading.setText("LOADING:  " + loadingPercentage);
			// Re-centred each frame because the text width changes as the percentage grows.
			loading.setPosition(-loading.getWidth() / 2, 0);
		}

	}

	@Override
	public void present(float deltaTime) {
		renderer.render(mainBack);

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

	/**
	 * Saves received challenges before ending, as every screen change from this menu also does.
	 */
	@Override
	public void backPressed() {
		game.getBase().saveChallengesReceived();
		game.getBase().endGame();

	}

}
