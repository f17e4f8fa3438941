/*
 * Draws one row of the challenge list: alternating silver and blue panels, name, opponent score,
 * wins and losses labels, play and remove buttons and, once downloaded, a Facebook picture in a
 * coloured frame. overallScore builds up from setChallenger and setFacebookId and is what
 * GetChallenges sorts on; pos holds the resulting rank and drives the row's y offset and colour.
 * addToEntity must be called before update can show the picture, since update waits for mainBack.
 * Input goes through checkContains while pressing and checkClicked on release.
 */
package com.sytera.multiplayer;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.text.AVTextObject;
import com.sytera.texture.AVTextureRegion;

public class Panels extends AVSprite {

	String id;
	String facebookId;
	Entity mainBack;
	int pos = 0;
	AVTextObject names;
	AVTextObject score;
	AVTextObject wins;
	AVTextObject losses;
	AVSprite play, remove, regularSquare, goldSquare, silverSquare, bronzeSquare;
	AVSprite regularPanel, silverPanel;
	
	

	boolean upped = false;
	boolean updateFacebook = false;
	boolean downloadImage = false;

	AVSprite facebookImage;

	boolean isFriend = false;

	int opponentGlobalScore = 0;
	/**
	 * Ranking weight: +8 when the user is the challengee, +3 for an accepted Facebook id, +4 more
	 * if that id is a friend; e.g. a friend who challenged the user scores 15, a non-friend
	 * challenged by the user scores 3.
	 */
	int overallScore = 0;

	public Panels(AVTextureRegion t, Entity mainBack, String name, String id) {
		super(t, -900 + Settings.slideTo - 350, -100);

		// The label is the first word plus the last word's first letter, e.g. "Ann Lee Park"
		// becomes "Ann P"; a one-word name gets a trailing space.
		names = new AVTextObject(Assets.multiplayerFont, name.split(" ")[0] + " "
				+ (name.split(" ").length > 1 ? name.split(" ")[name.split(" ").length - 1].substring(0, 1) : ""));
		score = new AVTextObject(Assets.multiplayerFont, "");
		wins = new AVTextObject(Assets.multiplayerFont, "?");
		losses = new AVTextObject(Assets.multiplayerFont, "");
		play = new AVSprite(Assets.multiplayerSheet.getTextureRegion("play button"));
		remove = new AVSprite(Assets.multiplayerSheet.getTextureRegion("assetes-to-cut-flattend_15"));
		goldSquare = new AVSprite(Assets.multiplayerSheet.getTextureRegion("bevel_gold"));
		silverSquare = new AVSprite(Assets.multiplayerSheet.getTextureRegion("bevel_silver"));
		bronzeSquare = new AVSprite(Assets.multiplayerSheet.getTextureRegion("bevel_bronze"));
		regularSquare = new AVSprite(Assets.multiplayerSheet.getTextureRegion("bevel_blue"));
		
		silverPanel = new AVSprite(Assets.multiplayerSheet.getTextureRegion("challenge-slot silver"));
		regularPanel = new AVSprite(Assets.multiplayerSheet.getTextureRegion("challenge-slot blue"));
		
		
		setPosition(-900 + Settings.slideTo - 350, pos * -100);

		this.id = id;

	}
	
	/**
	 * The bevel squares and the picture are not added here; update adds them once the image
	 * arrives.
	 */
	public void addToEntity(Entity mainBack) {
		this.mainBack = mainBack;
		mainBack.addChild(this);
		mainBack.addChild(silverPanel);
		mainBack.addChild(regularPanel);
		mainBack.addChild(play);
		mainBack.addChild(remove);
		mainBack.addChild(names);
		mainBack.addChild(score);
		mainBack.addChild(wins);
		mainBack.addChild(losses);
	}
	
	public void removeAllSprites(Entity mainBack) {
		mainBack.removeChild(silverPanel);
		mainBack.removeChild(regularPanel);
		mainBack.removeChild(silverSquare);
		mainBack.removeChild(bronzeSquare);
		mainBack.removeChild(goldSquare);
		mainBack.removeChild(regularSquare);
		mainBack.removeChild(play);
		mainBack.removeChild(remove);
		mainBack.removeChild(names);
		mainBack.removeChild(score);
		mainBack.removeChild(wins);
		mainBack.removeChild(losses);
		
		try {
			mainBack.removeChild(facebookImage);	
		} catch(Exception e) {}
		
	}

	public void setFacebookId(String id) {
		if (id.equals("MATTWOOP")) {
			return;
		}
		if (id.equals("")) {
			return;
		}

		this.facebookId = id;

		for (int i = 0; i < Settings.facebookFriendIDs.size(); i++) {
			// upped caps the friend bonus at one, even with duplicate ids or repeated calls, while
			// the +3 below is added on every accepted call.
			if (Settings.facebookFriendIDs.get(i).equals(id) && !upped) {
				upped = true;
				overallScore += 4;
				isFriend = true;
			}
		}
		overallScore += 3;

		updateFacebook = true;
		downloadImage = true;
	}

	public void getFacebookId() {
		Settings.opponentFacebookId = facebookId;
	}

