/*
 * Declares the Facebook operations that AndroidFacebook implements; most of them report through
 * DelayedCode or FaceBookMessageCompletion callbacks instead of return values.
 */
package com.sytera.facebook;

import com.sytera.gdxutils.AVSprite;

public interface FacebookV3Interface {

	public void login();

	public void setHandler(DelayedCode code);

	public void updateMyName(DelayedCode cd);

	public void getUserName(DelayedCode cd);

	public void showFriendPicker();

	public void sendChallenge();

	/**
	 * In AndroidFacebook this returns null until getImage has finished for the same id.
	 */
	public AVSprite addImage(String id);

	public void getImage(String id);

	public void getAllFriendImages(DelayedCode cd);

	public void fetchScoreboardEntries(DelayedCode cd);

	public void postScore(int score);

	public boolean isLoggedIn();

	public void postMessage(String name, String caption, String description,
			String link, String image, FaceBookMessageCompletion onComplete);

	public void sendToFriend(String message, String link, DelayedCode cd);

}
