/*
 * Builds a snapping scroll view of ten InGameTruckSelectItem entries plus a play button. update
 * animates each item and forwards touches to the scroll view as down, move or up events. It
 * returns true only when a touch that began with a down or move is released over the play button.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVScrollView;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.menuentities.InGameTruckSelectItem;

public class InGameTruckSelect {

	private final AVScrollView trucks;

	private final int truckAmount = 10;
	private final AVSprite playButton;

	boolean touching = false;

	InGameTruckSelectItem[] animateTrucks = new InGameTruckSelectItem[truckAmount + 1];

	public InGameTruckSelect(Game game) {

		trucks = new AVScrollView(440, 389);
		trucks.setPosition(0, -75);
		trucks.setSnapTo(true);

		for (int i = 0; i < truckAmount; i++) {

			animateTrucks[i] = new InGameTruckSelectItem(i, game);
			trucks.addPackSelectItem(animateTrucks[i], i);

		}

		// Items are attached in reverse index order, after all were registered in ascending order.
		for (int i = truckAmount - 1; i >= 0; i--) {

			trucks.attachItem(animateTrucks[i]);
		}

		playButton = new AVSprite(Assets.shop.getTextureRegion("level-complete-asset_0003_Shape-1"));
		playButton.setPosition(Game.getScreenWidth() / 2 - 5 - playButton.getWidth(), -Game.getScreenHeight() / 2 - 2);

	}

	public void addTruckSelect(Entity main) {
		main.addChild(trucks);
		main.addChild(playButton);
	}

	public boolean update(float deltaTime, float x, float y, boolean justTouched, boolean isTouched, boolean isATouch, Game game) {
		for (int i = 0; i < truckAmount; i++) {

			animateTrucks[i].update(deltaTime);

		}
		if (isATouch) {

			if (justTouched) {

				trucks.onAreaTouched(AVScrollView.TouchEvent.ACTION_DOWN, x, y, game);
				playButton.buttonContains(x, y);

				touching = true;

			} else if (isTouched) {
				trucks.onAreaTouched(AVScrollView.TouchEvent.ACTION_MOVE, x, y, game);
				playButton.buttonContains(x, y);

				touching = true;

			} else {
				// A release over the play button returns at once, so for that call the scroll view
				// gets neither ACTION_UP nor its update.
				if (touching) {
					touching = false;
					if (playButton.buttonPullOffContains(x, y)) {
						return true;
					} else
						trucks.onAreaTouched(AVScrollView.TouchEvent.ACTION_UP, x, y, game);
				}
			}

		}
		trucks.update(deltaTime);
		return false;

	}

}
