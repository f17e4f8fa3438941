/*
 * Builds and maintains the in-race overlay and adds it as children of the holder entity passed to
 * the constructor. The overlay holds the driving controls, pause and restart buttons, life tyres,
 * hit counters, timers, a level label and a hidden sending-race banner. Positions are measured
 * from the screen centre, so -width/2 is the left edge. Callers call update each frame to refresh
 * text from the global Settings counters, fetch the controls through the getters, and hide or show
 * them with enterPaused and exitPaused.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.ghosts.GhostPointer;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.screens.GameRenderer;
import com.sytera.text.AVTextObject;
import com.badlogic.gdx.math.Vector2;

public class HUD {

	/**
	 * Counts update calls so the time label is rebuilt only on every fifth call.
	 */
	int updateCount = 0;

	/**
	 * Last hit counts written to the labels; update compares them with Settings to skip unchanged
	 * text.
	 */
	int zombiesHitAmount = 0;
	int smashablesHitAmount = 0;

	/**
	 * Fixed at construction; it selects the regions for the flip and left-lean sprites and decides
	 * in addChildren whether flip is attached.
	 */
	boolean ghost = false;

	public final AVSprite flip;

	public final AVSprite leanLeft;
	public final AVSprite brake;
	public final AVSprite leanRight;

	public final AVSprite resetButton;
	public final AVSprite pauseButton;
	public final AVSprite accelerate;

	GhostPointer ghostPointer;

	public final AVSprite[] lives;
	private final AVSprite zombies, smashables;
	private final AVTextObject zombiesHit;
	private final AVTextObject smashablesHit;
	private final AVTextObject currentTime;
	private final AVTextObject targetTime;
	public final AVTextObject level;
	private final AVSprite sendingRace;

	public HUD(Entity holder, boolean ghost) {

		this.ghost = ghost;

		// Ghost mode swaps the textures of the flip and left buttons; every other control uses the
		// same region either way.
		if (ghost) {
			flip = new AVSprite(Assets.bike.getTextureRegion("camera"));
			leanLeft = new AVSprite(Assets.bike.getTextureRegion("skip"));
		} else {
			flip = new AVSprite(Assets.bike.getTextureRegion("u turn"));
			leanLeft = new AVSprite(Assets.bike.getTextureRegion("lean left"));
		}

		brake = new AVSprite(Assets.bike.getTextureRegion("brakenew"));
		leanRight = new AVSprite(Assets.bike.getTextureRegion("lean right"));

		resetButton = new AVSprite(Assets.bike.getTextureRegion("restartButton"));
		pauseButton = new AVSprite(Assets.bike.getTextureRegion("pauseButton"));
		accelerate = new AVSprite(Assets.bike.getTextureRegion("accelerator"));

		// Driving controls are drawn at 0.75 alpha; resetTint puts back this same value.
		brake.setAlpha(0.75f);
		leanLeft.setAlpha(0.75f);
		leanRight.setAlpha(0.75f);
		accelerate.setAlpha(0.75f);
		flip.setAlpha(0.75f);

		// Offsets scale 170 by width/800, so at 800 pixels wide right-lean starts at x = -400 +
		// 170 = -230 and the brake's right edge sits at 400 - 170 = 230.
		brake.setPosition((Game.getScreenWidth() / 2) - ((170 * (Game.getScreenWidth() / 800f)) + (brake.getWidth() * brake.getScaleX())),
				-(Game.getScreenHeight() / 2) + 5);
		leanLeft.setPosition(-Game.getScreenWidth() / 2 + 5, -Game.getScreenHeight() / 2 + 5);
		leanRight.setPosition(-(Game.getScreenWidth() / 2) + (170 * (Game.getScreenWidth() / 800f)), -(Game.getScreenHeight() / 2) + 5);
		flip.setPosition(-flip.getWidth() / 2, -(Game.getScreenHeight() / 2) + 5);
		accelerate.setPosition((Game.getScreenWidth() / 2) - (brake.getWidth() * brake.getScaleX()) - 10, (-Game.getScreenHeight() / 2) + 5);
		// Pause and restart use GameRenderer.zoom on the screen size to pin them to the top-right
		// corner with a 5-unit margin, restart just left of pause.
		pauseButton.setPosition((Game.getScreenWidth() * GameRenderer.zoom / 2) - pauseButton.getWidth() - 5, (Game.getScreenHeight() * GameRenderer.zoom / 2) - pauseButton.getHeight() - 5);
		resetButton.setPosition(pauseButton.getX() - (resetButton.getWidth() * resetButton.getScaleX()) - 5, (Game.getScreenHeight() * GameRenderer.zoom / 2) - resetButton.getHeight() - 5);

		addChildren(holder);
		ghostPointer = new GhostPointer(holder);

		// All three tyre sprites are created, but one is attached only for each index below
		// Settings.livesLeft, and only in multiplayer while ghosts are not replaying; with two
		// lives left, tyres 0 and 1 appear 10 and 50 units from the left edge.
		lives = new AVSprite[3];
		String truckTyre = "truckTyreNewestest";
		for (int i = 0; i < 3; i++) {

			lives[i] = new AVSprite(Assets.bike.getTextureRegion(truckTyre));
			lives[i].setPosition(-(Game.getScreenWidth() / 2) + 10 + i * 40, Game.getScreenHeight() / 2 - lives[i].getHeight() - 10);
			if (Settings.livesLeft > i && Settings.isMultiplayer && !Settings.replayingGhosts)
				holder.addChild(lives[i]);
		}

		zombies = new AVSprite(Assets.shop.getTextureRegion("level-complete-asset_0004_zombie-head-icon"));
		smashables = new AVSprite(Assets.shop.getTextureRegion("level-complete-asset_0005_objects-icon"));

		zombiesHit = new AVTextObject(Assets.multiplayerFont, "0/" + Settings.zombieAmount);
		smashablesHit = new AVTextObject(Assets.multiplayerFont, "0/" + Settings.smashableAmount);
		currentTime = new AVTextObject(Assets.multiplayerFont, "Time:");
		targetTime = new AVTextObject(Assets.multiplayerFont, "Target: ");
		level = new AVTextObject(Assets.multiplayerFont, Settings.pack + "-" + Settings.level);
		level.setPosition(-(level.getWidth()) / 2, Game.getScreenHeight() / 2 - level.getHeight() - 10);
		// Score icons, counters, timers and level label are attached only outside multiplayer,
		// though they are created and positioned in both modes.
		if (!Settings.isMultiplayer) {
			holder.addChild(zombies);
			holder.addChild(smashables);
			holder.addChild(zombiesHit);
			holder.addChild(smashablesHit);
			holder.addChild(targetTime);
			holder.addChild(level);
			holder.addChild(currentTime);
		}

		// The rest of the layout hangs off the zombie icon: smashables 150 units to its right,
		// each counter beside its icon, the time row 45 units higher.
		zombies.setPosition(-(Game.getScreenWidth() / 2) + 10, Game.getScreenHeight() / 2 - zombies.getHeight() - 40);
		smashables.setPosition(zombies.getX() + 150, zombies.getY());
		smashables.setScale(0.65f);

		zombies.setScale(0.8f);
		zombiesHit.setScale(0.8f);
		smashablesHit.setScale(0.8f);

		zombiesHit.setPosition(zombies.getX() + zombies.getWidth() + 5, zombies.getY());
		smashablesHit.setPosition(smashables.getX() + smashables.getWidth(), smashables.getY());
		currentTime.setPosition(zombies.getX(), zombies.getY() + 45 + zombies.getHeight() - currentTime.getHeight());
		targetTime.setPosition(currentTime.getX() + 150, currentTime.getY());

		targetTime.setScale(0.65f);
		currentTime.setScale(0.65f);

		// Always attached but hidden; showSendingRace only flips this flag.
		sendingRace = new AVSprite(Assets.parallax5.getTextureRegion("sending race"));
		holder.addChild(sendingRace);
		sendingRace.visible = false;
		sendingRace.setPosition(-sendingRace.getWidth() / 2, 0);

	}

	public void showSendingRace(boolean show) {
		sendingRace.visible = show;
	}

	/**
	 * Divides by 1000 before showing, so 45500 becomes "Target: 45.5".
	 */
	public void setTarget(float target) {
		targetTime.setText("Target: " + (target / 1000f));
	}

	public void setGhostPointScale(float scaleY) {
		ghostPointer.setScale(scaleY);
	}

	public void updateGhostArrow(Vector2 currentPoint, Vector2 ghostPoint) {
		ghostPointer.point(currentPoint, ghostPoint);
	}

	/**
	 * Flip is attached only in ghost mode; the other six controls always are.
	 */
	public void addChildren(Entity holder) {

		holder.addChild(brake);
		holder.addChild(accelerate);
		holder.addChild(resetButton);
		holder.addChild(pauseButton);
		if (ghost)
			holder.addChild(flip);
		holder.addChild(leanLeft);
		holder.addChild(leanRight);
	}

	/**
	 * Time text is rebuilt from Settings.levelTime every fifth call, and each counter only when
	 * the global hit count exceeds the value last written, so frames without a new hit build no
	 * strings.
	 */
	public void update(float deltaTime) {

		updateCount++;

		if (updateCount >= 5) {
			currentTime.setText("Time: " + (Settings.levelTime / 1000f));
			updateCount = 0;
		}

		if (zombiesHitAmount < Settings.zombiesHit) {
			zombiesHit.setText(Settings.zombiesHit + "/" + Settings.zombieAmount);
			zombiesHitAmount = Settings.zombiesHit;
		}

		if (smashablesHitAmount < Settings.smashablesHit) {
			smashablesHit.setText(Settings.smashablesHit + "/" + Settings.smashableAmount);
			smashablesHitAmount = Settings.smashablesHit;
		}

	}

	/**
	 * Restores the four driving controls to white at the constructor's 0.75 alpha; flip, pause and
	 * restart are left unchanged.
	 */
	public void resetTint() {
		leanLeft.setTint(1, 1, 1, 0.75f);
		leanRight.setTint(1, 1, 1, 0.75f);
		accelerate.setTint(1, 1, 1, 0.75f);
		brake.setTint(1, 1, 1, 0.75f);
	}

	public AVSprite getResetButton() {
		return resetButton;

	}

	public AVSprite getbrake() {
		return brake;
	}

	public AVSprite getleanLeft() {
		return leanLeft;
	}

	public AVSprite getleanRight() {
		return leanRight;
	}

	public AVSprite getPauseButton() {
		return pauseButton;
	}

	public AVSprite getFlipButton() {
		return flip;
	}

	public AVSprite getAccelerateButton() {
		return accelerate;
	}

	public void setRage(float f) {
	}

	/**
	 * Hides all seven controls; tyres, counters and labels keep their state.
	 */
	public void enterPaused() {

		brake.visible = false;
		leanLeft.visible = false;
		leanRight.visible = false;
		flip.visible = false;
		accelerate.visible = false;
		pauseButton.visible = false;
		resetButton.visible = false;

	}

	/**
	 * Flip's flag is set here even when it was never attached outside ghost mode.
	 */
	public void exitPaused() {

		brake.visible = true;
		leanLeft.visible = true;
		leanRight.visible = true;
		flip.visible = true;
		accelerate.visible = true;

		pauseButton.visible = true;
		resetButton.visible = true;
	}

}
