/*
 * Shows a purchase panel for one level pack, with the pack image and two buy buttons. It returns
 * to pack selection when the pack becomes unlocked or when back is pressed. update runs a press,
 * hold and release cycle: a press records the point, holding refreshes it and lets each button
 * test it, and on release the first button whose pull-off check passes starts a purchase through
 * game.getBase().
 */
package com.sytera.rage.screens;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.libgdxparts.Screen;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.renderer.BackgroundRenderer;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector3;

public class InAppLevelScreen extends Screen {

	public BackgroundRenderer renderer;
	private final Vector3 touchPoint;
	private final Entity main;
	private int touchX, touchY;
	private boolean touching;
	private final int packSelected;

	AVSprite backPanel;
	AVSprite level;
	AVSprite getjarButton;
	AVSprite inappButton;

	public InAppLevelScreen(final Game game, int packSelected) {
		super(game);
		game.getSoundPlayer().startBGM(0);
		this.packSelected = packSelected;
		touchPoint = new Vector3();
		renderer = new BackgroundRenderer(Assets.levelBack.getTextureRegion("levelback"));
		main = new Entity();

		backPanel = new AVSprite(Assets.titleSheet.getTextureRegion("backpanel"));
		main.addChild(backPanel);

		backPanel.setScaleX(0.85f);
		// Uses the scaled width so the panel, at 0.85 of its width, stays centred horizontally.
		backPanel.setPosition(-(backPanel.getWidth() * backPanel.getScaleX()) / 2, -backPanel.getHeight() / 2);

		AVTextureRegion packRegion = null;
		// Only values 1 to 4 choose an image, mapped to pack_2 through pack_5; any other value
		// leaves packRegion null.
		switch(packSelected) {
			case 1:
				packRegion = (Assets.packSelect.getTextureRegion("pack_2"));
				break;
			case 2:
				packRegion = (Assets.packSelect.getTextureRegion("pack_3"));
				break;
			case 3:
				packRegion = (Assets.packSelect.getTextureRegion("pack_4"));
				break;
			case 4:
				packRegion = (Assets.packSelect.getTextureRegion("pack_5"));
				break;
		}

		level = new AVSprite(packRegion);
		main.addChild(level);
		level.setPosition(-level.getWidth() / 2, -level.getHeight() / 2 + 50);

		getjarButton = new AVSprite(Assets.shop2.getTextureRegion("get_0000_Layer-2"));
		main.addChild(getjarButton);

		inappButton = new AVSprite(Assets.shop2.getTextureRegion("get_0001_Layer-1"));
		main.addChild(inappButton);

		// Both buttons sit 15 above the bottom edge of the panel. One starts 20 right of centre
		// and the other ends 20 left of it.
		getjarButton.setPosition(20, backPanel.getY() + 15);
		inappButton.setPosition(-inappButton.getWidth() - 20, backPanel.getY() + 15);
	}

	@Override
	public void update(final float pDeltaTime) {
		if (Gdx.input.justTouched()) {
			renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			touching = true;
			touchX = (int) touchPoint.x;
			touchY = (int) touchPoint.y;
		} else if (Gdx.input.isTouched()) {
			renderer.cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
			touchX = (int) touchPoint.x;
			touchY = (int) touchPoint.y;

			getjarButton.buttonContains(touchPoint.x, touchPoint.y);
			inappButton.buttonContains(touchPoint.x, touchPoint.y);
			level.buttonContains(touchPoint.x, touchPoint.y);

		} else if (touching == true) {
			touching = false;
			if (getjarButton.buttonPullOffContains(touchPoint.x, touchPoint.y)) {
				// This item index counts past the trucks. With packSelected 2 and ten trucksOwned
				// entries it is 10, while the in-app paths use packSelected - 1, which here is 1.
				game.getBase().getGetJarPay().purchaseItem(packSelected - 2 + Settings.trucksOwned.length);
			} else if (inappButton.buttonPullOffContains(touchPoint.x, touchPoint.y)) {
				game.getBase().makePurchase(packSelected - 1);
			} else if (level.buttonPullOffContains(touchPoint.x, touchPoint.y)) {
				game.getBase().makePurchase(packSelected - 1);
			}

		}
		// This is checked on every update, not only on release, so the screen leaves on the first
		// frame after the pack shows as unlocked.
		if(Settings.packsUnlocked[packSelected]){
			game.setScreen(new PackSelectScreen(game));
		}
	}

	@Override
	public void present(final float pInterpolation) {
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

	@Override
	public void backPressed() {
		game.setScreen(new PackSelectScreen(game));
	}

}
