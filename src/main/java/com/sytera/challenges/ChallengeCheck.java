/*
 * Tracks the truck-unlock challenges. Each static check tests one condition, sets its flag in
 * ChallengeDescriptions.challengesCompleted[row][col] once, and counts it in this class's
 * challengesCompleted[row]. When a row's count reaches its target (2 for row 0, 3 for rows 1 to 4)
 * and truck row+1 is not yet owned, the check sets Settings.trucksOwned[row+1] and reports the
 * unlock through its return value. The flag grid and the counters must stay in step, because a
 * flag that is already set is never counted again. Callers update the static tallies such as
 * backFlipsDone, airTime and itemsCrushed before calling the matching check.
 */
package com.sytera.challenges;

import com.sytera.rage.Settings;

public class ChallengeCheck {

    /**
     * Running crush total; crushed200 completes challenge [3][2] once it is 200 or more.
     */
    public static int itemsCrushed = 0;

    /**
     * Backflip total; doneBackFlips needs at least 10.
     */
    public static int backFlipsDone;
    public static boolean under10Secs, won5multiplayer,friendInvited;
    /**
     * doneInAir compares airTime with 3.
     */
    public static int airTime, multiplayerScore;

    /**
     * Completed-challenge count per row, indexed like the first dimension of
     * ChallengeDescriptions.challengesCompleted. Row 0 unlocks truck 1 at 2, and rows 1 to 4
     * unlock trucks 2 to 5 at 3.
     */
    public static int[] challengesCompleted = new int[5];

    /**
     * Returns the truck index this call unlocked (1 to 5), or 0. Pack p reads
     * Settings.levelScores[p - 1], so p must be at least 1 and within that array.
     */
    public static int checkPackScore(int p) {
        int taskReturn = 0;
        int score = 0;
        // Exactly ten levels are summed per pack.
        for (int i = 0; i < 10; i++) {
            score += Settings.levelScores[p - 1][i];
        }

        // Pack 1 at 300 or more completes [0][1]. If that unlocks truck 1, the method returns 1 at
        // once, so the pack 1 check at 1000 is reached on a later call. Example: scores summing to
        // 1200 with [0][0] already done return 1 here.
        if (p == 1 && score >= 300) {
            if (!ChallengeDescriptions.challengesCompleted[0][1]) {
                ChallengeDescriptions.challengesCompleted[0][1] = true;
                challengesCompleted[0]++;
                if (challengesCompleted[0] == 2 && !Settings.trucksOwned[1]) {
                    taskReturn = 1;
                    Settings.trucksOwned[1] = true;
                    return taskReturn;
                }
            }
        }
        // Only the branch whose p matches can run, and each completes the first challenge of row
        // p. Example: p = 3 with a sum of 1000, and [3][1] and [3][2] already done, makes the
        // count 3, unlocks truck 4 and returns 4.
        if (p == 1 && score >= 1000) {
            if (!ChallengeDescriptions.challengesCompleted[1][0]) {
                ChallengeDescriptions.challengesCompleted[1][0] = true;
                challengesCompleted[1]++;
                if (challengesCompleted[1] == 3 && !Settings.trucksOwned[2]) {
                    taskReturn = 2;
                    Settings.trucksOwned[2] = true;
                }
            }
        } else if (p == 2 && score >= 1000) {
            if (!ChallengeDescriptions.challengesCompleted[2][0]) {
                ChallengeDescriptions.challengesCompleted[2][0] = true;
                challengesCompleted[2]++;
                if (challengesCompleted[2] == 3 && !Settings.trucksOwned[3]) {
                    taskReturn = 3;
                    Settings.trucksOwned[3] = true;
                }
            }
        } else if (p == 3 && score >= 1000) {
            if (!ChallengeDescriptions.challengesCompleted[3][0]) {
                ChallengeDescriptions.challengesCompleted[3][0] = true;
                challengesCompleted[3]++;
                if (challengesCompleted[3] == 3 && !Settings.trucksOwned[4]) {
                    taskReturn = 4;
                    Settings.trucksOwned[4] = true;
                }
            }
        } else if (p == 4 && score >= 1000) {
            if (!ChallengeDescriptions.challengesCompleted[4][0]) {
                ChallengeDescriptions.challengesCompleted[4][0] = true;
                challengesCompleted[4]++;
                if (challengesCompleted[4] == 3 && !Settings.trucksOwned[5]) {
                    taskReturn = 5;
                    Settings.trucksOwned[5] = true;
                }
            }
        }

        return taskReturn;
    }

    public static boolean messageSent() {
        boolean taskReturn = false;
        // Any post count above zero completes [3][1].
        if (Settings.messagesPostedOnFacebook > 0) {
            if (!ChallengeDescriptions.challengesCompleted[3][1]) {
                ChallengeDescriptions.challengesCompleted[3][1] = true;
                challengesCompleted[3]++;
                if (challengesCompleted[3] == 3 && !Settings.trucksOwned[4]) {
                    taskReturn = true;
                    Settings.trucksOwned[4] = true;
                }
            }
        }

        return taskReturn;
    }
    
