/*
 * Hub for the multiplayer screen: it owns one worker per server call and the challenge and
 * Facebook-friend lists those workers fill. Other classes call the thin delegate methods, which
 * pass this object so the workers can reach DATABASE_IP and the shared lists. Each frame, update
 * builds the challenge scroll once the fetch has finished, eases Settings.slide toward
 * Settings.slideTo, routes touches to the scrolls and panels, and lays out the panels. A release
 * on a panel button can start a race, replay ghosts, remove a challenge or start a Facebook
 * challenge. Each of these writes game state into Settings before switching to GameScreen.
 */
package com.sytera.multiplayer;

import android.app.Activity;

import com.sytera.facebook.DelayedCode;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.screens.GameScreen;
import com.sytera.text.AVWrappingTextObject;
import com.sytera.useful.ScrollSprite;
import com.sytera.zombietruck.ZombieActivity;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;

public class AsynchronousMethods {
	// The game server's address, for every worker; a run points it elsewhere with -Dserver.url=<url>.
	final String DATABASE_IP = System.getProperty("server.url", "https://multiplayer.example/api.php");

	Login login;

	GetChallengerGhost getChallengerGhost;
	PostChallengerGhost postChallengerGhost;
	PostChallengerScore postChallengerScore;

	SendChallenge sendChallenge;
	GetChallengee getChallengee;
	DeleteChallenge deleteChallenge;
	GetChallenges getChallenges;

	CheckIfNewChallenge checkIfNewChallenge;
	ReplyToChallenge replyToChallenge;

	CheckServer checkServer;
	
	GetPreviousGhosts getPreviousGhosts;
	
	EditAlias editAlias;
	
	AddFacebookId addFacebookId;
	GetUserFromFacebook getUserFromFacebook;
	
	SetGCMID setGCM;
	
	RemoveChallenge removeChallenge;
	
	GetPlayerData getPlayerData;
	
	/**
	 * challengeArray and challengePanels are read with the same index i in update, so entry i of
	 * each must describe the same challenge.
	 */
	public ArrayList<Challenge> challengeArray;
	public ArrayList<Panels> challengePanels;
	public ArrayList<FacebookPanels> facebookPanels;
	/**
	 * tempHolder must be non-null by the time Settings.finishedGettingChallenges is true, because
	 * update adds the challenge scroll and panels to it.
	 */
	Entity tempHolder;
	
	/**
	 * One-shot guard so the challenge scroll is built once per fetch; getChallenges sets it back
	 * to false.
	 */
	boolean addedChallengePanels = false;

	Activity context;

	ScrollSprite scroll, facebookScroll;

	public AsynchronousMethods(Activity context) {

		login = new Login();

		getChallengerGhost = new GetChallengerGhost();
		postChallengerGhost = new PostChallengerGhost();
		postChallengerScore = new PostChallengerScore();

		sendChallenge = new SendChallenge();
		getChallengee = new GetChallengee();
		deleteChallenge = new DeleteChallenge();
		getChallenges = new GetChallenges();
		
		checkIfNewChallenge = new CheckIfNewChallenge();
		replyToChallenge = new ReplyToChallenge();
		
		checkServer = new CheckServer();
		
		getPreviousGhosts = new GetPreviousGhosts();
		
		editAlias = new EditAlias();
		
		addFacebookId = new AddFacebookId();
		getUserFromFacebook = new GetUserFromFacebook();
		
		setGCM = new SetGCMID();
		
		removeChallenge = new RemoveChallenge();
		
		getPlayerData = new GetPlayerData();

		this.context = context;

		// touchPoint is allocated once and reused every frame; on release it still holds the last
		// touched position, which the click checks rely on.
		touchPoint = new Vector3();

	}
	
	public boolean getUserFromFacebook(String userId) {
		return getUserFromFacebook.getUserIdFromFacebook(this, userId, context);
	}
	
	public void getPlayerData(String userId) {
		getPlayerData.getPlayerData(this, userId);
	}

	Vector3 touchPoint;
	boolean touching = false;

	private AVWrappingTextObject noFriendsText;

