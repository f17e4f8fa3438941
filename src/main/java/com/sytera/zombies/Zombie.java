/*
 * Holds the animation frames, spawn point and two particle effects, and provides the default
 * camera range check and kill test. The constructor sizes the frame array, negates y, lets the
 * subclass fill frames through addAnimation, then loads the gib and blood effects. addChilds
 * registers everything in a scene entity. collisionCheck acts at most once per zombie: it hides
 * the frames, plays a random kill sound, starts the effects at the zombie, increments the hit
 * count and clears active.
 */
package com.sytera.zombies;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.particles.AVParticleEffect;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;

public class Zombie {


    /**
     * The length comes from the constructor's amount, and addAnimation must fill every slot, since
     * addChilds and the loops here touch them all.
     */
    AVSprite[] zombieFrames;

    float x;
    float y;
    AVParticleEffect gibs;
    AVParticleEffect bloodSplat;

    boolean active = false;

    float zombieX = 0;
    float zombieY = 0;

    /**
     * Frame position used by the hit test. It is captured in addChilds and refreshed on each check
     * only when updatePos is set.
     */
    float getX;
    float getY;

    boolean updatePos = false;

    int zombieFrame = 0;

    int ropeLength = 0;

    float zombiesX = 0;

    public Zombie(float x, float y, int amount) {
        zombieFrames = new AVSprite[amount];

        this.x = x;
        this.y = -y;
        active = true;
        // This runs before any subclass field initializers, so a subclass addAnimation can rely
        // only on the fields it sets itself and on these base fields.
        addAnimation();


        gibs = new AVParticleEffect(Gdx.files.getFileHandle("data/zombiepart.txt", Files.FileType.Internal), Assets.zombies);
        gibs.setPosition(this.x, this.y + 20);

        bloodSplat = new AVParticleEffect(Gdx.files.getFileHandle("data/bloodsplat.txt", Files.FileType.Internal), Assets.zombies);
        bloodSplat.setPosition(this.x, this.y + 20);
    }


    public void addChilds(Entity mainBack) {
        mainBack.addChild(gibs);
        mainBack.addChild(bloodSplat);

        for (int i = 0; i < zombieFrames.length; i++) {
            mainBack.addChild(zombieFrames[i]);
        }


        getX = zombieFrames[zombieFrame].getX();
        getY = zombieFrames[zombieFrame].getY();
    }

    public void addAnimation() {
    }

    // true while the zombie is within range of the given x position
    public boolean update(float delta, float camX, float camY) {

        // For example, with Settings.scale 1 and camX 1000, a frame x from 300 to 1700 counts as
        // in range.
        float frameX = zombieFrames[zombieFrame].getX();

        if (frameX > camX + Settings.scale * 700) {
            return false;
        }
        if (frameX < camX - Settings.scale * 700) {
            return false;
        }
        return true;

    }

    public boolean collisionCheck(float playerX, float playerY, Game game) {

        if (active) {

            if (updatePos) {
                getX = zombieFrames[zombieFrame].getX();
                getY = zombieFrames[zombieFrame].getY();
            }
            // Hit box: x from 160 left to 10 right of playerX, y within 90 either way.
            if (getX > playerX - 160 && getX < (10f + playerX) && getY > playerY - 90 && getY < playerY + 90) {
                for (int i = 0; i < zombieFrames.length; i++) {
                    zombieFrames[i].visible = false;
                }

                int rand = (int) (Math.random() * 3);

                if (rand == 0) {
                    game.getSoundPlayer().playSound(SoundIndex.ZOMBIE_KILL_ONE);
                } else if (rand == 1) {
                    game.getSoundPlayer().playSound(SoundIndex.ZOMBIE_KILL_TWO);
                } else {
                    game.getSoundPlayer().playSound(SoundIndex.ZOMBIE_KILL_THREE);
                }

                active = false;

                // The effects are moved to the frame's horizontal centre at getY + 20 before
                // starting, so they appear where the zombie was hit.
                gibs.setPosition(getX + (zombieFrames[0].getWidth() / 2), getY + 20);
                gibs.start();
                bloodSplat.setPosition(getX + (zombieFrames[0].getWidth() / 2), getY + 20);
                bloodSplat.start();

                Settings.zombiesHit++;

                return true;
            }


        }
        return false;
    }

    public void setInactive() {
        active = false;
        for (int i = 0; i < zombieFrames.length; i++) {
            zombieFrames[i].visible = false;
        }
    }


}
