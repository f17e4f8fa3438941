/*
 * Declares an older Facebook API: posting to friends with links and pictures, showing and removing
 * picture overlays, session checks, sending and reading scores, the user's name, and a send flag.
 */
package com.sytera.facebook;

public interface FacebookInterface {
	public void facebooked();

	public void sendToFriend(String message, String linkAddress,
			String pictureFile);

	public void sendToFriendWithImage(String message, String linkAddress,
			String pictureName);

	public void sendToFriend(String name, String caption, 
			String descr, String link,
			String picture, FaceBookMessageCompletion onComplete);

	public void showFacebookImage(String fileName, float xPos, float yPos,
			int width, int height);

	public void removeAllFacebookImages();

	public boolean isSessionValid();

	public void sendScore(int score);

	public FacebookScore[] getScores();

	public String getMyName();

	public void sendToFriend(String linkAddress, String pictureFile);

	public boolean getSendIt();

	public void setSendIt(boolean bool);

	public int getScore(String s);
}