    public static boolean friendInvite( boolean invited )
    {
    	boolean taskReturn = false;
    	if( invited )
    	{
    		// The invite only counts once truck 1 is owned.
    		if( Settings.trucksOwned[1] )
    		{
		    	if( !ChallengeDescriptions.challengesCompleted[1][2] )
		        {
		        	ChallengeDescriptions.challengesCompleted[1][2] = true;
		            challengesCompleted[1]++;
		            if( challengesCompleted[1] == 3 && !Settings.trucksOwned[2] )
		            {
		            	taskReturn = true;
		            	Settings.trucksOwned[2] = true;
		            }
		        }
    		}
    	}
        return taskReturn;
    }
    /**
     * Five or more wins complete [1][1]; lower values leave it open for a later call.
     */
    public static boolean multiplayerWins( float wins )
    {
    	boolean taskReturn = false;
    	if( !ChallengeDescriptions.challengesCompleted[1][1])
        {
    		if( wins >= 5 )
        	{
	        	ChallengeDescriptions.challengesCompleted[1][1] = true;
	            challengesCompleted[1]++;
	            if( challengesCompleted[1] == 3 && !Settings.trucksOwned[2] )
	            {
	            	taskReturn = true;
	            	Settings.trucksOwned[2] = true;
	            }
        	}
        }
        return taskReturn;
    }

    /**
     * A score of 30000 or more completes [4][2].
     */
    public static boolean multiplayerScore( float score )
    {
    	boolean taskReturn = false;
    	if( !ChallengeDescriptions.challengesCompleted[4][2])
        {
    		if( score >= 30000 )
        	{
	        	ChallengeDescriptions.challengesCompleted[4][2] = true;
	            challengesCompleted[4]++;
	            if( challengesCompleted[4] == 3 && !Settings.trucksOwned[5] )
	            {
	            	taskReturn = true;
	            	Settings.trucksOwned[5] = true;
	            }
        	}
        }
        return taskReturn;
    }

    /**
     * Counts done levels over all five packs of ten. Four or more completes [0][0], which can be
     * the second row-0 completion that unlocks truck 1.
     */
    public static boolean levelsCompleted() {
        int completed = 0;
        boolean taskReturn = false;
        for (int m = 0; m < 5; m++) {
            for (int i = 0; i < 10; i++) {
                if (Settings.levelsDone[m][i]) {
                    completed++;
                }
            }
        }
        if (completed >= 4) {
            if (!ChallengeDescriptions.challengesCompleted[0][0]) {
                ChallengeDescriptions.challengesCompleted[0][0] = true;
                challengesCompleted[0]++;
                if (challengesCompleted[0] == 2 && !Settings.trucksOwned[1]) {
                    taskReturn = true;
                    Settings.trucksOwned[1] = true;
                }
            }
        }
        return taskReturn;
    }

    public static boolean doneBackFlips() {
        boolean taskReturn = false;
        // Only counts while truck 2 or truck 3 is owned.
        if (Settings.trucksOwned[2] || Settings.trucksOwned[3]) {
            if (!ChallengeDescriptions.challengesCompleted[2][1]) {
                if (backFlipsDone >= 10) {
                    ChallengeDescriptions.challengesCompleted[2][1] = true;
                    challengesCompleted[2]++;
                    if (challengesCompleted[2] == 3
                            && !Settings.trucksOwned[3]) {
                        taskReturn = true;
                        Settings.trucksOwned[3] = true;
                    }
                }
            }
        }
        return taskReturn;

    }

    public static boolean doneInAir() {
        boolean taskReturn = false;
        // Only counts while truck 3 or truck 5 is owned.
        if (Settings.trucksOwned[3] || Settings.trucksOwned[5]) {
            if (!ChallengeDescriptions.challengesCompleted[4][1]) {
                if (airTime >= 3) {
                    ChallengeDescriptions.challengesCompleted[4][1] = true;
                    challengesCompleted[4]++;
                    if (challengesCompleted[4] == 3
                            && !Settings.trucksOwned[5]) {
                        taskReturn = true;
                        Settings.trucksOwned[5] = true;
                    }
                }
            }
        }
        return taskReturn;

    }

    /**
     * Tests no time here. It completes [2][2] whenever truck 2 or truck 3 is owned, so callers
     * invoke it only after a qualifying run.
     */
    public static boolean doneInUnder10() {
        boolean taskReturn = false;
        if (Settings.trucksOwned[2] || Settings.trucksOwned[3]) {
            if (!ChallengeDescriptions.challengesCompleted[2][2]) {
                ChallengeDescriptions.challengesCompleted[2][2] = true;
                challengesCompleted[2]++;
                if (challengesCompleted[2] == 3
                        && !Settings.trucksOwned[3]) {
                    taskReturn = true;
                    Settings.trucksOwned[3] = true;
                }
            }
        }
        return taskReturn;

    }

    public static boolean crushed200() {
        boolean taskReturn = false;
        if (!ChallengeDescriptions.challengesCompleted[3][2]) {
            if (itemsCrushed >= 200) {
                ChallengeDescriptions.challengesCompleted[3][2] = true;
                challengesCompleted[3]++;
                if (challengesCompleted[3] == 3
                        && !Settings.trucksOwned[4]) {
                    taskReturn = true;
                    Settings.trucksOwned[4] = true;
                }
            }
        }
        return taskReturn;

    }
}