	/**
	 * Called every frame; dt is in seconds. When truckUnlock is true no touch is handled, and
	 * buttonTouched blocks panel actions while other buttons are in use.
	 */
	public void update(float dt, OrthographicCamera cam, Game games, boolean truckUnlock, boolean buttonTouched) {
		if (Settings.finishedGettingChallenges && !addedChallengePanels) {
			addedChallengePanels = true;
			scroll = new ScrollSprite(Assets.multiplayerSheet.getTextureRegion("challenge-slot silver"), false, true,
					false, 250, 50);
			scroll.setPosition(0, 50);
			tempHolder.addChild(scroll);
			scroll.visible = false;
			// Scroll range is 100 per panel less 200; for example 5 panels give 300, and 2 or
			// fewer give zero or a negative range.
			scroll.setMaxScroll(challengePanels.size() * 100 - 200);
			for (int i = 0; i < challengePanels.size(); i++) {
				challengePanels.get(i).addToEntity(tempHolder);
			}
		}

		// Moves 20 units per 1/60 s frame, so at dt = 1/60 the step is 20; the slide is then
		// clamped to 0..900.
		if (Settings.slideTo > Settings.slide)
			Settings.slide += 20 * dt * 60;
		else if (Settings.slideTo < Settings.slide)
			Settings.slide -= 20 * dt * 60;
		if (Settings.slide < 0)
			Settings.slide = 0;
		else if (Settings.slide > 900)
			Settings.slide = 900;

		if (scroll != null)
			scroll.update(dt);
		if (facebookScroll != null)
			facebookScroll.update(dt);
		
		
		if (!truckUnlock) {
			// Touch has three phases: a fresh press, a held drag, and a release. Clicks are only
			// resolved on release.
			if (Gdx.input.justTouched()) {
				touching = true;
				cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
				if (scroll != null) {
					scroll.touch(touchPoint.x, touchPoint.y, true, true);
				}
				if (facebookScroll != null) {
					facebookScroll.touch(touchPoint.x, touchPoint.y, true, true);
				}
				if (challengePanels != null) {
					for (int i = 0; i < challengePanels.size(); i++) {
						challengePanels.get(i).checkContains(touchPoint.x, touchPoint.y, true);
					}
				}
				if (facebookPanels != null) {
					for (int i = 0; i < facebookPanels.size(); i++) {
						facebookPanels.get(i).buttonContains(touchPoint.x, touchPoint.y, true);
					}
				}
			} else if (Gdx.input.isTouched()) {
				touching = true;
				cam.unproject(touchPoint.set(Gdx.input.getX(), Gdx.input.getY(), 0));
				if (scroll != null) {
					scroll.touch(touchPoint.x, touchPoint.y, false, true);
				}
				if (facebookScroll != null) {
					facebookScroll.touch(touchPoint.x, touchPoint.y, false, true);
				}
				if (challengePanels != null) {
					for (int i = 0; i < challengePanels.size(); i++) {
						challengePanels.get(i).checkContains(touchPoint.x, touchPoint.y, false);
					}
				}
				if (facebookPanels != null) {
					for (int i = 0; i < facebookPanels.size(); i++) {
						facebookPanels.get(i).buttonContains(touchPoint.x, touchPoint.y, false);
					}
				}
			} else {
				if (scroll != null) {
					scroll.touch(touchPoint.x, touchPoint.y, false, false);
				}
				if (facebookScroll != null) {
					facebookScroll.touch(touchPoint.x, touchPoint.y, false, false);
				}
				// touching makes each release resolve clicks once, not on every idle frame.
				if (touching) {
					touching = false;
					if (challengePanels != null) {
						for (int i = 0; i < challengePanels.size(); i++) {
							int button = challengePanels.get(i).checkClicked(touchPoint.x, touchPoint.y);
							if (button == 1) { // play button
								if (!buttonTouched) {
									// Only a panel that reports getChallengee can start play. If
									// prevTime1 is above zero, earlier runs exist and ghosts are
									// replayed; otherwise a new race starts. Each path returns at
									// once because the screen has changed.
									if (challengePanels.get(i).getChallengee()) {
										if (Integer.parseInt(challengeArray.get(i).prevTime1) > 0) {
											playGhost(i, games);
											return;
										} else {
											startRace(i, games);
											return;
										}
									}
								}
							} else if (button == 2) { // delete button
								if (!buttonTouched) {
									removeChallenge(challengePanels.get(i).getId());
								}
							}
						}
					}
					if (facebookPanels != null) {
						for (int i = 0; i < facebookPanels.size(); i++) {
							if (facebookPanels.get(i).buttonPullOffContains(touchPoint.x, touchPoint.y)) {
								if (!buttonTouched) {
									// The opponent lookup runs on release. Only when it succeeds
									// is a new challenge set up, on a random level from 101 to
									// 120: Math.random()*20 truncates to 0..19, then 101 is added.
									// The return below runs either way, so one release acts on at
									// most one Facebook panel.
									if (getUserFromFacebook(facebookPanels.get(i).getId())) {
										Settings.finishedChallenging = false;
										Settings.level = ((int)(Math.random()*20)+101);
										Settings.pack=1;
										
										Settings.isMultiplayer = true;
										Settings.opponentFacebookId = facebookPanels.get(i).facebookId;
										Settings.opponentName = facebookPanels.get(i).facebookName;
										Settings.isFromFacebook = true;
										
										Settings.postingAChallenge = true;
										Settings.replyingToChallenge = false;
										Settings.challengee = false;
										
										Settings.livesLeft = 3;
										Settings.zombiesHitArray.clear();
										Settings.smashableHitArray.clear();
										Settings.checkpointPassed = false;
										games.getBase().showLoadingScreen();
										games.setScreen(new GameScreen(games));
									}
									return;
								}
							}
						}
					}
				}
			}
		}

		if (challengePanels != null) {
			if (scroll != null) {
				for (int i = 0; i < challengePanels.size(); i++) {
					challengePanels.get(i).update(games);
					// x is slide - 1250, so at slide 900 the panels sit at -350. Each panel's y is
					// the scroll's y less 100 per list position.
					challengePanels.get(i).setPosition(Settings.slide - 900 - 350,
							scroll.getY() - (challengePanels.get(i).getPos() * 100));
				}
			}
		}
		
		if (facebookPanels != null) {
			if (facebookPanels.size() > 0) {
				for (int i = 0; i < facebookPanels.size(); i++) {
					facebookPanels.get(i).update(games);
					// Two-column grid: column i%2 adds 380 to x, and row = round((i+1)/2 + 0.1) -
					// 1, giving rows 0,0,1,1 for i = 0..3. Each row is 200 lower, starting 50
					// below the scroll.
					facebookPanels.get(i).setPosition(Settings.slide - 350 + (i%2)*380, facebookScroll.getY() + (((Math.round((i+1)/2f+.1f)-1)*(-200))-50));
				}
			}
		}
		// update only ever hides the no-friends text, once at least one friend panel exists.
		if (noFriendsText != null) {
			noFriendsText.setPosition(Settings.slide - 210, 50);
			if (facebookPanels != null) {
				if (facebookPanels.size() > 0) {
					noFriendsText.visible = false;
				}
			}
		}

	}
	

