/*
 * Level variant that replays two stored ghost runs instead of driving a player bike. setupGhost
 * builds one sprite holder per ghost from Settings.previousGhost1 and previousGhost2, and
 * ghostUpdate advances both readers on each step. The camera follows whichever ghost the following
 * field selects, and swapGhostFollowing toggles it. The replay counts as finished only when both
 * ghosts report done.
 */
package com.sytera.rage.physics;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.ghosts.ReadInGhost;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.sound.SoundPlayer;
import com.badlogic.gdx.physics.box2d.World;

public class ReplayGhostLevel extends Level {
	ReadInGhost ghostReadIn2;
	Entity[] ghostTruckHolders2;

	/**
	 * A value of 0 makes the camera track ghostReadIn2; any other value tracks ghostReadIn.
	 */
	int following = 0;

	public ReplayGhostLevel(final World world, final float PTM_RATIO,
			final SoundPlayer soundPlayer, final Game game) {
		super(world, PTM_RATIO, soundPlayer, game);
	}

	/**
	 * Centres the view on the followed ghost. Its x is shifted by a quarter of the truck width and
	 * its y lowered by 50, then both are negated and scaled, so the level moves opposite to the
	 * ghost.
	 */
	public void updateSinglePlayerCamera(float dt) {

		if (following == 0) {
			x = -(ghostReadIn2.getCurrentX() + truck.getWidth() / 4) * scaleX;
			y = -(ghostReadIn2.getCurrentY() - 50) * scaleY;
		} else {
			x = -(ghostReadIn.getCurrentX() + truck.getWidth() / 4) * scaleX;
			y = -(ghostReadIn.getCurrentY() - 50) * scaleY;
		}

	}

	public boolean getGhostsFinished() {
		return ghostReadIn.getGhostDone() && ghostReadIn2.getGhostDone();
	}

	public void swapGhostFollowing() {
		if (following == 0) {
			following = 1;
		} else {
			following = 0;
		}

	}

	public void setupGhost() {
		ghostReadIn = new ReadInGhost(Settings.previousGhost1, 0, 1, this);
		ghostReadIn2 = new ReadInGhost(Settings.previousGhost2, 1, 2, this);

		// Each array holds one entry. The holder is created even when the ghost type is empty, so
		// update always gets a non-null holder, but it is attached to the level only when a type
		// exists.
		ghostTruckHolders = new Entity[1];
		ghostTruckHolders2 = new Entity[1];

		for (int loop = 0; loop < ghostTruckHolders.length; loop++) {

			ghostTruckHolders[loop] = new Entity();

			// The body sprite is centred on the holder and then moved by the ghost's recorded
			// offsets. It and the wheels all get the same translucent tint.
			if (!ghostReadIn.getGhostType().equals("")) {
				ghostTruck = new AVSprite(
						Assets.bike.getTextureRegion(ghostReadIn.getGhostType()));
				ghostTruck.setPosition(-ghostTruck.getWidth() / 2
						- ghostReadIn.getXOffset(), -ghostTruck.getHeight() / 2
						- ghostReadIn.getYOffset());
				ghostTruck.setTint(0f, 1f, 0.7f, 0.4f);
				ghostTruckHolders[loop].addChild(ghostTruck);

				// Wheels are added only when a tyre texture is named, at x offsets of 20 and -65
				// and a y offset of -42.
				if (!ghostReadIn.getGhostTyre().equals("")) {
					AVSprite backWheel = new AVSprite(
							Assets.bike.getTextureRegion(ghostReadIn
									.getGhostTyre()));
					AVSprite frontWheel = new AVSprite(
							Assets.bike.getTextureRegion(ghostReadIn
									.getGhostTyre()));
					ghostTruckHolders[loop].addChild(backWheel);
					ghostTruckHolders[loop].addChild(frontWheel);
					frontWheel.setPosition(20, -42);
					backWheel.setPosition(-65, -42);
					frontWheel.setTint(0f, 1f, 0.7f, 0.4f);
					backWheel.setTint(0f, 1f, 0.7f, 0.4f);
				}

				addChild(ghostTruckHolders[loop]);
			}
		}
		for (int loop = 0; loop < ghostTruckHolders2.length; loop++) {

			ghostTruckHolders2[loop] = new Entity();

			if (!ghostReadIn2.getGhostType().equals("")) {
				// Reuses the ghostTruck field, so after setup that field refers to the second
				// ghost's body.
				ghostTruck = new AVSprite(
						Assets.bike.getTextureRegion(ghostReadIn2.getGhostType()));
				ghostTruck.setPosition(-ghostTruck.getWidth() / 2
						- ghostReadIn2.getXOffset(), -ghostTruck.getHeight()
						/ 2 - ghostReadIn2.getYOffset());
				ghostTruck.setTint(0f, 1f, 0.7f, 0.4f);
				ghostTruckHolders2[loop].addChild(ghostTruck);

				if (!ghostReadIn2.getGhostTyre().equals("")) {
					AVSprite backWheel = new AVSprite(
							Assets.bike.getTextureRegion(ghostReadIn2
									.getGhostTyre()));
					AVSprite frontWheel = new AVSprite(
							Assets.bike.getTextureRegion(ghostReadIn2
									.getGhostTyre()));
					ghostTruckHolders2[loop].addChild(backWheel);
					ghostTruckHolders2[loop].addChild(frontWheel);
					frontWheel.setPosition(20, -42);
					backWheel.setPosition(-65, -42);
					frontWheel.setTint(0f, 1f, 0.7f, 0.4f);
					backWheel.setTint(0f, 1f, 0.7f, 0.4f);
				}

				addChild(ghostTruckHolders2[loop]);
			}

		}

	}

	public void ghostUpdate(float dt) {
		if (Settings.isMultiplayer || !Settings.isMultiplayer) {
			ghostReadIn.update(dt, ghostTruckHolders);
			ghostReadIn2.update(dt, ghostTruckHolders2);
		}
	}
}
