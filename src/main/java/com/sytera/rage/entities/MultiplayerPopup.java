/*
 * Shows a popup made of a title, two screenshots, an OK button and a cancel button over a
 * darkening square, on a parent entity passed in by the caller. show records the popup type and
 * adds the sprites, and touchDown and touchUp form a press-and-release pair. A release on OK or on
 * either screenshot advances Settings.level and resets per-level state. It then either opens the
 * multiplayer screen or closes the popup.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.screens.MultiplayerScreen;

public class MultiplayerPopup {

	/**
	 * Popup type codes passed to show. touchUp tests only for MULTIPLAYER_UNLOCKED, and every
	 * other value takes the same close path.
	 */
	public static final int MULTIPLAYER = 0;
	public static final int KIDS_MODE = 1;
	public static final int SUPER_TRUCK = 2;
	public static final int MULTIPLAYER_UNLOCKED = 3;

	boolean showing = false;
	int type = 0;

	private AVSprite blackSquare = new AVSprite(Assets.packSelect
			.getTextureRegion("blackSquare"));

	private AVSprite backPanel;
	private AVSprite okButton;
	private AVSprite cancelButton;
	private AVSprite screenshot1;
	private AVSprite screenshot2;
	private AVSprite title;

	public MultiplayerPopup() {

		blackSquare.setScale(1000);
		blackSquare.setPosition(
				-(blackSquare.getWidth() * blackSquare.getScaleX()) / 2,
				-blackSquare.getHeight() * blackSquare.getScaleY() / 2);

		backPanel = new AVSprite(Assets.titleSheet.getTextureRegion("backpanel"));

			
		
		okButton = new AVSprite(
				Assets.titleSheet.getTextureRegion("multi player small"));
		cancelButton = new AVSprite(
				Assets.shop.getTextureRegion("setting-asset_0000_Layer-7"));

		// The panel is centred on the origin and raised 20 units. Cancel sits near its top-right
		// corner and OK is centred along its bottom edge.
		backPanel.setPosition(-backPanel.getWidth() / 2,
				-backPanel.getHeight() / 2 + 20);
		cancelButton.setPosition(backPanel.getX() + backPanel.getWidth() - 100,
				backPanel.getY() + backPanel.getHeight() - 90);
		okButton.setPosition(backPanel.getX() + backPanel.getWidth() / 2
				- okButton.getWidth() / 2, backPanel.getY() + 35);

		title = new AVSprite(
				Assets.multiplayerPopup.getTextureRegion("_0012_unlocked2.png"));
		title.setPosition(-title.getWidth() / 2, backPanel.getY()
				+ backPanel.getHeight() - title.getHeight() - 10);

		screenshot1 = new AVSprite(
				Assets.multiplayerPopup.getTextureRegion("_0007_unlock_0000_Layer-1---1.png"));
		screenshot2 = new AVSprite(
				Assets.multiplayerPopup.getTextureRegion("screen2"));
		// The screenshots flank x = 0 with an 80-unit gap: the first ends at x = -40 and the
		// second starts at x = 40.
		screenshot1.setPosition(-40 - screenshot1.getWidth(), backPanel.getY()
				+ 140);
		screenshot2.setPosition(40, backPanel.getY() + 140);

	}

	public boolean showing() {
		return showing;
	}

	public void touchDown(float x, float y) {
		okButton.buttonContains(x, y);

		cancelButton.buttonContains(x, y);

		screenshot1.buttonContains(x, y);

		screenshot2.buttonContains(x, y);

	}

	/**
	 * Cancel is tested first. Otherwise a release on OK or on either screenshot counts as
	 * confirmation.
	 */
	public void touchUp(float x, float y, final Entity mainBack,
			final Game game) {

		if (cancelButton.buttonPullOffContains(x, y)) {
			hide(mainBack);
		} else if (okButton.buttonPullOffContains(x, y)
				|| screenshot1.buttonPullOffContains(x, y)
				|| screenshot2.buttonPullOffContains(x, y)) {

			// The level goes up by one before the check, so confirming on level 10 reaches 11 and
			// takes the first branch. That branch also hides the advert and clears the
			// ghost-replay and challenge-reply flags.
			Settings.level++;
			if (Settings.level >= 11) {

				Settings.zombiesHitArray.clear();
				Settings.smashableHitArray.clear();
				game.getBase().hideAdvert();

				game.getBase().saveScore();

				Settings.replayingGhosts = false;
				Settings.replyingToChallenge = false;
				game.getSoundPlayer().stopEngine();
				Settings.checkpointPassed = false;
			} else {

				// Both branches clear the hit lists, reset the checkpoint, save the score and stop
				// the engine; only the order of saveScore and stopEngine differs.
				Settings.zombiesHitArray.clear();
				Settings.smashableHitArray.clear();

				Settings.checkpointPassed = false;
				game.getBase().saveScore();
				game.getSoundPlayer().stopEngine();
			}

			// Only this type switches screen. Other types stay on the current screen after the
			// level change, with the popup closed.
			if (type == MULTIPLAYER_UNLOCKED) {
				game.setScreen(new MultiplayerScreen(game));
			} else {
				hide(mainBack);
			}

		}

	}

	public void hide(Entity mainBack) {
		showing = false;
		mainBack.removeChild(blackSquare);
		mainBack.removeChild(backPanel);
		mainBack.removeChild(okButton);
		mainBack.removeChild(screenshot1);
		mainBack.removeChild(screenshot2);
		mainBack.removeChild(cancelButton);
		mainBack.removeChild(title);
	}

	public void show(Entity mainBack, int type) {
		this.type = type;
		showing = true;
		mainBack.addChild(blackSquare);
		mainBack.addChild(backPanel);
		mainBack.addChild(okButton);
		mainBack.addChild(title);
		mainBack.addChild(cancelButton);
		mainBack.addChild(screenshot1);
		mainBack.addChild(screenshot2);
	}

}
