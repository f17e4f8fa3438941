/*
 * Stays hidden until the player comes near, then plays a 20-frame emerge animation once and holds
 * the last frame. collisionCheck arms digUp with a wide trigger box and then runs the base kill
 * test. update, which always returns false, drives the animation.
 */
package com.sytera.zombies;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;

public class DiggingZombie extends Zombie {

    Entity zombieHolder;

    float frameCount = 0;
    float frameRate = 1 / 30f;

    boolean digUp = false;
    /**
     * Makes the current frame visible exactly once, on the first update after digUp is set.
     */
    boolean firstDig = true;

    public DiggingZombie(float x, float y) {
        super(x, y, 20);
    }

    public void addAnimation() {
        zombieHolder = new Entity();

        for (int i = 101; i < 121; i++) {

            AVSprite temp = new AVSprite(Assets.zombies.getTextureRegion("zombie0" + i));
            temp.setPosition(x - temp.getWidth() / 2, y);
            temp.visible = false;
            zombieFrames[i - 101] = temp;

        }

        zombieFrames[0].visible = true;
    }

    @Override
    public boolean update(float delta, float camX, float camY) {
        if (!digUp) {
            // Until the zombie is triggered, frame 0, which addAnimation showed, is hidden again
            // on every update.
            zombieFrames[0].visible = false;
        } else {
            if (firstDig) {
                firstDig = false;
                zombieFrames[zombieFrame].visible = true;
            }
        }
        if (active && digUp) {

            frameCount += (delta);
            if (frameCount >= frameRate) {
                // There is no wrap-around: at frame 19 the timer keeps growing and the last frame
                // stays on screen.
                if (zombieFrame < zombieFrames.length - 1) {
                    frameCount = 0;

                    zombieFrames[zombieFrame].visible = false;
                    zombieFrame++;
                    zombieFrames[zombieFrame].visible = true;
                }

            }
        }

        return false;
    }

    @Override
    public boolean collisionCheck(float x, float y, Game game) {

        if (active) {
            // The trigger box is wider than the kill box: frame 0 must be within 200 of x on
            // either side and between 170 below and 150 above y.
            if (zombieFrames[0].getX() > x - 200 && zombieFrames[0].getX() < (x + 200) && zombieFrames[0].getY() > y - 170 && zombieFrames[0].getY() < y + 150) {
                digUp = true;
            }
        }

        return super.collisionCheck(x, y, game);
    }

}
