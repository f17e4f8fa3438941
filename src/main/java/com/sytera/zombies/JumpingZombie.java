/*
 * Loops a 20-frame animation in place and has its own kill test. update always returns false.
 * collisionCheck tests frame 0's position against the same box the base class uses, then hides all
 * frames, plays one of three kill sounds, starts the gore effects and counts the hit.
 */
package com.sytera.zombies;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;

public class JumpingZombie extends Zombie {

    Entity zombieHolder;

    float frameCount = 0;
    float frameRate = 1 / 30f;

    public JumpingZombie(float x, float y) {
        super(x, y, 20);
    }

    public void addAnimation() {
        zombieHolder = new Entity();

        for (int i = 20; i < 40; i++) {

            AVSprite temp;
            if (i < 9) {
                temp = new AVSprite(Assets.zombies.getTextureRegion("zombie000" + (i + 1)));
            } else {
                temp = new AVSprite(Assets.zombies.getTextureRegion("zombie00" + (i + 1)));
            }
            temp.setPosition(-temp.getWidth() / 2 + this.x, -ropeLength + this.y);
            temp.visible = false;
            zombieFrames[i - 20] = temp;

        }

        zombieFrames[0].visible = true;


    }

    @Override
    public boolean update(float delta, float camX, float camY) {
        if (active) {

            frameCount += delta;
            if (frameCount >= frameRate) {
                frameCount = 0;

                zombieFrames[zombieFrame].visible = false;
                zombieFrame = (zombieFrame + 1) % zombieFrames.length;
                zombieFrames[zombieFrame].visible = true;

            }

        }

        return false;
    }

    @Override
    public boolean collisionCheck(float x, float y, Game game) {

        if (active) {
            // Frame 0 is never moved in this class, so its position serves as the hit position: x
            // from 160 left to 10 right of the player, y within 90 either way.
            if (zombieFrames[0].getX() > x - 160 && zombieFrames[0].getX() < (10f + x) && zombieFrames[0].getY() > y - 90 && zombieFrames[0].getY() < y + 90) {
                for (int i = 0; i < zombieFrames.length; i++) {
                    zombieFrames[i].visible = false;
                }

                // Math.random() * 3 truncates to 0, 1 or 2 with equal chance, choosing one of the
                // three sounds.
                int rand = (int) (Math.random() * 3);

                if (rand == 0) {
                    game.getSoundPlayer().playSound(SoundIndex.ZOMBIE_KILL_ONE);
                } else if (rand == 1) {
                    game.getSoundPlayer().playSound(SoundIndex.ZOMBIE_KILL_TWO);
                } else {
                    game.getSoundPlayer().playSound(SoundIndex.ZOMBIE_KILL_THREE);
                }

                active = false;
                // Unlike the base test, the effects are not repositioned first, so they start
                // where the constructor put them, at x and y + 20.
                gibs.start();
                bloodSplat.start();

                Settings.zombiesHit++;

                return true;
            }
        }

        return false;
    }
}
