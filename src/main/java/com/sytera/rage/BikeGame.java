/*
 * Game subclass that prepares settings, sounds and assets when created, starts on the title screen
 * and saves settings on every screen change. It routes the back key to the current screen and
 * shows or removes the host activity's preloader on pause and resume, with a one-shot switch to
 * skip it.
 */
package com.sytera.rage;

import com.sytera.libgdxparts.AndroidActivityBase;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.screens.TitleScreen;
import com.sytera.sound.SoundPlayer;
import com.badlogic.gdx.Input.Keys;

public class BikeGame extends Game {

	private static int SCREEN_WIDTH = 800;

	private static int SCREEN_HEIGHT = 480;
	private TitleScreen titleScreen;
	private boolean canShowPreLoader = true;

	public static int getScreenWidth() {
		return SCREEN_WIDTH;
	}

	public static int getScreenHeight() {
		return SCREEN_HEIGHT;
	}

	public void setCanShowPreLoader(boolean canShowPreLoader) {
		this.canShowPreLoader = canShowPreLoader;
	}

	public BikeGame(AndroidActivityBase activityBase, SoundPlayer sP) {
		super(activityBase, sP);
	}

	/**
	 * Height is fixed at 480 and width scaled to keep the device's aspect ratio: 1280x720 gives a
	 * ratio of 0.667 and a width of 853, while 800x480 keeps 800.
	 */
	public static void setScreenSize(int screenWidth, int screenHeight) {
		SCREEN_HEIGHT = 480;
		float ratio = (float) 480 / screenHeight;
		SCREEN_WIDTH = (int) (screenWidth * ratio);
	}

	@Override
	public void resume() {
		super.resume();
		if (base != null) {
			base.removePreloader();
		}
	}

	@Override
	public Screen getStartScreen() {
		titleScreen = new TitleScreen(this);
		return titleScreen;
	}

	@Override
	public void setScreen(Screen scr) {

		// Pauses and disposes the old screen before the swap; the new screen is stored as is, with
		// no call made on it here.
		screen.pause();
		screen.dispose();

		Settings.save();
		screen = scr;
	}

	@Override
	public void create() {

		// Settings load before timesOpened is incremented, so the count builds on the saved value
		// and is written by the save in the next setScreen.
		Settings.load();
		Settings.timesOpened++;
		soundPlayer.loadSounds();
		Assets.load();
		super.create();
		if (base != null) {
			soundPlayer.startBGM(0);
			base.removePreloader();
			base.showRateQuestion("Zombie Truck", "com.sytera.zombietruck");
		}
	}

	@Override
	public boolean keyDown(int key) {

		// Returns false even after handling BACK, so the event is not reported as consumed.
		if (key == Keys.BACK) {

			screen.backPressed();
		}

		return false;
	}

	@Override
	public boolean keyTyped(char character) {

		return false;
	}

	public void endGame() {
		base.endGame();
	}

	@Override
	public boolean keyUp(int keycode) {

		return false;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {

		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {

		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {

		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {

		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {

		return false;
	}

	@Override
	public void pause() {
		// setCanShowPreLoader(false) skips the preloader for the next pause only, after which it
		// is re-armed.
		if (canShowPreLoader) {
			base.showPreLoader();
		} else {
			canShowPreLoader = true;
		}
		super.pause();
	}

}
