/*
 * Draws a full-screen background texture and then a world entity through one SpriteBatch and an
 * orthographic camera held at the origin. The frustum is the screen size read once when the class
 * loads, so each texture is stretched to cover exactly the visible area. render sets the camera,
 * projection and a saved copy of the batch's starting transform, then draws the background and the
 * world in separate begin/end passes. renderOverlay draws a second texture and a title using
 * whatever matrices the batch already holds.
 */
package com.sytera.renderer;

import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Matrix4;

public class BackgroundRenderer implements Renderer {
	/**
	 * Static initializers run once when the class loads, so later screen-size changes don't reach
	 * these values.
	 */
	static final float FRUSTUM_WIDTH = Game.getScreenWidth();
	static final float FRUSTUM_HEIGHT = Game.getScreenHeight();
	public OrthographicCamera cam;
	private final SpriteBatch batch;
	private TextureRegion back;
	private TextureRegion back2;

	Matrix4 transformMatrix;

	public BackgroundRenderer(final TextureRegion back) {
		this.back = back;

		cam = new OrthographicCamera(FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
		cam.position.set(0, 0, 0);

		batch = new SpriteBatch();
		// Copied so render can restore this starting transform every frame, even if the batch's
		// own matrix is changed in between.
		transformMatrix = batch.getTransformMatrix().cpy();
	}

	public BackgroundRenderer() {
		cam = new OrthographicCamera(FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
		cam.position.set(0, 0, 0);

		batch = new SpriteBatch();
		transformMatrix = batch.getTransformMatrix().cpy();
	}

	public BackgroundRenderer(final TextureRegion back, final TextureRegion back2) {
		this.back = back;
		this.back2 = back2;

		cam = new OrthographicCamera(FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
		cam.position.set(0, 0, 0);

		batch = new SpriteBatch();
		transformMatrix = batch.getTransformMatrix().cpy();

	}

	/**
	 * Only the batch is released; the texture regions are not disposed here.
	 */
	public void dispose() {
		batch.dispose();
	}

	public void renderBackground() {

		if (back != null) {
			batch.begin();
			// With the camera at the origin the corner is (-W/2, -H/2); for an 800x480 screen the
			// texture spans (-400,-240) to (400,240), exactly the view.
			batch.draw(back, cam.position.x - FRUSTUM_WIDTH / 2, cam.position.y - FRUSTUM_HEIGHT / 2, FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
			batch.end();
		}
	}

	/**
	 * back2 is only set by the two-texture constructor, and no matrices are set here, so this
	 * draws with whatever projection a previous render applied.
	 */
	public void renderOverlay(final Entity title) {

		batch.begin();
		batch.draw(back2, cam.position.x - FRUSTUM_WIDTH / 2, cam.position.y - FRUSTUM_HEIGHT / 2, FRUSTUM_WIDTH, FRUSTUM_HEIGHT);
		title.draw(batch);
		batch.end();
	}

	@Override
	public void render(final Entity world) {
		// Forcing the origin each call keeps the background offsets in renderBackground at -W/2
		// and -H/2.
		cam.position.set(0, 0, 0);
		cam.update();
		batch.setProjectionMatrix(cam.combined);
		batch.setTransformMatrix(transformMatrix);
		renderBackground();

		batch.begin();
		world.draw(batch);
		batch.end();

	}
}
