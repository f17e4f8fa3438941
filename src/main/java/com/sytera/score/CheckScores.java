/*
 * Works out the text shown on a level's result screen and a points total from the finish time,
 * zombies hit and objects hit. It compares them against the counts in Settings and a per-level
 * target time held in the nested Scores enum. Every lookup turns the 1-based Settings.level and
 * Settings.pack into an enum index, so both must be set before these methods run. checkScore adds
 * up to 50 points for time, 30 for zombies and 20 for smashables.
 */
package com.sytera.score;

import com.sytera.rage.Settings;

import java.text.DecimalFormat;

public class CheckScores {

	int timeArray[];
	int zombieArray[];
	int objectArray[];
	int score = 0;

	public String getObjectsHit(int objectsHit) {
		return objectsHit + "/" + Settings.smashableAmount;
	}

	public String getZombiesHit(int zombiesHit) {
		return zombiesHit + "/" + Settings.zombieAmount;
	}

	public String getTime(float time) {
		return trimToDecimalPlace(time, 3) + " sec";
	}

	public String getTargetTime() {
		// Target times are stored in milliseconds, hence the division by 1000. If LEVELS_PER_PACK
		// is 10, pack 2 level 3 gives index 2 + 10 = 12, which is P2_LEVEL_3.
		return trimToDecimalPlace((Scores.values()[Settings.level - 1 + (Settings.pack - 1) * Settings.LEVELS_PER_PACK].getTime()) / 1000f,
				3)
				+ " sec";
	}

	public float getTarget() {
		return Scores.values()[Settings.level - 1 + (Settings.pack - 1) * Settings.LEVELS_PER_PACK].getTime();
	}

	/**
	 * For places 3 the pattern becomes "#.###". DecimalFormat drops trailing zeros, so 2.5 prints
	 * as "2.5", and places 0 gives "#", a whole number.
	 */
	private String trimToDecimalPlace(double num, int places) {
		String formatPlaces = "#";
		if (places > 0) {
			formatPlaces += ".";
			for (int i = 0; i < places; i++) {
				formatPlaces += "#";
			}
		}
		DecimalFormat df = new DecimalFormat(formatPlaces);
		return df.format(num);
	}

	/**
	 * time is divided by the enum value directly, so it must be in milliseconds like the targets.
	 */
	public int checkScore(int time, int zombiesHit, int objectsHit) {
		int points = 0;

		int timeScore = 0;
		int zombieScore = 0;
		int objectsScore = 0;

		float floatTime = time;
		try {

			// Example: time 23000 against a 20000 target gives 115, which falls in the "> 110"
			// band for 30 points. A time at or under the target gives 50. If anything here throws,
			// all three scores stay 0: time then earns 50 and the other two earn nothing.
			timeScore = (int) ((floatTime / Scores.values()[Settings.level - 1 + (Settings.pack - 1) * Settings.LEVELS_PER_PACK].getTime()) * 100);
			// A level with no zombies counts as fully cleared rather than dividing by zero; the
			// same holds for smashables below.
			if (Settings.zombieAmount > 0)
				zombieScore = (int) (((float) zombiesHit / (float) Settings.zombieAmount) * 100);
			else
				zombieScore = 100;
			if (Settings.smashableAmount > 0)
				objectsScore = (int) (((float) objectsHit / (float) Settings.smashableAmount) * 100);
			else
				objectsScore = 100;
		} catch (Exception e) {
			System.out.println("ERROR in score check " + e.toString());
		}
		// time as a percentage of the level's target time
		if (timeScore > 120)
			points += 10;
		else if (timeScore > 115)
			points += 20;
		else if (timeScore > 110)
			points += 30;
		else if (timeScore > 100)
			points += 40;
		else
			points += 50;

		// Example: 5 of 10 zombies gives zombieScore 50, and 50 * 30 / 100 adds 15 points.
		if (zombieScore != 0)
			points += (int) ((zombieScore * 30) / 100f);
		if (objectsScore != 0)
			points += (int) ((objectsScore * 20) / 100f);

		return points;
	}

	/**
	 * The index formula relies on ordinal order, so constants must stay pack-major: ten levels of
	 * pack 1, then pack 2, and so on.
	 */
	public enum Scores {

		P1_LEVEL_1(20000), P1_LEVEL_2(20000), P1_LEVEL_3(22500), P1_LEVEL_4(12000), P1_LEVEL_5(
				18000), P1_LEVEL_6(16000), P1_LEVEL_7(38000), P1_LEVEL_8(
				27500), P1_LEVEL_9(40000), P1_LEVEL_10(27500), P2_LEVEL_1(
				35000), P2_LEVEL_2(20000), P2_LEVEL_3(20000), P2_LEVEL_4(
				50000), P2_LEVEL_5(35000), P2_LEVEL_6(30000), P2_LEVEL_7(
				35000), P2_LEVEL_8(12000), P2_LEVEL_9(40000), P2_LEVEL_10(
				33000), P3_LEVEL_1(40000), P3_LEVEL_2(22000), P3_LEVEL_3(
				15000), P3_LEVEL_4(30000), P3_LEVEL_5(60000), P3_LEVEL_6(
				20000), P3_LEVEL_7(18000), P3_LEVEL_8(35000), P3_LEVEL_9(
				35000), P3_LEVEL_10(35000), P4_LEVEL_1(33000), P4_LEVEL_2(
				33000), P4_LEVEL_3(52000), P4_LEVEL_4(50000), P4_LEVEL_5(
				40000), P4_LEVEL_6(50000), P4_LEVEL_7(17000), P4_LEVEL_8(
				47500), P4_LEVEL_9(35000), P4_LEVEL_10(65000), P5_LEVEL_1(
				33000), P5_LEVEL_2(37500), P5_LEVEL_3(42000), P5_LEVEL_4(
				32500), P5_LEVEL_5(40000), P5_LEVEL_6(47500), P5_LEVEL_7(
				38000), P5_LEVEL_8(55000), P5_LEVEL_9(45000), P5_LEVEL_10(
				62500);

		private final int time;

		Scores(int time) {
			this.time = time;
		}

		public int getTime() {
			return time;
		}
	}
}
