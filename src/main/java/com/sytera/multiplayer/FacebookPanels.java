/*
 * Draws one friend entry for picking an opponent: a panel with a "play now" button, a short name
 * label, a hidden "challenged" overlay and, once loaded, the friend's Facebook picture, all added
 * as children of mainBack. The constructor and setFacebookId raise flags that update, called
 * repeatedly, turns into one download request and then polling until the picture exists.
 * checkIfAlreadyChallenged compares the friend's id with the loaded challenges and blocks presses
 * on a match, which contains enforces.
 */
package com.sytera.multiplayer;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.text.AVTextObject;
import com.sytera.texture.AVTextureRegion;

public class FacebookPanels extends AVSprite{

    String facebookId;
    String facebookName;
    Entity mainBack;
    AVTextObject names;
    AVSprite play, alreadyChallenged;
    boolean updateFacebook = false;
    boolean downloadImage = false;
    AVSprite facebookImage;
    boolean canPress = true;

    public FacebookPanels(AVTextureRegion t, Entity mainBack, String name, String id) {
        super(t);

        this.mainBack = mainBack;
        // Only the first word is kept here, while the label shows the first word plus the last
        // word's first letter, e.g. "Ann Lee Park" gives "Ann P".
        facebookName = name.split(" ")[0];
        names = new AVTextObject(Assets.multiplayerFont, name.split(" ")[0] + " " + name.split(" ")[name.split(" ").length - 1].substring(0, 1));
        names.setPosition(110 - names.getWidth() / 2, 50);
        play = new AVSprite(Assets.packSelect.getTextureRegion("play now"));

        mainBack.addChild(this);
        mainBack.addChild(play);
        mainBack.addChild(names);

        facebookId = id;
        updateFacebook = true;
        downloadImage = true;

        alreadyChallenged = new AVSprite(Assets.multiplayerSheet.getTextureRegion("challenged"));
        mainBack.addChild(alreadyChallenged);
        alreadyChallenged.visible = false;
    }

    /**
     * Scans every challenge, and with no match it re-enables the button, so calling it after the
     * challenge list reloads also clears an old overlay.
     */
    public void checkIfAlreadyChallenged(AsynchronousMethods asynch) {
        boolean found = false;
        for (int i = 0; i < asynch.challengeArray.size(); i++) {
            if (facebookId.equals(asynch.challengeArray.get(i).facebookId)) {
                found = true;
                alreadyChallenged.visible = true;
                canPress = false;
            }
        }
        if (!found) {
            canPress = true;
            alreadyChallenged.visible = false;
        }
    }

    public String getId() {
        return facebookId;
    }

    public void setFacebookId(String id) {
        // A fixed sentinel id or an empty id is ignored, leaving the current id and flags
        // unchanged.
        if (id.equals("MATTWOOP")) {
            return;
        }
        if (id.equals("")) {
            return;
        }
        facebookId = id;
        updateFacebook = true;

        downloadImage = true;
    }

    public void update(Game game) {
        if (updateFacebook) {
            if (downloadImage) {
                downloadImage = false;
                game.getBase().getFacebook().getImage(facebookId);
            }
            // addImage is polled on each update until it returns a sprite, which is then scaled to
            // 64 units wide, e.g. scale 0.5 for a 128-wide picture.
            facebookImage = game.getBase().getFacebook().addImage(facebookId);
            if (facebookImage != null) {
                facebookImage.setScale((64.0f / (facebookImage.getWidth())));
                mainBack.addChild(facebookImage);
                facebookImage.setPosition(getX()+13,getY()+80);
                updateFacebook = false;

            }
        }
    }

    public AVSprite getPlay() {
        return play;
    }

    public AVTextObject getText() {
        return names;
    }

    public void setText(String name) {
        names.setText(name);
    }

    public void setPosition(float x, float y) {
        try {
            play.setPosition(x + 8, y + 10);
            names.setPosition(x + 90, y + 100);
            alreadyChallenged.setPosition(x + 60, y + 42);
            if (facebookImage != null)
                facebookImage.setPosition(x+13, y+80);
        } catch (Exception e) {
        }
        super.setPosition(x, y);
    }

    public boolean getChallengee() {
        return play.visible;
    }

    @Override
    public boolean contains(float x, float y) {
        // Hit testing uses only the play button, and fails while the friend is already challenged.
        return play.contains(x,y) && canPress;
    }


}
