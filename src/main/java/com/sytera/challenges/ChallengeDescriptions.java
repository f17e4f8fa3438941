/*
 * Holds the challenge texts and the shared completion flags. challengeDescriptions[r][c] describes
 * the test ChallengeCheck makes for flag challengesCompleted[r][c], and the challenges in row r
 * together unlock truck r+1.
 */
package com.sytera.challenges;

public class ChallengeDescriptions
{
	public static final String SAVE_CHALLENGES = "SAVE_TRUCK_TASKS";
	/**
	 * Starts at -1.
	 */
	public static int truckToEquip = -1;
	
	public static String[][] challengeDescriptions = 
    	{
			{ "Complete 4 levels", "Score 300 points in pack 1", "" },
			{ "Score 1000 points in pack 1", "Win 5 games in multiplayer", "Invite a friend to multiplayer", },
			{ "Score 1000 points in pack 2", "10x backflips in a level", "Complete a level in 10 seconds" },
			{ "Score 1000 points in pack 3", "Publish race to facebook", "Crush 200 crushable items" },
			{ "Score 1000 points in pack 4", "Get 3 seconds of air time in a jump", "Reach a multiplayer score of 30,000"  },
			{ "Score 1000 points in pack 4", "Get 3 seconds of air time in a jump", "Reach a multiplayer score of 30,000"  },
    	};
	
	/**
	 * Five rows of three flags, all starting false. Row 0 has two challenges, so its third text is
	 * empty.
	 */
	public static boolean[][] challengesCompleted = new boolean[5][3];
}