	/**
	 * Removes every challenge panel's sprites and the panel itself from boardHolder, then empties
	 * the list. challengeArray and the scroll are left as they are.
	 */
	public void refresh(Entity boardHolder) {
		if (challengePanels != null) {
			if (challengePanels.size() > 0) {
				for (int i = 0; i < challengePanels.size(); i++) {
					challengePanels.get(i).removeAllSprites(boardHolder);
					boardHolder.removeChild(challengePanels.get(i));
				}
				challengePanels.clear();
				return;
			}
		}
	}
	
	
	public void checkAllFacebookPanels() {
		if (facebookPanels != null) {
			for (int i = 0; i < facebookPanels.size(); i++) {
				facebookPanels.get(i).checkIfAlreadyChallenged(this);
			}
		}
	}
	
	public void checkFacebookPanel(int i) {
		facebookPanels.get(i).checkIfAlreadyChallenged(this);
	}
	
	/**
	 * Sets up the no-friends text, a hidden scroll and an empty panel list before asking for
	 * friend images. The callback then runs once per friend and finally with the marker
	 * "1finish1", which triggers saveFacebookIds. Every other string must contain '#', or
	 * split("#")[1] throws.
	 */
	public void getFacebookFriends(final Entity boardHolder, final Game game) {
		
		noFriendsText = new AVWrappingTextObject(Assets.multiplayerFont, "None of your Facebook friends play this game yet. Try the Invite Friend button", 400);
		noFriendsText.setJustification(AVWrappingTextObject.Justification.CENTER);
		boardHolder.addChild(noFriendsText);
		noFriendsText.setText("None of your Facebook friends play this game yet. Try the Invite Friend button");
		noFriendsText.setPosition(Settings.slide - 210, 50);
		
		facebookScroll = new ScrollSprite(Assets.multiplayerSheet.getTextureRegion("challenge-slot silver"), false, true,
				false, 50, 0);
		boardHolder.addChild(facebookScroll);
		facebookScroll.visible = false;
		facebookPanels = new ArrayList<FacebookPanels>();
		

		game.getBase().getFacebook().getAllFriendImages(
				new DelayedCode() {

					@Override
					public void codeToRun() {
					}

					@Override
					public void codeToRun(String name) {
						if (name.equals("1finish1")) {
							game.getBase().saveFacebookIds();
						} else {
							facebookPanels.add(new FacebookPanels(Assets.packSelect.getTextureRegion("Facebook Friends window"), boardHolder, name.split("#")[1], name.split("#")[0]));
							// Integer division sets the range in steps of 400 per two friends,
							// less 200; for example 1 friend gives -200 and 3 friends give 200.
							facebookScroll.setMaxScroll(((facebookPanels.size()-1)/2)*400-200);
							checkFacebookPanel(facebookPanels.size()-1);
							// Same grid formula as in update, with size() standing in for i+1
							// because the new panel's index is size()-1.
							facebookPanels.get(facebookPanels.size()-1).setPosition(Settings.slide - 350 + ((facebookPanels.size()-1)%2)*380, ((Math.round(facebookPanels.size()/2f+.1f)-1)*(-200))-50);
						}

					}
				});
	}

