package com.sytera.libgdxparts;

import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;
import static org.mockito.Mockito.when;

import java.io.File;
import java.nio.IntBuffer;
import java.nio.file.Files;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.sytera.rage.Assets;
import com.sytera.rage.BikeGame;

import launcher.DesktopLauncher;
import launcher.DesktopSound;

/**
 * Headless libGDX for tests: files, audio and preferences are real (preferences in a temporary
 * folder), GL is a Mockito stand-in whose shaders compile, and input is a mock the test steers.
 * The tests drive the game's frames themselves.
 */
public class GdxTestSupport {
	public static Input input;
	private static boolean started;

	public static void start() throws Exception {
		if (!started) {
			HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
			config.updatesPerSecond = -1;
			config.preferencesDirectory = Files.createTempDirectory("prefs").toString() + File.separator;
			new HeadlessApplication(new ApplicationAdapter() {
			}, config);
			GL20 gl = mock(GL20.class, call -> {
				String name = call.getMethod().getName();
				if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
					int pname = call.getArgument(1);
					((IntBuffer) call.getArgument(2)).put(0,
							pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
				}
				if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
				if (call.getMethod().getReturnType() == int.class) return name.equals("glGetError") ? 0 : 1;
				return call.getMethod().getReturnType() == String.class ? "" : null;
			});
			Gdx.gl = gl;
			Gdx.gl20 = gl;
			// a window of 800x480 running at 60 frames a second
			Graphics graphics = spy(Gdx.graphics);
			doReturn(800).when(graphics).getWidth();
			doReturn(480).when(graphics).getHeight();
			doReturn(1 / 60f).when(graphics).getDeltaTime();
			doReturn(gl).when(graphics).getGL20();
			Gdx.graphics = graphics;
			started = true;
		}
		input = mock(Input.class);
		Gdx.input = input;
	}

	/**
	 * Starts the game as DesktopLauncher does and runs frames until the title screen has every
	 * sheet loaded.
	 */
	public static BikeGame startGame() throws Exception {
		start();
		BikeGame game = new BikeGame(new DesktopLauncher(), new DesktopSound());
		Game.setScreenSize(800, 480);
		game.create();
		for (int i = 0; i < 2000 && !Assets.makeManagers(); i++) {
			game.render();
		}
		// the buttons pop up over a few frames
		for (int i = 0; i < 30; i++) {
			game.render();
		}
		return game;
	}

	/**
	 * Presses at a point of the 800x480 game area (origin in the middle, y up) for two frames, then
	 * releases it, and lets what it opened settle for half a second.
	 */
	public static void click(Game game, float x, float y) {
		press(x, y);
		game.render();
		when(input.justTouched()).thenReturn(false);
		game.render();
		release();
		renderUntil(game, 30, () -> false);
	}

	/**
	 * Holds a touch at a point of the game area until release.
	 */
	public static void press(float x, float y) {
		when(input.getX()).thenReturn((int) x + 400);
		when(input.getY()).thenReturn(240 - (int) y);
		when(input.getX(0)).thenReturn((int) x + 400);
		when(input.getY(0)).thenReturn(240 - (int) y);
		when(input.isTouched()).thenReturn(true);
		when(input.isTouched(0)).thenReturn(true);
		when(input.justTouched()).thenReturn(true);
	}

	/**
	 * Presses and releases Backspace, the back key on desktop.
	 */
	public static void back(Game game) {
		when(input.isKeyPressed(Keys.BACKSPACE)).thenReturn(true);
		game.render();
		when(input.isKeyPressed(Keys.BACKSPACE)).thenReturn(false);
		game.render();
	}

	public static void release() {
		when(input.justTouched()).thenReturn(false);
		when(input.isTouched()).thenReturn(false);
		when(input.isTouched(0)).thenReturn(false);
	}

	/**
	 * Runs frames until the condition holds, at most the given number.
	 */
	public static boolean renderUntil(Game game, int frames, java.util.function.BooleanSupplier done) {
		for (int i = 0; i < frames && !done.getAsBoolean(); i++) {
			game.render();
		}
		return done.getAsBoolean();
	}

	public static Screen screenOf(Game game) {
		return game.screen;
	}
}
