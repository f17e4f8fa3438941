/*
 * Plain record for one challenge; numbers such as level, times and win counts stay as strings and
 * callers parse them.
 */
package com.sytera.multiplayer;

public class Challenge {

	public String challenger;
	public String challengee;
	public String level;
	public String date;
	public String time;
	public String iterations;
	public String opponentAlias;
	public String ID;
	public String opponentGlobalScore;
	public String p1Wins;
	public String p2Wins;
	public boolean isChallenger;
	
	public String otherPlayer;
	
	/**
	 * prevLevel and the two previous times describe the last finished round; prevTime1 above zero
	 * sends a play click to the ghost replay.
	 */
	public String prevLevel, prevTime1, prevTime2;
	
	public String facebookId, otherPlayerFacebook, versionNumber;
}
