/*
 * Starts the game in a desktop window and supplies the desktop side of the platform interface that
 * the game calls into. main builds the BikeGame with this launcher and a DesktopSound, fixes the
 * logical screen size, creates the static item and purchase collections, and then hands the game
 * to an LWJGL3 application. Among the interface methods, the preloader calls share one flag and
 * file saving and reading go through libGDX external storage. The rest do nothing or return fixed
 * values such as false, zero, null or 80.
 */
package launcher;

import com.sytera.androidinterface.DesktopGetJar;
import com.sytera.androidinterface.DialogMethods;
import com.sytera.androidinterface.GetJarInterface;
import com.sytera.facebook.DelayedCode;
import com.sytera.facebook.FacebookV3Interface;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.AndroidActivityBase;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.BikeGame;
import com.sytera.twitter.TwitterInterface;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.graphics.OrthographicCamera;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DesktopLauncher implements AndroidActivityBase {

    public static String TAG = "DesktopLauncher";

    private static ArrayList<String> items;
    private static Map<String, Integer> purchases;
    /**
     * Set by showPreLoader, cleared by removePreloader and read by showingPreloader; it starts
     * false, so no preloader is reported until one is requested.
     */
    private boolean showingPreLoader = false;

    /**
     * One instance is created with the launcher, and getGetJarPay hands out this same object on
     * every call.
     */
    DesktopGetJar getJar = new DesktopGetJar();

    public static void main(String[] argv) {
        BikeGame game = new BikeGame(new DesktopLauncher(), new DesktopSound());
        // The logical size of 800x480 matches the window size set below, so the game's coordinates
        // map one to one onto window pixels.
        Game.setScreenSize(800, 480);

        // These run before the Lwjgl3Application constructor, which starts the render loop and
        // drives the game's lifecycle, so both collections exist before the game's create runs.
        items = new ArrayList<String>();
        purchases = new HashMap<String, Integer>();

        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Zombie Truck");
        config.setWindowedMode(800, 480);
        // Must stay the last step, because on the LWJGL3 backend this constructor runs the main
        // loop and returns only when the window closes.
        new Lwjgl3Application(game, config);
    }


    @Override
    public void removePreloader() {
        showingPreLoader = false;
    }

    @Override
    public void endGame() {

    }

    @Override
    public void showPreLoader() {
        showingPreLoader = true;
    }

    @Override
    public boolean showingPreloader() {
        return showingPreLoader;
    }



    @Override
    public void saveToFile(String name, String text) {
       // Passing false for append replaces any existing file, so each save writes the whole text.
       // On desktop, libGDX resolves external paths against the user's home directory.
       Gdx.files.external(name).writeString(text, false);
    }

    @Override
    public String getFile(String name) {
        // readString throws a GdxRuntimeException when the file is missing or unreadable, so
        // callers must be ready for that on the first run, before anything has been saved.
        return Gdx.files.external(name).readString();


    }




    @Override
    public int getAdvertHeight() {
        // Returns a constant 80 even though canShowAdverts reports false, so layout code that
        // reserves advert space still gets this height.
        return 80;
    }

    @Override
    public void moveAdvertVertically(int position) {

    }

    @Override
    public void moveAdvertHorizontally(int position) {

    }

    @Override
    public void showMoreGames() {

    }

    @Override
    public void showAdvert() {

    }

    @Override
    public void hideAdvert() {

    }

    @Override
    public void showRateQuestion(String message, String url) {

    }

    @Override
    public void showDynamicAd(String name) {

    }
    @Override
    public void removeDynamicAd(String ad) {

    }

    @Override
    public boolean showPromoAd(String url, float x, float y) {
        return false;
    }

    @Override
    public boolean showingPromo() {
        return false;
    }

    @Override
    public void showInterstitial() {

    }

    @Override
    public void openAdvertLink(String url) {

    }

    @Override
    public void setShouldShowAdverts(boolean b) {

    }

    @Override
    public void showDynamicAd(String name, float x, float y) {

    }

    @Override
    public void showLoadingScreen() {

    }

    @Override
    public void hideLoadingScreen() {

    }

    @Override
    public boolean dynamicAdExists(String link) {
        return false;
    }
    @Override
    public boolean canShowAdverts() {
        return false;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public void showDialog(String title, String message, DialogMethods dm) {

    }

    @Override
    public TwitterInterface getTwitter() {
        // Returns null, so any caller must check for null before using the Twitter interface on
        // desktop.
        return null;
    }

    @Override
    public void login() {

    }

    @Override
    public void challenge() {

    }

    @Override
    public void getChallenges(Entity board) {

    }

    @Override
    public void saveUserId(String userName) {

    }


    @Override
    public void updateAsynchScreen(float dt, OrthographicCamera camera, Game game, boolean truckUnlock, boolean buttonTouched) {

    }

    @Override
    public boolean loginCheck() {
        return false;
    }

    @Override
    public void login(Game game) {

    }

    @Override
    public void updateChallenges(Entity board) {

    }

    @Override
    public void getChallengee() {

    }

    @Override
    public int updateResult(String name) {
        return 0;
    }

    @Override
    public void saveGhost() {

    }

    @Override
    public void autoRemoveChallenge(String name) {

    }

    @Override
    public void saveOptions() {

    }

    @Override
    public void postChallengerScore() {

    }

    @Override
    public void checkServer(Game gt) {

    }

    @Override
    public GetJarInterface getGetJarPay() {
        // Returns the shared DesktopGetJar field rather than a new object, so state kept in it
        // persists across calls.
        return getJar;
    }

    @Override
    public void restorePurchases() {

    }

    @Override
    public FacebookV3Interface getFacebook() {
        // Returns null, like getTwitter, so callers must guard Facebook features on desktop.
        return null;
    }

    @Override
    public void setUserName(String userName) {

    }

    @Override
    public void addFacebookId(String friendId, Game game) {

    }

    @Override
    public void getAllFacebookFriends(Entity board, Game game) {

    }

    @Override
    public void getFacebookChallengee() {

    }

    @Override
    public void refreshChallenges(Entity main) {

    }

    @Override
    public void replyToChallenge(String name, String message) {

    }

    @Override
    public void sendFacebookMessage(String message, String score, String id) {

    }

    @Override
    public String getFilepath() {
        // Returns null instead of a path, so code building file names from it must handle null.
        return null;
    }

    @Override
    public void saveScore() {

    }

    @Override
    public void saveFacebook(String name) {

    }

    @Override
    public void savePersonalBest(float distance) {

    }

    @Override
    public void saveTrucksOwned() {

    }

    @Override
    public void saveChallenges() {

    }

    @Override
    public void saveFacebookIds() {

    }

    @Override
    public void savePacksUnlocked() {

    }

    @Override
    public void runOnUi(Runnable uiRunnable) {

    }

    @Override
    public void openMarketToOurGames() {

    }

    @Override
    public void openLink(String name) {

    }

    @Override
    public void showFullScreenAdvert(String name) {

    }

    @Override
    public void showConfirmBox(String name, String message) {

    }

    @Override
    public void toastMessage(String message) {

    }

    @Override
    public void saveChallengesReceived() {

    }

    @Override
    public void sendToFriend(String message, String link, DelayedCode delayedCode) {

    }

    @Override
    public void adClicked(String name) {

    }

    @Override
    public void showLevelCompleteAdvert(String name, int[] levels) {

    }

    @Override
    public int getNumberOfOpens() {
        return 0;
    }

    @Override
    public void removeBigAdvert() {

    }

    @Override
    public void saveMultiplayerGamePlayed() {

    }


    @Override
    public void makePurchase(int tNumber) {

    }

    @Override
    public void saveInApp(String name) {

    }

    @Override
    public void saveManagedInApp(String name) {

    }

    @Override
    public void showTutorialScreen() {

    }

    @Override
    public void hideTutorialScreen() {

    }

    @Override
    public void showLevelCompleteRateQuestion(String message, String url) {

    }


}
