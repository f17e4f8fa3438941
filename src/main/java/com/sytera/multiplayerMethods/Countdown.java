/*
 * Runs a pre-race countdown on a text object added to the given parent entity. It steps once per
 * second while update is called each frame, and sets both its own go flag and Settings.go when it
 * reaches zero.
 */
package com.sytera.multiplayerMethods;

import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.sytera.text.AVTextObject;

public class Countdown {

	AVTextObject time;
	long countUp;
	long countDelay;

	boolean go = false;
	int countNumber;
	boolean playedBeep;
	
	public Countdown(Entity mainBack) {
		countDelay = 1000;
		countNumber = 4;
		playedBeep = false;
		Settings.go = false;
		time = new AVTextObject(Assets.multiplayerFont, "3");
		time.setPosition(-time.getWidth()/2, -time.getHeight()/2);
		// Hiding the text outside multiplayer or during ghost replay also silences the beep, which
		// checks time.visible.
		if (!Settings.isMultiplayer || Settings.replayingGhosts) {
			time.visible = false;
		}
		mainBack.addChild(time);
	}
	
	public boolean go() {
		return go;
	}
	
	public void update(Game game) {
				
		// countUp starts at 0, so the first call ticks at once from 4 to "3"; the beep plays on
		// the next tick, while countNumber is still 3.
		if (System.currentTimeMillis() - countUp > countDelay) {
			if (countNumber > 0) {
				if (playedBeep == false && countNumber == 3 && time.visible) {
					playedBeep = true;
					game.getSoundPlayer().playSound(SoundIndex.START_TIMER);
				}
				countNumber--;
				time.setText("" + countNumber);
				time.setPosition(-time.getWidth()/2, -time.getHeight()/2);
				countUp = System.currentTimeMillis();
				if (countNumber == 0) {
					time.setText("");
					time.visible = false;
					go = true;
					Settings.go = true;
				}
			}
		}
	}
	
}
