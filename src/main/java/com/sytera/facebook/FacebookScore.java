/*
 * Holds one scoreboard entry: a player's name and their score.
 */
package com.sytera.facebook;

public class FacebookScore {
	public String name;
	public int score;

	public FacebookScore(String name, int score) {
		this.name = name;
		this.score = score;
	}
}