	/**
	 * The delegates below pass this to their worker, which reads DATABASE_IP and the shared lists
	 * from it.
	 */
	public boolean checkServer() {
		return checkServer.checkServer(this);
	}
	
	public void deleteChallenge(String id, int position) {
		deleteChallenge.deleteChallenge(id, position, this);
	}
	
	public void autoDeleteChallenge(String id) {
		deleteChallenge.autoDeleteChallenge(id, this);
	}
	
	public void getChallenges(String id, Entity tempHolder) {
		// Cleared before fetching so update rebuilds the challenge scroll when
		// Settings.finishedGettingChallenges reports the new fetch done; player data is requested
		// alongside.
		addedChallengePanels = false;
		getChallenges.getChallenges(id, tempHolder, this, context);
		getPlayerData.getPlayerData(this, id);
	}
	
	public void checkIfNewChallenge(Entity scene) {
		checkIfNewChallenge.checkIfNewChallenge(scene, this);
	}
	
	public void replyToChallenge(String id, String iterations) {
		replyToChallenge.replyToChallenge(this, id, iterations);
	}
	
	public void getChallengee() {
		getChallengee.getChallengee(this, context);
	}

	public void sendChallenge() {
		sendChallenge.challenge(this);
	}

	public void postChallengerScore(String id) {
		postChallengerScore.postChallengerScore(id, this);
	}

	public void postChallengerGhosts(String id) {
		postChallengerGhost.postChallengerGhost(id, this);
	}

	public void getChallengerGhost(String id) {
		getChallengerGhost.getGhost(id, this);
	}
	
	public void getPreviousGhosts(String id) {
		getPreviousGhosts.getPreviousGhosts(id, this);
	}

	public void login(ZombieActivity act, Game game) {
		login.login(act, game, this);
	}
	
