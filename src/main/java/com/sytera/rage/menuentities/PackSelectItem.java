/*
 * Builds one tile of a pack-select scroll view, choosing its image from the area number. The
 * constructor reads Settings to decide whether the tile starts dimmed with a lock icon. update
 * re-checks the unlock rules each frame, so a tile can open while it is shown, and runs a delayed
 * grow-and-brighten pulse for the pack named by Settings.packUnlocked. A click opens the level
 * screen, shows the unlock popup, or reports an ad click.
 */
package com.sytera.rage.menuentities;

import com.sytera.challenges.PackChallengeCheck;
import com.sytera.gdxutils.AVScrollViewItem;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.entities.LevelUnlockPopup;
import com.sytera.rage.screens.LevelSelectScreen;

public class PackSelectItem extends AVScrollViewItem {
	/**
	 * Brightness for the reveal pulse; it starts at 0.5, the dimmed tint, so brightening continues
	 * from the locked look.
	 */
	float tint = 0.5f;
	boolean timeIt = false;
	long delayTime = 0;
	private final int area;
	/**
	 * The constructor checks only areas 2 to 5, so every other area keeps true.
	 */
	boolean packUnlocked = true;
	/**
	 * One-shot guard so the reveal timer starts only once.
	 */
	boolean unlocked = false;
	boolean pulseUp = false;
	boolean pulseDown = false;

	private AVSprite zone;
	private final AVSprite lock;
	Entity main;
	LevelUnlockPopup levPop;

	public PackSelectItem(int area, Entity main, LevelUnlockPopup levPop) {
		this.main = main;
		this.levPop = levPop;

		this.area = area;
		switch (area) {
		case 0:
			zone = new AVSprite(Assets.packSelect.getTextureRegion("packAd1"));
			break;
		case 1:
			zone = new AVSprite(Assets.packSelect.getTextureRegion("pack_1"));
			break;
		case 2:
			zone = new AVSprite(Assets.packSelect.getTextureRegion("pack_2"));
			break;
		case 3:
			zone = new AVSprite(Assets.packSelect.getTextureRegion("pack_3"));
			break;
		case 4:
			zone = new AVSprite(Assets.packSelect.getTextureRegion("pack_4"));
			break;
		case 5:
			zone = new AVSprite(Assets.packSelect.getTextureRegion("pack_5"));
			break;
		case 6:
			zone = new AVSprite(Assets.packSelect.getTextureRegion("pack_6"));
			break;
		case 7:
			zone = new AVSprite(Assets.packSelect.getTextureRegion("packAd2"));
			break;
		default:
			zone = new AVSprite(Assets.packSelect.getTextureRegion("pack_1"));
			break;
		}

		lock = new AVSprite(Assets.titleSheet.getTextureRegion("assetes-to-cut-flattend"));
		lock.visible = false;

		// A pack counts as unlocked when every level of the previous pack is done
		if (area < 6 && area > 1) {
			// Area n reads row n-2, so area 3 checks levelsDone[1][0] to [9]; one false entry
			// clears packUnlocked.
			for (int i = 0; i < 10; i++) {
				if (!Settings.levelsDone[area - 2][i]) {
					packUnlocked = false;
				}
			}
		}

		// Areas 0 and 7 are ad tiles and never locked
		if (area != 0 && area != 7) {

			if (area == 4) {
				if (PackChallengeCheck.getTotalPoints() < 2500 || PackChallengeCheck.MultiplayerWithFriends < 2) {
					if (Settings.packsUnlocked[area - 1]) {

					} else {
						zone.setTint(.5f, .5f, .5f, 1);
						lock.visible = true;
					}
				}
			} else {
				// Both locked branches do the same thing, so these areas start locked exactly when
				// packsUnlocked[area - 1] is false; finished levels can only open them later, in
				// update.
				if (Settings.packsUnlocked[area - 1]) {
				} else if (area > 1 && area != 4 && area != 5 && !packUnlocked) {
					if (!Settings.packsUnlocked[area - 1]) {
						zone.setTint(.5f, .5f, .5f, 1);
						lock.visible = true;
					}
				} else {
					zone.setTint(.5f, .5f, .5f, 1);
					lock.visible = true;
				}
			}

		}

		// The pack awaiting its reveal starts dim so the pulse can brighten it.
		if (area == Settings.packUnlocked) {
			zone.setTint(.5f, .5f, .5f, 1);
		}

		addChild(zone);
		addChild(lock);
		lock.setPosition(zone.getWidth() - lock.getWidth() - 15, 15);

		// Scaling about the centre makes the pulse grow evenly on all sides.
		zone.setScaleCenter(zone.getWidth() / 2, zone.getHeight() / 2);

	}

