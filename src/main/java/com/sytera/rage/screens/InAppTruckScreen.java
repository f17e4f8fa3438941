/*
 * Shows a purchase panel for one truck, with its image and two buy buttons. It returns to truck
 * selection when the truck is owned or when back is pressed. The truck image is picked from two
 * sprite sheets according to truckSelected. Touch handling follows a press, hold and release
 * cycle: the press records the point, holding refreshes it and lets each button test it, and on
 * release the first button whose pull-off check passes starts a purchase through game.getBase().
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

public class InAppTruckScreen extends Screen {

	public BackgroundRenderer renderer;
	private final Vector3 touchPoint;
	private final Entity main;
	private int touchX, touchY;
	private boolean touching;
	private final int truckSelected;

	AVSprite backPanel;
	AVSprite truck;
	AVSprite getjarButton;
	AVSprite inappButton;

	public InAppTruckScreen(final Game game, int truckSelected) {
		super(game);
		game.getSoundPlayer().startBGM(0);
		this.truckSelected = truckSelected;

		touchPoint = new Vector3();
		renderer = new BackgroundRenderer(Assets.levelBack.getTextureRegion("levelback"));
		main = new Entity();

		backPanel = new AVSprite(Assets.titleSheet.getTextureRegion("backpanel"));
		main.addChild(backPanel);

		backPanel.setScaleX(0.85f);
		backPanel.setPosition(-(backPanel.getWidth() * backPanel.getScaleX()) / 2, -backPanel.getHeight() / 2);

		AVTextureRegion truckRegion;
		// Values 1 to 9 each pick a fixed image from shop or shop2; any other value falls back to
		// the same image as 1.
		switch (truckSelected) {
			case 1:
				truckRegion = Assets.shop2.getTextureRegion("trucks_0004_trucks_06.png");
				break;
			case 2:
				truckRegion = Assets.shop.getTextureRegion("trucks_0006_trucks_04.png");
				break;
			case 3:
				truckRegion =Assets.shop2.getTextureRegion("trucks_0002_trucks_08.png");
				break;
			case 4:
				truckRegion =Assets.shop2.getTextureRegion("trucks_0003_trucks_07.png");
				break;
			case 5:
				truckRegion =Assets.shop2.getTextureRegion("trucks_0005_trucks_05.png");
				break;
			case 6:
				truckRegion =Assets.shop2.getTextureRegion("trucks_0001_trucks_09.png");
				break;
			case 7:
				truckRegion =Assets.shop.getTextureRegion("trucks_0008_trucks_02.png");
				break;
			case 8:
				truckRegion =Assets.shop2.getTextureRegion("trucks_0000_trucks_10.png");
				break;
			case 9:
				truckRegion =Assets.shop.getTextureRegion("trucks_0007_trucks_03.png");
				break;
			default:
				truckRegion =Assets.shop2.getTextureRegion("trucks_0004_trucks_06.png");
				break;
		}

		truck = new AVSprite(truckRegion);
		main.addChild(truck);
		// Centred horizontally and raised 50 above the centre of the screen.
		truck.setPosition(-truck.getWidth() / 2, -truck.getHeight() / 2 + 50);

		getjarButton = new AVSprite(Assets.shop2.getTextureRegion("get_0000_Layer-2"));
		main.addChild(getjarButton);

		inappButton = new AVSprite(Assets.shop2.getTextureRegion("get_0001_Layer-1"));
		main.addChild(inappButton);

		getjarButton.setPosition(20, backPanel.getY() + 15);
		inappButton.setPosition(-inappButton.getWidth() - 20, backPanel.getY() + 15);
	}

	@Override
	public void update(final float pDeltaTime) {
		// A new press only records the point. Nothing is bought until release, when the last point
		// stored by a press or hold is tested.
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
			truck.buttonContains(touchPoint.x, touchPoint.y);

		} else if (touching == true) {
			touching = false;
			if (getjarButton.buttonPullOffContains(touchPoint.x, touchPoint.y)) {
				// Each path uses a different item index. With truckSelected 2 the pay object gets
				// 1, and the in-app purchase gets 5 whether it comes from the button or from the
				// truck image.
				game.getBase().getGetJarPay().purchaseItem(truckSelected - 1);
			} else if (inappButton.buttonPullOffContains(touchPoint.x, touchPoint.y)) {
				game.getBase().makePurchase(truckSelected + 3);
			} else if (truck.buttonPullOffContains(touchPoint.x, touchPoint.y)) {
				game.getBase().makePurchase(truckSelected + 3);
			}

		}
		// This is checked on every update. Once the truck is owned it becomes the chosen truck,
		// stored one higher than its index, so truckSelected 3 gives Settings.truck 4.
		if(Settings.trucksOwned[truckSelected]){
			Settings.truck = truckSelected + 1;
			game.setScreen(new TruckSelectScreen(game));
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
		game.setScreen(new TruckSelectScreen(game));
	}

}
