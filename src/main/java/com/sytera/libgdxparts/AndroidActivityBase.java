/*
 * Declares the services that the shared game code asks the Android side for: file saving and
 * loading, adverts and promos, dialogs and toasts, purchases, social-network login and friends,
 * and challenge and leaderboard storage. Game gets one implementation in its constructor and hands
 * it to screens through getBase(), so all platform work goes through calls on this type. Each
 * method here is abstract, so its behaviour, threading and failure handling depend on the
 * implementing class.
 */
package com.sytera.libgdxparts;

import com.sytera.androidinterface.DialogMethods;
import com.sytera.androidinterface.GetJarInterface;
import com.sytera.facebook.DelayedCode;
import com.sytera.facebook.FacebookV3Interface;
import com.sytera.gdxutils.Entity;
import com.sytera.twitter.TwitterInterface;
import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * Members of an interface are implicitly public and abstract, so the few declarations below
 * without the public keyword can still be called from any package.
 */
public interface AndroidActivityBase {

	public void saveToFile(String fileName, String strings);

	public boolean isOnline();

	public void toastMessage(final String message);

	public void showFullScreenAdvert(String string);

	public void showDialog(String title, String message, DialogMethods dialogMethods);

	public String getFilepath();

	/**
	 * Takes the work as a Runnable so the implementation, not the caller, chooses the thread it
	 * runs on.
	 */
	public void runOnUi(Runnable runnable);

	public String getFile(String s);

	public boolean canShowAdverts();

	public void saveInApp(String string);

	public void saveManagedInApp(String string);

	public void openLink(String string);

	public void hideAdvert();

	public void showAdvert();

	public void makePurchase(int id);

	/**
	 * Game passes itself here along with flags for whether the truck-unlocked panel is showing and
	 * whether a touch on it was just taken.
	 */
	public void updateAsynchScreen(float f, OrthographicCamera c, Game game, boolean truckUnlock, boolean buttonTouched);

	public void openAdvertLink(String url);

	public void adClicked(String string);
	
	public void showDynamicAd(String name);

	/**
	 * Overload of showDynamicAd that also takes an x, y position; the one-argument form leaves the
	 * placement to the implementation.
	 */
	public void showDynamicAd(final String name, final float x, final float y);
	
	public boolean dynamicAdExists(String name);
	
	public void showPreLoader();
	
	public void removePreloader();
	
	public boolean showingPreloader();
	
	public void showInterstitial();

	public void removeDynamicAd(String name);
	
	public void showLoadingScreen();
	
	public void hideLoadingScreen();
	
	public void showTutorialScreen();
	
	public void hideTutorialScreen();
	
	public int getNumberOfOpens();
	
	public void openMarketToOurGames();

	/**
	 * Returns a boolean, unlike the void showDynamicAd calls, so callers can react to its result.
	 */
	public boolean showPromoAd(String name, float x, float y);
	
	public boolean showingPromo();
	
	public int getAdvertHeight();
	
	public void moveAdvertVertically(int y);
	
	public void moveAdvertHorizontally(int x);
	
	public void showMoreGames();

	public void restorePurchases();
	
	public void endGame();
	
	public FacebookV3Interface getFacebook();
	
	public TwitterInterface getTwitter();
	
	/**
	 * Two login overloads exist; this one receives the Game, and the one below takes no arguments.
	 */
	public void login(final Game game);
	
	public void removeBigAdvert();
	
	public void addFacebookId(String f, Game g);
	
	public void getAllFacebookFriends(Entity lobby, Game game);
	
	public void sendToFriend(String message, String link, DelayedCode code);
	
	public GetJarInterface getGetJarPay();
	
	public void saveFacebookIds();
	
	//LEADERBOARDS
	
	public void saveUserId(String id);
	
	public void saveFacebook(String s);
	
	public void setUserName(String name);
	
	public void sendFacebookMessage(String message, String score, String id);
	
	public void updateChallenges(Entity entity);
	
	public void getChallenges(Entity entity);
	
	public void saveChallenges();
	
	public void saveChallengesReceived();
	
	public void refreshChallenges(Entity entity);

	public void autoRemoveChallenge(String atRef);
	
	void saveTrucksOwned();

	public void saveOptions();

	public void setShouldShowAdverts(boolean v);
	
	public void postChallengerScore();

	/**
	 * The only save or update call here that returns a value, an int computed from the given
	 * string.
	 */
	public int updateResult(String o);

	public void showRateQuestion(String s, String r);
	
	public void showLevelCompleteRateQuestion(String s, String r);
		
	public void showConfirmBox(String a, String t);

	public void getChallengee();

	public void saveMultiplayerGamePlayed();
	
	public void login();
	
	public boolean loginCheck();
	
	public void getFacebookChallengee();
	
	public void replyToChallenge(String toPost, String message);

	void saveGhost();

	public void challenge();

	void savePacksUnlocked();

	void saveScore();

	void savePersonalBest(float bestDis);

	public void checkServer(Game game);
	
	/**
	 * The int array is passed by reference, so the implementation can read or change the caller's
	 * values.
	 */
	void showLevelCompleteAdvert(String string, int[] showTime);


}
