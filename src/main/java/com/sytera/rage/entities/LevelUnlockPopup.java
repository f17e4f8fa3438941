/*
 * Builds a challenge panel for a locked level pack and shows it on a parent entity passed in by
 * the caller. The constructor lays out every sprite once, relative to the back panel. show then
 * attaches the pieces that apply to the given pack and picks the challenge texts and tick marks
 * from the challenges table and the current point and multiplayer totals. hide detaches those
 * pieces by running the same checks again. pressDown and pressUp form a touch pair over the OK,
 * unlock-now and multiplayer buttons, and the release may hide the popup or switch screen.
 */
package com.sytera.rage.entities;

import com.sytera.challenges.PackChallengeCheck;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.screens.InAppLevelScreen;
import com.sytera.rage.screens.MultiplayerScreen;
import com.sytera.text.AVTextObject;
import com.sytera.text.AVWrappingTextObject;

public class LevelUnlockPopup {

	private AVSprite blackSquare = new AVSprite(Assets.packSelect
			.getTextureRegion("blackSquare"));

	private AVSprite backPanel;
	private AVSprite textHolder;
	private AVSprite tickBox1;
	private AVSprite tickBox2;
	private AVSprite doneTickBox1;
	private AVSprite doneTickBox2;
	private AVSprite unlockNowButton;
	private AVSprite okButton;
	private AVSprite multiplayerButton;

	private AVWrappingTextObject challenge1;
	private AVWrappingTextObject challenge2;


	private AVTextObject title;

	/**
	 * Pack number last passed to show, read by hide and both touch handlers. It must lie between 2
	 * and 6, since show indexes challenges[pack - 2] and the table has five rows.
	 */
	private int pack;

	public boolean showing = false;

	// each entry holds the two challenge texts of one pack, starting at pack 2
	private String[][] challenges = {
			{ "Complete Pack 1", "" },
			{ "Complete Pack 2", "" },
			{ "Get 2500 points", "play a multiplayer game with 2 friends" },
			{ "Complete Pack 4", "Get 3750 points" }, { "Coming Soon", "" } };

	private AVSprite multiplayerLocked;

	/**
	 * Point total read once in the constructor. The 300-point multiplayer gate in show, hide and
	 * pressUp uses this snapshot, not a fresh total.
	 */
	int score = 0;

