/*
 * Shows a snapping scroll view of ten truck items plus a multiplayer button and a play button, and
 * routes touches between them. The constructor fills the scroll view, greys and locks multiplayer
 * below 300 total points, and scrolls to the equipped truck or to one queued in
 * ChallengeDescriptions.truckToEquip. update sends press, drag and release events to the scroll
 * view unless a GenericPopup is showing, and on release checks the two buttons first. The play
 * button and backPressed both return to the screen named by Settings.screenFrom.
 */
package com.sytera.rage.screens;

import com.sytera.challenges.ChallengeDescriptions;
import com.sytera.challenges.PackChallengeCheck;
import com.sytera.gdxutils.AVScrollView;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.entities.GenericPopup;
import com.sytera.rage.menuentities.TruckSelectItem;
import com.sytera.renderer.BackgroundRenderer;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class TruckSelectScreen extends Screen {

	public BackgroundRenderer renderer;

	private final Entity main;
	private final Vector3 touchPoint;

	private int touchX, touchY;
	private boolean touching;

	private final AVScrollView trucks;
	private final AVSprite multiplayer;
	private final AVSprite playButton;
	private final AVSprite multiplayerLocked;
	private final GenericPopup popup;

	private final int truckAmount = 10;

	boolean getjarFirst = false;

	TruckSelectItem[] animateTrucks;

	public TruckSelectScreen(final Game game) {
		super(game);

		game.getSoundPlayer().startBGM(0);

		// Sized one larger than truckAmount, but only indices 0 to truckAmount-1 are filled, and
		// every loop stops before the last slot.
		animateTrucks = new TruckSelectItem[truckAmount + 1];

		game.getBase().hideAdvert();
		renderer = new BackgroundRenderer(Assets.levelBack.getTextureRegion("levelback"));

		main = new Entity();

		touchPoint = new Vector3();


		trucks = new AVScrollView(440, 389);

		trucks.setSnapTo(true);

		Entity areaHolder = new Entity();
		// Shifts the scroll view 70 units below the screen centre.
		areaHolder.setPosition(0, -70);
		main.addChild(areaHolder);

		areaHolder.addChild(trucks);

		//the truck select items

		for (int i = 0; i < truckAmount; i++) {
			animateTrucks[i] = new TruckSelectItem(i,game);
			trucks.addPackSelectItem(
					animateTrucks[i], i);
		}

		// Items are attached in descending index order, after all of them have been added with
		// their slot numbers.
		for(int i = truckAmount -1;i >= 0;i--){
			trucks.attachItem(animateTrucks[i]);
		}

		multiplayer = new AVSprite(Assets.titleSheet
				.getTextureRegion("multi player small"));
		main.addChild(multiplayer);
		playButton = new AVSprite(Assets.shop
				.getTextureRegion("level-complete-asset_0003_Shape-1"));
		main.addChild(playButton);

		multiplayerLocked = new AVSprite(Assets.titleSheet
				.getTextureRegion("assetes-to-cut-flattend"));
		main.addChild(multiplayerLocked);

		multiplayer.setPosition(-Game.getScreenWidth() / 2 + 5, -Game
				.getScreenHeight() / 2 + 5);
		playButton.setPosition(Game.getScreenWidth() / 2 - 5
				- playButton.getWidth(), -Game.getScreenHeight() / 2 - 2);
		multiplayerLocked.setPosition(multiplayer.getX()
				+ multiplayer.getWidth() - 50, multiplayer.getY() + 5);

		if (PackChallengeCheck.getTotalPoints() >= 300) {
			multiplayerLocked.visible = false;
		} else {
			multiplayerLocked.visible = true;
			multiplayer.setTint(0.5f, 0.5f, 0.5f, 1f);
		}

		// Slots 1 and 2 are swapped before scrolling, e.g. Settings.truck 1 scrolls to slot index
		// 1 and Settings.truck 2 to index 0; other values pass through unchanged, so truck 3
		// scrolls to index 2.
		int truckSlot = Settings.truck;
		if (truckSlot == 1) {
			truckSlot = 2;
		} else if (truckSlot == 2) {
			truckSlot = 1;
		}

		// -1 means no truck is queued; a queued truck is stored in Settings unswapped, then
		// swapped only for the scroll, and reset to -1 so the next visit falls back to
		// Settings.truck.
		if (ChallengeDescriptions.truckToEquip == -1) {
			trucks.scrollToSlot(truckSlot - 1);
		} else {
			Settings.truck = ChallengeDescriptions.truckToEquip;

			if (ChallengeDescriptions.truckToEquip == 1) {
				ChallengeDescriptions.truckToEquip = 2;
			} else if (ChallengeDescriptions.truckToEquip == 2) {
				ChallengeDescriptions.truckToEquip = 1;
			}

			trucks.scrollToSlot(ChallengeDescriptions.truckToEquip - 1);
			ChallengeDescriptions.truckToEquip = -1;
		}

		popup = new GenericPopup();
	}

	@Override
	public void update(float deltaTime) {

		for(int i = 0; i < truckAmount;i++){
			animateTrucks[i].update(deltaTime);
		}

		// The first pressed frame sends ACTION_DOWN only; the buttons are not highlighted until
		// the next frame with the press still held.
		if (Gdx.input.justTouched()) {
			renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx
					.input.getY(), 0));
			touching = true;
			touchX = (int) touchPoint.x;
			touchY = (int) touchPoint.y;
			if (!popup.showing()) {
				trucks.onAreaTouched(AVScrollView.TouchEvent.ACTION_DOWN, touchX, touchY, game);
			}
		} else if (Gdx.input.isTouched()) {

			renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			touchX = (int) touchPoint.x;
			touchY = (int) touchPoint.y;

			if (!popup.showing()) {
				trucks.onAreaTouched(AVScrollView.TouchEvent.ACTION_MOVE, touchX, touchY, game);

				// Buttons are checked on every held frame while the scroll view also receives
				// ACTION_MOVE, so a drag can start on a button.
				multiplayer.buttonContains(touchPoint.x, touchPoint.y);
				playButton.buttonContains(touchPoint.x, touchPoint.y);
			} else {
				popup.touchDown(touchPoint.x, touchPoint.y);
			}
		} else {
			// A release over a button is consumed by that button, and the scroll view then never
			// receives ACTION_UP for that press.
			if (touching) {
				touching = false;
				if (!popup.showing()) {
					// As on the title screen, the lock sprite's visibility decides between the
					// popup and opening the multiplayer screen.
					if (multiplayer.buttonPullOffContains(touchPoint.x, touchPoint.y)) {
						if (multiplayerLocked.visible) {
							popup.show(main, GenericPopup.MULTIPLAYER);
						} else {
							Settings.multiplayerUnlocked = true;
							// multiplayer selected so call multiplayer screen here

							game.setScreen(new MultiplayerScreen(game));
						}

					} else if (playButton.buttonPullOffContains(touchPoint.x, touchPoint.y)) {

						// return to the screen this one was opened from
						if (Settings.screenFrom.equals("game")) {
							// If screenFrom matches none of these five values, the button does
							// nothing and the screen stays open.
							game.setScreen(new GameScreen(game));
						} else if (Settings.screenFrom.equals("mainMenu")) {
							game.setScreen(new TitleScreen(game));
						} else if (Settings.screenFrom.equals("packSelect")) {
							game.setScreen(new PackSelectScreen(game));
						} else if (Settings.screenFrom.equals("levelSelect")) {
							game.setScreen(new LevelSelectScreen(game));
						} else if (Settings.screenFrom.equals("multiplayer")) {
							game.setScreen(new MultiplayerScreen(game));
						}
					} else {
						trucks.onAreaTouched(AVScrollView.TouchEvent.ACTION_UP, touchX, touchY, game);
					}
				} else {
					popup.touchUp(touchPoint.x, touchPoint.y, main, game);
				}
			}
		}

		// The scroll view updates every frame, after the touch events, so snapping continues when
		// nothing is touched.
		trucks.update(deltaTime);

	}

	@Override
	public void present(float deltaTime) {
		renderer.render(main);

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
	 * Uses the same screenFrom mapping as the play button, so an unmatched value leaves this
	 * screen open.
	 */
	@Override
	public void backPressed() {
		if (Settings.screenFrom.equals("game")) {
			game.setScreen(new GameScreen(game));
		} else if (Settings.screenFrom.equals("mainMenu")) {
			game.setScreen(new TitleScreen(game));
		} else if (Settings.screenFrom.equals("packSelect")) {
			game.setScreen(new PackSelectScreen(game));
		} else if (Settings.screenFrom.equals("levelSelect")) {
			game.setScreen(new LevelSelectScreen(game));
		} else if (Settings.screenFrom.equals("multiplayer")) {
			game.setScreen(new MultiplayerScreen(game));
		}
	}
}
