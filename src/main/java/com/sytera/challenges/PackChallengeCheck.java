package com.sytera.challenges;

import com.sytera.rage.Settings;

/**
 * What the pack unlocks count besides finished levels.
 */
public class PackChallengeCheck {
	/**
	 * How many multiplayer games are against Facebook friends.
	 */
	public static int MultiplayerWithFriends = 0;

	/**
	 * The sum of every level score, worked out anew on each call.
	 */
	public static int getTotalPoints() {
		int total = 0;
		for (int[] pack : Settings.levelScores) {
			for (int score : pack) {
				total += score;
			}
		}
		return total;
	}
}