	public LevelUnlockPopup() {

		// Scaling by 1000 and shifting by half the scaled size centres the square on the origin: a
		// region 4 units wide becomes 4000 wide and sits at x = -2000.
		blackSquare.setScale(1000);
		blackSquare.setPosition(
				-(blackSquare.getWidth() * blackSquare.getScaleX()) / 2,
				-blackSquare.getHeight() * blackSquare.getScaleY() / 2);

		backPanel = new AVSprite(Assets.shop2.getTextureRegion("square"));
		textHolder = new AVSprite(
				Assets.shop2.getTextureRegion("assetes-to-cut-flattend_06"));

		tickBox1 = new AVSprite(
				Assets.shop.getTextureRegion("assetes-to-cut-flattend_26"));
		tickBox2 = new AVSprite(
				Assets.shop.getTextureRegion("assetes-to-cut-flattend_26"));

		doneTickBox1 = new AVSprite(
				Assets.shop.getTextureRegion("assetes-to-cut-flattend_18"));
		doneTickBox2 = new AVSprite(
				Assets.shop.getTextureRegion("assetes-to-cut-flattend_18"));

		unlockNowButton = new AVSprite(
				Assets.shop.getTextureRegion("assetes-to-cut-flattend_34"));
		okButton = new AVSprite(
				Assets.shop.getTextureRegion("level-complete-asset_0003_Shape-1"));
		multiplayerButton = new AVSprite(
				Assets.titleSheet.getTextureRegion("multi player small"));

		// The panel's top sits 10 units below y = screenHeight / 2, and most other sprites take
		// their vertical offsets from it or from the text holder.
		backPanel.setPosition(-backPanel.getWidth() / 2, Game.getScreenHeight()
				/ 2 - backPanel.getHeight() - 10);
		textHolder.setPosition(-textHolder.getWidth() / 2, backPanel.getY()
				+ 100);
		multiplayerButton.setPosition(backPanel.getX() + 13,
				backPanel.getY() + 13);
		okButton.setPosition(
				backPanel.getX() + backPanel.getWidth() - okButton.getWidth()
						- 13, backPanel.getY() + 6);
		unlockNowButton.setPosition(textHolder.getX() + textHolder.getWidth()
				- unlockNowButton.getWidth() - 10, textHolder.getY() + 5);
		// Tick box 2 sits 50 units below tick box 1. The done variants share their boxes'
		// positions, and show adds them after the boxes, so a done mark draws over the empty box.
		tickBox1.setPosition(textHolder.getX() + 20, textHolder.getY() + 120);
		tickBox2
				.setPosition(tickBox1.getX(), tickBox1.getY() - 50);
		doneTickBox1.setPosition(tickBox1.getX(), tickBox1.getY());
		doneTickBox2.setPosition(tickBox2.getX(), tickBox2.getY());

		challenge1 = new AVWrappingTextObject(Assets.multiplayerFont, "", 500);
		challenge2 = new AVWrappingTextObject(Assets.multiplayerFont, "", 500);
		challenge1.setPosition(tickBox1.getX() + 30, tickBox1.getY());
		challenge2.setPosition(tickBox2.getX() + 30, tickBox2.getY());
		challenge1.setScale(0.5f);
		challenge2.setScale(0.5f);

		score = PackChallengeCheck.getTotalPoints();
		
		
		

		multiplayerLocked = new AVSprite(
				Assets.titleSheet.getTextureRegion("assetes-to-cut-flattend"));
		multiplayerLocked.setPosition(multiplayerButton.getX() + 100,
				multiplayerButton.getY() + 5);
		multiplayerLocked.setScale(0.7f);


		title = new AVTextObject(Assets.multiplayerFont,
				"Challenges For Pack ");
		// This first centring uses the unscaled width of the placeholder text; show centres the
		// title again once the pack number is known.
		title.setPosition(-title.getWidth() / 2, backPanel.getY()
				+ backPanel.getHeight() - title.getHeight() - 50);
		title.setScale(0.75f);

	}

	/**
	 * Empty tick boxes appear only for non-empty challenge slots, and done ticks only for packs 4
	 * and 5, whose conditions are checked here. For example, pack 4 with 2600 points and one
	 * multiplayer game with friends shows both boxes but only done tick 1.
	 */
	public void show(Entity mainBack, int pack) {

		showing = true;

		title.setText("Challenges For Pack " + pack);
		// The text got longer with the pack number, so the title is centred again using its scaled
		// width.
		title.setPosition(-title.getWidth() * title.scaleX / 2, backPanel.getY()
				+ backPanel.getHeight() - title.getHeight() - 40);

		this.pack = pack;

		mainBack.addChild(blackSquare);
		mainBack.addChild(backPanel);
		mainBack.addChild(textHolder);
		mainBack.addChild(title);

		// challenge 1
		if (!challenges[pack - 2][0].equals(""))
			mainBack.addChild(tickBox1);

		// challenge 2

		if (!challenges[pack - 2][1].equals(""))
			mainBack.addChild(tickBox2);
		if (pack == 4) {
			if (PackChallengeCheck.getTotalPoints() >= 2500)
				mainBack.addChild(doneTickBox1);

			if (PackChallengeCheck.MultiplayerWithFriends >= 2)
				mainBack.addChild(doneTickBox2);
		}

		if (pack == 5) {
			// Pack 5's first challenge counts as done only when all ten entries of levelsDone[3]
			// are true; any false entry clears the flag.
			boolean allDone = true;
			for (int i = 0; i < 10; i++) {
				if (!Settings.levelsDone[3][i])
					allDone = false;
			}

			if (allDone) {
				mainBack.addChild(doneTickBox1);
			}

			if (PackChallengeCheck.getTotalPoints() >= 3750)
				mainBack.addChild(doneTickBox2);

		}

		mainBack.addChild(okButton);
		// Pack 6 maps to the "Coming Soon" row, so it gets no unlock-now button, and both touch
		// handlers skip that button under the same test.
		if (pack != 6) {
			mainBack.addChild(unlockNowButton);
		}
		mainBack.addChild(multiplayerButton);
		mainBack.addChild(challenge1);
		mainBack.addChild(challenge2);

		challenge1.setText(challenges[pack - 2][0]);
		challenge2.setText(challenges[pack - 2][1]);

		// Side effect: at 300 points or more, multiplayer is marked unlocked in Settings. Below
		// that, the lock icon is added and the button is tinted to half brightness.
		if (score >= 300) {
			Settings.multiplayerUnlocked = true;
		}
		if (score < 300) {
			mainBack.addChild(multiplayerLocked);
			multiplayerButton.setTint(0.5f, 0.5f, 0.5f, 1.0f);
		}

	}

