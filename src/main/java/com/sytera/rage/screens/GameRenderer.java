/*
 * Draws one frame through a single SpriteBatch. It clears the colour buffer, applies the camera
 * projection and a saved transform, draws the background for pack 3 so it fills the view, and then
 * draws the given entity tree on top of it.
 */
package com.sytera.rage.screens;

import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.text.AVTextObject;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;

public class GameRenderer {
	public static SpriteBatch batch;
	public static float zoom = 1;
	TextureRegion background;

	private String frameString = "";
	private final AVTextObject fps;
	private final Matrix4 transform;

	/**
	 * Computed once, when the class loads, from the screen size and the zoom at that time.
	 */
	static final float FRUSTUM_WIDTH = Game.getScreenWidth() / zoom;
	static final float FRUSTUM_HEIGHT = Game.getScreenHeight() / zoom;

	public OrthographicCamera cam = new OrthographicCamera(FRUSTUM_WIDTH,

	FRUSTUM_HEIGHT);

	boolean updateCam = true;

	public GameRenderer() {
		cam.position.set(0, 0, 0);
		// The batch is shared through the static field, so a new renderer frees the one before.
		if (batch != null)
			batch.dispose();
		batch = new SpriteBatch();
		// A copy of the batch's starting transform, restored before each frame so that transforms
		// left by earlier draws do not build up.
		transform = batch.getTransformMatrix().cpy();
		Gdx.graphics.getGL20().glDisable(GL20.GL_DEPTH_TEST);
		fps = new AVTextObject(Assets.multiplayerFont, frameString);
		fps.setPosition(-Game.getScreenWidth() * zoom / 2 + 5, Game
				.getScreenHeight() / 2 - 200);

	}

	public void render(Entity entity) {

		cam.update();
		Gdx.graphics.getGL20().glDisable(GL20.GL_DEPTH_TEST);

		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		batch.setProjectionMatrix(cam.combined);
		batch.setTransformMatrix(transform);

		batch.begin();

		// render the backgrounds
		renderBackground();
		// render the level and HUD
		entity.draw(batch);

		batch.end();

	}

	public void renderBackground() {
		if (Settings.pack == 3) {
			batch.draw(Assets.levelBack.getTextureRegion("cave2 green recol"),
					cam.position.x - FRUSTUM_WIDTH / 2, cam.position.y
							- FRUSTUM_HEIGHT / 2, FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
		}
	}

	/**
	 * Draws the text from the previous call, then stores the current rate for the next call.
	 */
	private void renderFps() {
		fps.setText(frameString);
		fps.draw(batch);
		frameString = "fps " + Gdx.graphics.getFramesPerSecond();

	}

}