	public void update(Game game) {
		if (updateFacebook) {

			if (downloadImage) {
				downloadImage = false;
				game.getBase().getFacebook().getImage(facebookId);
			}

			facebookImage = game.getBase().getFacebook().addImage(facebookId);
			if (facebookImage != null && mainBack != null) {
				// Scales the picture to 51.2 units wide (0.8 of 64), e.g. scale 0.4 for a 128-wide
				// image; it stays where it is until setPosition places it at x + 21, y + 2.5.
				facebookImage.setScale(0.8f * (64.0f / (facebookImage.getWidth())));
				mainBack.addChild(facebookImage);
				// The frame colour follows setOrder's panel colour: silver for even ranks, blue
				// for odd.
				if(pos % 2 == 0) {
					mainBack.addChild(silverSquare	);
				} else {
					mainBack.addChild(regularSquare);
				}
				goldSquare.setPosition(facebookImage.getX(), facebookImage.getY());
				silverSquare.setPosition(facebookImage.getX(), facebookImage.getY());
				bronzeSquare.setPosition(facebookImage.getX(), facebookImage.getY());
				regularSquare.setPosition(facebookImage.getX(), facebookImage.getY());
				updateFacebook = false;

			}
		}
	}

	/**
	 * False shows the play button and adds 8 to overallScore on each such call; true only hides
	 * the button.
	 */
	public void setChallenger(boolean challenger) {

		if (challenger == false) {
			play.visible = true;
			overallScore += 8;
		} else
		{
			play.visible = false;
		}

	}

	public void setOpponentGlobal(int score) {
		opponentGlobalScore = score;
		this.score.setText(score + "");
		this.score.setScale(0.75f, 0.75f);
	}
	
	public void setWins(int wins, int losses) {
		// Reads play.visible, so setChallenger must run first; since the caller passes challenger
		// wins then challengee wins, the wins label shows the user's own count.
		if(!play.visible) {
			this.wins.setText(wins + "");
			this.losses.setText(losses + "");
		} else {
			this.losses.setText(wins + "");
			this.wins.setText(losses + "");
		}
		this.wins.setScale(0.75f, 0.75f);
		this.losses.setScale(0.75f, 0.75f);
		// Centres the labels on x = 140 and 200 by scaled width, e.g. a 20-wide label at 0.75
		// starts at 132.5; setPosition later recentres them at offsets 490 and 560.
		this.wins.setPosition(140-(this.wins.getWidth() * this.wins.scaleX)/2, this.wins.getY());
		this.losses.setPosition(200-(this.losses.getWidth() * this.losses.scaleX)/2, this.losses.getY());
	}

	public int getOpponentGlobalScore() {
		return opponentGlobalScore;
	}

	public int getOverallScore() {
		return overallScore;
	}

	public AVSprite getPlay() {
		return play;
	}
	public AVSprite getRemove() {
		return remove;
	}

	public AVTextObject getText() {
		return names;
	}

	public void setText(String name) {
		names.setText(name.split(" ")[0] + " "
				+ (name.split(" ").length > 1 ? name.split(" ")[name.split(" ").length - 1].substring(0, 1) : ""));
	}

	public String getId() {
		return id;
	}

	/**
	 * Must run after pos holds the final rank, as GetChallenges does after sorting.
	 */
	public void setOrder() {
		silverPanel.visible = false;
		regularPanel.visible = false;
		if(pos % 2 == 0) {
			silverPanel.visible = true;
		} else {
			regularPanel.visible = true;
		}
	}
	
	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setPosition(float x, float y) {

		try {
			names.setPosition(x + 90, y + 5);
			play.setPosition(x + 595, y + 5);
			remove.setPosition(x - 22, y + 28);
			wins.setPosition(x + 490-(this.wins.getWidth() * this.wins.scaleX)/2, y - 2);
			losses.setPosition(x + 560-(this.losses.getWidth() * this.losses.scaleX)/2, y - 2);
			score.setPosition(x + 415-(this.score.getWidth() * this.score.scaleX) / 2, y - 2);
			
			silverPanel.setPosition( x, y);
			
			regularPanel.setPosition(x, y);
			if (facebookImage != null) {
				facebookImage.setPosition(x+21, y+2.5f);
				goldSquare.setPosition(facebookImage.getX(), facebookImage.getY());
				silverSquare.setPosition(facebookImage.getX(), facebookImage.getY());
				bronzeSquare.setPosition(facebookImage.getX(), facebookImage.getY());
				regularSquare.setPosition(facebookImage.getX(), facebookImage.getY());
			}
		} catch (Exception e) {
		}
		super.setPosition(x, y);
	}

	public boolean getChallengee() {
		return play.visible;
	}

	public void checkContains(float x, float y, boolean down) {
		play.buttonContains(x, y, down);
		remove.buttonContains(x, y, down);
	}
	
	/**
	 * Reports a release over a button: 1 for play, 2 for remove, 0 for neither; play is tested
	 * first.
	 */
	public int checkClicked(float x, float y) {
		if(play.buttonPullOffContains(x, y)) {
			return 1;
		} else if(remove.buttonPullOffContains(x, y)) {
			return 2;
		} else {
			return 0;
		}
	}

	public boolean isFacebookFriend() {
		return isFriend;
	}

}