	public void setGCM(Game game) {
		
		setGCM.setGCM(game, this);
	}

	/**
	 * Loads challenge i into Settings as the challengee's first run. The stored level is offset by
	 * 100, so "7" becomes 107. Wins come from p1Wins and losses from p2Wins. The challenger's
	 * ghost is requested before the game screen opens.
	 */
	public void startRace(int i, Game game) {
		Settings.isFromFacebook = false;
		Settings.replyingToChallenge = false;
		Settings.challengeeId = challengeArray.get(i).challengee;
		Settings.opponentFacebookId = challengeArray.get(i).facebookId;

		Settings.pack = 1;
		Settings.level = (Integer.parseInt(challengeArray.get(i).level) + 100);

		Settings.currentGameID = challengeArray.get(i).ID;
		Settings.iterations = challengeArray.get(i).iterations;
		Settings.opponentName = challengeArray.get(i).opponentAlias;
		Settings.timeToBeat = Long.parseLong(challengeArray.get(i).time);
		Settings.wins = Integer.parseInt(challengeArray.get(i).p1Wins);
		Settings.losses = Integer.parseInt(challengeArray.get(i).p2Wins);

		Settings.postingAChallenge = false;
		Settings.isFromFacebook = false;
		Settings.isMultiplayer = true;
		Settings.challengee = true;

		getChallengerGhost(Settings.currentGameID);

		Settings.livesLeft = 3;
		Settings.zombiesHitArray.clear();
		Settings.smashableHitArray.clear();
		Settings.checkpointPassed = false;

		game.getBase().showLoadingScreen();
		game.setScreen(new GameScreen(game));
	}

	/**
	 * Replays the last round. The level is prevLevel + 100, and nextLevel is the challenge's level
	 * + 100. Wins and losses read p2Wins and p1Wins, the reverse of startRace. Both ghosts are
	 * requested.
	 */
	public void playGhost(int i, Game game) {
		Settings.isFromFacebook = false;
		Settings.replyingToChallenge = false;
		Settings.challengeeId = challengeArray.get(i).challengee;
		Settings.opponentFacebookId = challengeArray.get(i).facebookId;
		
		Settings.postingAChallenge = false;

		Settings.wins = Integer.parseInt(challengeArray.get(i).p2Wins);
		Settings.losses = Integer.parseInt(challengeArray.get(i).p1Wins);

		Settings.pack = 1;
		Settings.level = (Integer.parseInt(challengeArray.get(i).prevLevel) + 100);
		Settings.nextLevel = (Integer.parseInt(challengeArray.get(i).level) + 100);

		Settings.currentGameID = challengeArray.get(i).ID;
		Settings.iterations = challengeArray.get(i).iterations;
		Settings.opponentName = challengeArray.get(i).opponentAlias;
		Settings.timeToBeat = Long.parseLong(challengeArray.get(i).time);

		Settings.isFromFacebook = false;
		Settings.isMultiplayer = true;
		Settings.challengee = true;

		getChallengerGhost(Settings.currentGameID);
		getPreviousGhosts(Settings.currentGameID);

		// The player won when prevTime1 is lower; for example 41.2 against 43.0 gives true.
		Settings.winner = Float.parseFloat(challengeArray.get(i).prevTime1) < Float.parseFloat(challengeArray.get(i).prevTime2);
		Settings.yourGhostTime = Float.parseFloat(challengeArray.get(i).prevTime1);
		Settings.opponentGhostTime = Float.parseFloat(challengeArray.get(i).prevTime2);
		Settings.replayingGhosts = true;

		Settings.livesLeft = 3;
		Settings.zombiesHitArray.clear();
		Settings.smashableHitArray.clear();
		Settings.checkpointPassed = false;

		game.getBase().showLoadingScreen();
		game.setScreen(new GameScreen(game));
	}
	
	public void addFacebookId(String id, Game game) {
		addFacebookId.addFacebookId(this, id, game);
	}
	
	public void removeChallenge(String id) {
		removeChallenge.removeChallenge(this, id);
	}
	
	public void editAlias(String alias) {
		editAlias.editAlias(this, alias);
	}
}
