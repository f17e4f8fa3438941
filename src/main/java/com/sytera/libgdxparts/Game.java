/*
 * Abstract libgdx application base that owns the current Screen, drives it every frame and turns a
 * held key into a single back event. create() registers this object for input and asks the
 * subclass for the first screen. After that, render, resume, pause and dispose all forward to that
 * screen. Static size fields shared by every instance map the virtual 480-high game space to real
 * pixels for the static converters.
 */
package com.sytera.libgdxparts;

import com.sytera.sound.SoundPlayer;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;

public abstract class Game implements ApplicationListener, InputProcessor {

	protected Screen screen;
	/**
	 * Virtual game size; it starts at 800x480 and is replaced by setScreenSize, always with a
	 * height of 480.
	 */
	private static int SCREEN_WIDTH = 800,
			SCREEN_HEIGHT = 480;
	/**
	 * Real pixel size of the display, stored by setScreenSize.
	 */
	private static int ACTUAL_SCREEN_WIDTH = 800,
			ACTUAL_SCREEN_HEIGHT = 480;
	/**
	 * Holds true while the key stays down, so screen.backPressed() fires once per press instead of
	 * every frame.
	 */
	private boolean backPressed = false;
	protected SoundPlayer soundPlayer;
	protected AndroidActivityBase base;
	
	

	public Game(AndroidActivityBase activity, SoundPlayer soundPlayer){
		this.soundPlayer = soundPlayer; 
		this.base = activity;
	}

	public static int getScreenWidth() {
		return SCREEN_WIDTH;
	}

	public static int getScreenHeight() {
		return SCREEN_HEIGHT;
	}

	public static int getActualScreenWidth() {
		return ACTUAL_SCREEN_WIDTH;
	}

	public static int getActualScreenHeight() {
		return ACTUAL_SCREEN_HEIGHT;
	}

	/**
	 * Game x has its origin at the centre. With SCREEN_WIDTH 800 and ACTUAL_SCREEN_WIDTH 1600, x =
	 * 0 gives (0 + 400) / 800 * 1600 = 800, and x = -400 gives 0.
	 */
	public static float convertGameXToScreenX(float xPos) {
		return ((xPos + SCREEN_WIDTH / 2.0f) / SCREEN_WIDTH) * ACTUAL_SCREEN_WIDTH;
	}

	/**
	 * Flips the axis, since game y grows upward and screen y grows downward. With height 480 and
	 * actual 960, y = 240 gives (-240 + 240) / 480 * 960 = 0, the top edge.
	 */
	public static float convertGameYToScreenY(float yPos) {
		return ((yPos * -1 + SCREEN_HEIGHT / 2.0f) / SCREEN_HEIGHT)
				* ACTUAL_SCREEN_HEIGHT;
	}

	public static void setScreenSize(int width, int height) {

		ACTUAL_SCREEN_WIDTH = width;
		ACTUAL_SCREEN_HEIGHT = height;

		SCREEN_HEIGHT = 480;

		// Width scales by the same ratio, so the aspect ratio is kept. For 1280x720 the ratio is
		// 0.6667, and 1280 * 0.6667 is cut by the int cast to 853.
		float heightRatio = 480.0f / height;
		SCREEN_WIDTH = (int) (width * heightRatio); // keep game height same
													// screen height

	}

	

	public AndroidActivityBase getBase() {
		return base;
	}

	public abstract Screen getStartScreen();

	/**
	 * Pauses and disposes the old screen before replacing it, so a screen must already exist,
	 * which means this is only safe after create(). The new screen gets no resume call here.
	 */
	public void setScreen(Screen newScreen) {
		
		System.out.println("DID THIS 12");
		screen.pause();
		System.out.println("DID THIS 13");
		screen.dispose();
		System.out.println("DID THIS 14");
		screen = newScreen;
		System.out.println("DID THIS 15");
	}

	public void setSoundPlayer(SoundPlayer s){
		soundPlayer = s;
	}
	public SoundPlayer getSoundPlayer(){
		return soundPlayer;
	}


	@Override
	public void create() {
		Gdx.input.setInputProcessor(this);
		// With the back key caught, the system does not act on it, so the game can handle it
		// itself.
		Gdx.input.setCatchBackKey(true);
		// The only place screen is first set; resume, render and dispose use it without a null
		// check.
		screen = getStartScreen();
	}

	@Override
	public void resize(int width, int height) {


	}

	@Override
	public void resume() {
		screen.resume();
		soundPlayer.resumeBGM();
	}

	@Override
	public void render() {
		// Each frame runs update, then transitions, then drawing, all with the same frame delta.
		screen.update(Gdx.graphics.getDeltaTime());
		screen.updateTransitions(Gdx.graphics.getDeltaTime());
		screen.present(Gdx.graphics.getDeltaTime());
		
		// Edge detection: only the first frame of a press is forwarded, and releasing the key
		// clears the latch.
		if(Gdx.input.isKeyPressed(Keys.BACKSPACE)){
			if(backPressed == false){
			backPressed = true;
			screen.backPressed();
			
			}
		}else{
		backPressed = false;
		}
		

	}

	@Override
	public void pause() {
		// The activity also pauses the game itself, which can come before create() sets a screen.
		if (screen != null)
			screen.pause();
		soundPlayer.stopEngine();
	}

	@Override
	public void dispose() {
		screen.dispose();

	}
}
