/*
 * Shows a purchase popup for one truck over a given parent entity and turns touches on it into
 * purchase calls. show(true) attaches a back panel, two purchase buttons, a close button and all
 * nine truck sprites, with only the chosen truck visible; show(false) detaches them. update acts
 * only while showing: a press followed by a release over a button triggers the matching purchase
 * or closes the popup. Once Settings.trucksOwned marks the selected truck as owned, update makes
 * it the current truck and closes the popup.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.texture.AVTextureRegion;

public class InGameInAppTruck {

	/**
	 * Set on a press while showing; a release is acted on only after such a press.
	 */
	boolean touching = false;

	private boolean showing = false;

	/**
	 * Index into trucks and Settings.trucksOwned, so it must lie from 0 to 8.
	 */
	int truckSelected = 0;

	/**
	 * Parent captured by show and reused when update closes the popup.
	 */
	Entity main;
	AVSprite backPanel, closeButton;
	AVSprite getjarButton;
	AVSprite inappButton;

	AVSprite[] trucks;

	public InGameInAppTruck() {
		backPanel = new AVSprite(Assets.titleSheet.getTextureRegion("backpanel"));
		backPanel.setScaleX(0.85f);
		backPanel.setPosition(-(backPanel.getWidth() * backPanel.getScaleX()) / 2, -backPanel.getHeight() / 2);

		trucks = new AVSprite[9];

		// Each of the nine sprites takes its region by index, starts hidden and is centred 50
		// units above the middle.
		for (int i = 0; i < 9; i++) {

			AVTextureRegion truckRegion;

			switch (i) {
			case 0:
				truckRegion = Assets.shop2.getTextureRegion("trucks_0004_trucks_06.png");
				break;
			case 1:
				truckRegion = Assets.shop2.getTextureRegion("trucks_0004_trucks_06.png");
				break;
			case 2:
				truckRegion = Assets.shop.getTextureRegion("trucks_0006_trucks_04.png");
				break;
			case 3:
				truckRegion = Assets.shop2.getTextureRegion("trucks_0002_trucks_08.png");
				break;
			case 4:
				truckRegion = Assets.shop2.getTextureRegion("trucks_0003_trucks_07.png");
				break;
			case 5:
				truckRegion = Assets.shop2.getTextureRegion("trucks_0005_trucks_05.png");
				break;
			case 6:
				truckRegion = Assets.shop2.getTextureRegion("trucks_0001_trucks_09.png");
				break;
			case 7:
				truckRegion = Assets.shop.getTextureRegion("trucks_0008_trucks_02.png");
				break;
			case 8:
				truckRegion = Assets.shop2.getTextureRegion("trucks_0000_trucks_10.png");
				break;
			case 9:
				truckRegion = Assets.shop.getTextureRegion("trucks_0007_trucks_03.png");
				break;

			default:
				truckRegion = Assets.shop2.getTextureRegion("trucks_0004_trucks_06.png");
				break;
			}

			trucks[i] = new AVSprite(truckRegion);
			trucks[i].setPosition(-trucks[i].getWidth() / 2, -trucks[i].getHeight() / 2 + 50);
			trucks[i].visible = false;
		}

		getjarButton = new AVSprite(Assets.shop2.getTextureRegion("get_0000_Layer-2"));
		inappButton = new AVSprite(Assets.shop2.getTextureRegion("get_0001_Layer-1"));

		getjarButton.setPosition(20, backPanel.getY() + 15);
		inappButton.setPosition(-inappButton.getWidth() - 20, backPanel.getY() + 15);

		backPanel.visible = false;
		getjarButton.visible = false;
		inappButton.visible = false;

		closeButton = new AVSprite(Assets.shop.getTextureRegion("setting-asset_0000_Layer-7"));
		closeButton.visible = false;
		closeButton.setPosition(backPanel.getX() + backPanel.getWidth() - closeButton.getWidth() - 125, backPanel.getY() + backPanel.getHeight() - closeButton.getHeight() - 10);
	}

	/**
	 * All trucks are hidden first so that only the chosen one shows, even after an earlier
	 * selection.
	 */
	public void show(boolean show, int truck, Entity main) {

		this.main = main;

		showing = show;
		if (show) {
			this.truckSelected = truck;
			main.addChild(backPanel);
			main.addChild(getjarButton);
			main.addChild(inappButton);
			main.addChild(closeButton);
			for (int i = 0; i < 9; i++) {
				trucks[i].visible = false;
				main.addChild(trucks[i]);
			}
			trucks[truck].visible = show;
			backPanel.visible = show;
			closeButton.visible = show;
			getjarButton.visible = show;
			inappButton.visible = show;
		} else {
			main.removeChild(backPanel);
			main.removeChild(getjarButton);
			main.removeChild(inappButton);
			main.removeChild(closeButton);
			for (int i = 0; i < 9; i++) {
				trucks[i].visible = false;
				main.removeChild(trucks[i]);
			}

		}
	}

	public void update(Game game, float touchX, float touchY, boolean down) {

		if (showing) {
			if (down) {
				touching = true;
				getjarButton.buttonContains(touchX, touchY);
				inappButton.buttonContains(touchX, touchY);
				trucks[truckSelected].buttonContains(touchX, touchY);
				closeButton.buttonContains(touchX, touchY);

			} else {
				if (touching) {
					touching = false;
					if (getjarButton.buttonPullOffContains(touchX, touchY)) {
						// Purchase ids are shifted from the index: for truck 2 the GetJar call
						// gets 1 and makePurchase gets 5; tapping the truck image buys the same
						// item as the in-app button.
						game.getBase().getGetJarPay().purchaseItem(truckSelected - 1);
					} else if (inappButton.buttonPullOffContains(touchX, touchY)) {
						game.getBase().makePurchase(truckSelected + 3);
					} else if (trucks[truckSelected].buttonPullOffContains(touchX, touchY)) {
						game.getBase().makePurchase(truckSelected + 3);
					} else if (closeButton.buttonPullOffContains(touchX, touchY)) {
						show(false, truckSelected, main);
					}
				}
			}

			// Checked on every update while showing, so a purchase finished elsewhere makes
			// index+1 the current truck (index 2 gives 3) and closes the popup.
			if (Settings.trucksOwned[truckSelected]) {
				Settings.truck = truckSelected + 1;
				show(false, truckSelected, main);
			}
		}

	}

	public boolean getShowing() {
		return showing;
	}
}