	/**
	 * Evaluates the same conditions as show again against the current totals and levelsDone. It
	 * therefore relies on pack, score and those values being unchanged since the matching show
	 * call.
	 */
	public void hide(Entity mainBack) {
		showing = false;

		mainBack.removeChild(blackSquare);
		mainBack.removeChild(backPanel);
		mainBack.removeChild(textHolder);
		mainBack.removeChild(title);

		if (score < 300) {

			mainBack.removeChild(multiplayerLocked);
		}

		if (pack == 4) {
			if (PackChallengeCheck.getTotalPoints() >= 2500)
				mainBack.removeChild(doneTickBox1);

			if (PackChallengeCheck.MultiplayerWithFriends >= 2)
				mainBack.removeChild(doneTickBox2);
		}
		if (pack == 5) {
			if (PackChallengeCheck.getTotalPoints() >= 3750)
				mainBack.removeChild(doneTickBox2);

			boolean allDone = true;
			for (int i = 0; i < 10; i++) {
				if (!Settings.levelsDone[3][i])
					allDone = false;
			}

			if (allDone) {
				mainBack.removeChild(doneTickBox1);
			}

		}

		if (!challenges[pack - 2][0].equals(""))
			mainBack.removeChild(tickBox1);

		if (!challenges[pack - 2][1].equals(""))
			mainBack.removeChild(tickBox2);

		if (pack == 4) {
			if (PackChallengeCheck.getTotalPoints() >= 2500)
				mainBack.removeChild(doneTickBox1);

			if (PackChallengeCheck.MultiplayerWithFriends >= 2)
				mainBack.removeChild(doneTickBox2);
		}

		mainBack.removeChild(okButton);
		if (pack != 6) {
			mainBack.removeChild(unlockNowButton);
		}
		mainBack.removeChild(multiplayerButton);
		mainBack.removeChild(challenge1);
		mainBack.removeChild(challenge2);

	}

	/**
	 * Down half of a touch: calls buttonContains on each button that show attached. pressUp then
	 * tests the same buttons with buttonPullOffContains.
	 */
	public void pressDown(float x, float y) {
		okButton.buttonContains(x, y);
		if (pack != 6) {
			unlockNowButton.buttonContains(x, y);
		}
		multiplayerButton.buttonContains(x, y);

	}

	/**
	 * Buttons are tested in the order OK, unlock-now, multiplayer, and at most one acts.
	 * Unlock-now hides the popup and the advert, then opens the in-app level screen with pack - 1
	 * (pack 4 passes 3). The multiplayer button switches screen only when the score snapshot is at
	 * least 300, and it does not call hide.
	 */
	public void pressUp(float x, float y, Game game, Entity main) {
		if (okButton.buttonPullOffContains(x, y)) {
			hide(main);

		} else if (pack != 6 && unlockNowButton.buttonPullOffContains(x, y)) {
			hide(main);

			game.getBase().hideAdvert();
			game.setScreen(new InAppLevelScreen(game, pack - 1));
		} else if (multiplayerButton.buttonPullOffContains(x, y) && score >= 300) {
			game.setScreen(new MultiplayerScreen(game));
		}

	}

}
