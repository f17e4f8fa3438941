/*
 * Builds the pause overlay once and lets the caller attach it to a parent entity and detach it
 * again. add and remove also show or hide the advert and choose between two button sets from
 * Settings. Single-player games and ghost replays get play, shop, reload and level select; live
 * multiplayer gets play and retire. Getters expose the buttons, and touch passes press-down
 * positions to them.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;

public class PauseScreen {

	private AVSprite blackSquare = new AVSprite(Assets.shop.getTextureRegion("blackSquare"));
	private AVSprite backPanel;
	private AVSprite back;
	private AVSprite reload;
	private AVSprite levelSelect;
	private AVSprite shop;

	AVSprite play;
	private AVSprite retire;

	

	/**
	 * Lays out reload, level select, shop and play from left to right along the panel's bottom, 25
	 * units in and 20 units apart. Retire takes reload's slot, 3 units lower, and add never
	 * attaches the two together.
	 */
	public PauseScreen(Entity main) {

		blackSquare.setScale(1000);
		blackSquare.setPosition(-(blackSquare.getWidth() / 2) * blackSquare.getScaleX(), -(blackSquare.getHeight() / 2) * blackSquare.getScaleY());
		
		backPanel = new AVSprite(Assets.shop2.getTextureRegion("square"));
		backPanel.setPosition(-backPanel.getWidth() / 2, (Game.getScreenHeight() / 2) - backPanel.getHeight() - 5);

		back = new AVSprite(Assets.shop.getTextureRegion("paused scaled"));
		back.setPosition(-back.getWidth() / 2, (backPanel.getY() + backPanel.getHeight() ) - back.getHeight() - 10);
				
		reload = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0004_Layer-6"));
		reload.setPosition(backPanel.getX() + 25, backPanel.getY() + 20);

		levelSelect = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0003_Layer-5"));
		levelSelect.setPosition(reload.getX() + reload.getWidth() + 20, backPanel.getY() + 20);

		shop = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0002_Layer-4"));
		shop.setPosition(levelSelect.getWidth() + levelSelect.getX() + 20, backPanel.getY() + 20);

		play = new AVSprite(Assets.multiplayerSheet.getTextureRegion("buttons_0005_Layer-7"));
		play.setPosition(shop.getX() + shop.getWidth() + 20, backPanel.getY() + 20);

		retire = new AVSprite(Assets.multiplayerSheet.getTextureRegion("_0008_unlock_0003_Layer-11---4.png"));
		retire.setPosition(reload.getX(), reload.getY()-3);

	}

	public void add(Entity main, Game game) {
		game.getBase().showAdvert();
		main.addChild(blackSquare);
		main.addChild(backPanel);
		main.addChild(back);

		// remove tests the same flags, so replayingGhosts and isMultiplayer must not change
		// between add and remove, or the wrong set is detached.
		if (Settings.replayingGhosts || !Settings.isMultiplayer) {

			main.addChild(play);
			main.addChild(shop);
			main.addChild(reload);
			main.addChild(levelSelect);

		} else {
			main.addChild(play);
			main.addChild(retire);
		}

	}

	public void remove(Entity main, Game game) {
		game.getBase().hideAdvert();
		main.removeChild(blackSquare);
		main.removeChild(backPanel);
		main.removeChild(back);
		if (Settings.replayingGhosts || !Settings.isMultiplayer) {

			main.removeChild(play);
			main.removeChild(shop);
			main.removeChild(reload);
			main.removeChild(levelSelect);

		} else {
			main.removeChild(play);
			main.removeChild(retire);
		}
	}

	public AVSprite getPlay() {
		return play;
	}

	public AVSprite getShop() {
		return shop;
	}

	public AVSprite getRetire() {
		return retire;
	}

	public AVSprite getReload() {
		return reload;
	}

	public AVSprite getSelect() {
		return levelSelect;
	}

	/**
	 * Only presses are handled; a call with down false does nothing. buttonContains is called on
	 * all five buttons, whichever set is attached.
	 */
	public void touch(boolean down, float x, float y) {
		if (down) {

			play.buttonContains(x, y);

			shop.buttonContains(x, y);

			reload.buttonContains(x, y);

			levelSelect.buttonContains(x, y);

			retire.buttonContains(x, y);

		}

	}

}
