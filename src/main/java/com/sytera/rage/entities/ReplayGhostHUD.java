/*
 * Extends HUD for ghost replays: it adds a "viewing race" banner centred along the top edge and
 * overrides addChildren so that only the reset, pause, flip and lean-left controls are attached.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;

public class ReplayGhostHUD extends HUD {

	AVSprite ghostTitle = new AVSprite(Assets.parallax5.getTextureRegion("viewing race"));

	public ReplayGhostHUD(Entity holder) {
		super(holder, true);

		ghostTitle.setPosition(-ghostTitle.getWidth() / 2, (Game.getScreenHeight() / 2) - ghostTitle.getHeight());
		holder.addChild(ghostTitle);

	}

	@Override
	public void addChildren(Entity holder) {
		holder.addChild(resetButton);
		holder.addChild(pauseButton);

		holder.addChild(flip);

		holder.addChild(leanLeft);

	}

}