	@Override
	public void update() {

		if (area == 4) {

			if (PackChallengeCheck.getTotalPoints() >= 2500 && PackChallengeCheck.MultiplayerWithFriends >= 2) {

				if (area != Settings.packUnlocked) {
					zone.setTint(1f, 1f, 1f, 1);
				}

				lock.visible = false;
			}

		} else if (area == 5) {

			if (PackChallengeCheck.getTotalPoints() >= 3750 && packUnlocked && area != Settings.packUnlocked) {
				zone.setTint(1f, 1f, 1f, 1);
			}
			if (PackChallengeCheck.getTotalPoints() >= 3750 && packUnlocked) {
				lock.visible = false;
			}

		}
		else if(area == 6) {

			// Area 6 is re-dimmed every frame, and update never hides its lock.
			zone.setTint(.5f, .5f, .5f, 1);

		}
		else {
			// Covers areas 0-3 and 7. Area 0 fails area > 1 and area 7 keeps packUnlocked true, so
			// ad tiles never index packsUnlocked.
			if (area > 1 && !packUnlocked && !(Settings.packsUnlocked[area - 1])) {
			} else {
				if (area != Settings.packUnlocked) {
					zone.setTint(1f, 1f, 1f, 1);
				}
				lock.visible = false;
			}
		}

		// Settings.packUnlocked stays set until a click resets it to -1, so the unlocked flag
		// stops the timer from restarting every frame.
		if (Settings.packUnlocked == area && !unlocked) {

			unlocked = true;
			timeIt = true;
			delayTime = System.currentTimeMillis();

		}

		if (timeIt && (System.currentTimeMillis() - delayTime) > 500) {
			pulseUp = true;
			timeIt = false;
		}

		// At 0.01 per update the scale rises from 1.0 to 1.3 in about 30 updates and falls back in
		// about 30 more. Over the same steps tint climbs from 0.5 to 1 in about 50 and is clamped
		// there. This runs after the unlock branch above, so it overrides that branch's tint.
		if (pulseUp) {

			if (zone.getScaleX() < 1.3f) {
				zone.setScale(zone.getScaleX() + 0.01f);
			} else {
				pulseUp = false;
				pulseDown = true;
			}

			if (tint < 1f) {
				tint += 0.01f;
			}

			if (tint > 1) {
				tint = 1;
			}

			zone.setTint(tint, tint, tint, 1);

		} else if (pulseDown) {

			if (zone.getScaleX() > 1.0f) {
				zone.setScale(zone.getScaleX() - 0.01f);
			} else if (zone.getScaleX() <= 1.0f) {
				zone.setScale(1f);
				pulseDown = false;
			}

			if (tint < 1f) {
				tint += 0.01f;
			}

			if (tint > 1) {
				tint = 1;
			}

			zone.setTint(tint, tint, tint, 1);

		}

	}

	@Override
	public void setTint(float r, float g, float b, float a) {

	}

	@Override
	public void setState(boolean locked) {

	}

	@Override
	protected void onUp(float pTouchAreaLocalX, float pTouchAreaLocalY) {

	}

	@Override
	protected void onMove(float pTouchAreaLocalX, float pTouchAreaLocalY) {

	}

	@Override
	protected void onClick(float pTouchAreaLocalX, float pTouchAreaLocalY, Game game) {

		// Area 1, area 2 or 3 with its levelsDone row complete, or any area 1-5 with its
		// packsUnlocked flag set opens directly; area 6 never does.
		if (area < 6 && area > 0 && (((area > 1 && packUnlocked && area != 4 && area != 5) || (Settings.packsUnlocked[area - 1]) || (area == 1)))) {
			Settings.pack = area;
			// Clearing packUnlocked ends the pending reveal so it won't replay.
			Settings.packUnlocked = -1;
			game.setScreen(new LevelSelectScreen(game));
		} else if (area == 4 && PackChallengeCheck.getTotalPoints() >= 2500 && PackChallengeCheck.MultiplayerWithFriends >= 2) {
			Settings.pack = area;
			Settings.packUnlocked = -1;
			game.setScreen(new LevelSelectScreen(game));
		} else if (area == 5 && PackChallengeCheck.getTotalPoints() >= 3750 && packUnlocked) {
			Settings.pack = area;
			Settings.packUnlocked = -1;
			game.setScreen(new LevelSelectScreen(game));
		} else if (area < 7 && area > 0) {
			levPop.show(main, area);
		} else if (area == 0) {
			game.getBase().adClicked("com.sytera.angrygrantoss");
		} else if (area == 7) {
			game.getBase().adClicked("com.sytera.angrygranrun");
		}

	}

	@Override
	protected void onPress(float pTouchAreaLocalX, float pTouchAreaLocalY) {

	}

	@Override
	public boolean contains(float tX, float tY) {
		return zone.contains(tX, tY);
	}

	@Override
	protected void onRelease(float pTouchAreaLocalX, float pTouchAreaLocalY) {

	}

	@Override
	protected boolean onUps(float pTouchAreaLocalX, float pTouchAreaLocalY) {
		return false;
	}

	@Override
	public float getWidth() {
		return zone.getWidth();
	}

}
