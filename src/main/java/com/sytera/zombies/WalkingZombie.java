/*
 * Loops 19 frames while pacing left and right across a 30-unit stretch, mirroring its sprites when
 * it turns. Animation and movement run only while the base update says it is near the camera.
 * update always returns false.
 */
package com.sytera.zombies;

import com.sytera.gdxutils.AVSprite;
import com.sytera.rage.Assets;

public class WalkingZombie extends Zombie {

    int distance = 30;
    int addition = 1;
    float travelled = 0;

    float frameCount = 0;
    float frameRate = 1 / 30f;

    public WalkingZombie(float x, float y) {
        super(x, y, 19);
        updatePos = true;
    }

    public void addAnimation() {

        for (int i = 0; i < 19; i++) {

            if (i < 9) {
                zombieFrames[i] = new AVSprite(Assets.zombies.getTextureRegion("zombie000" + (i + 1)));
            } else {
                zombieFrames[i] = new AVSprite(Assets.zombies.getTextureRegion("zombie00" + (i + 1)));
            }
            zombieFrames[i].setPosition(x - zombieFrames[i].getWidth() / 2, y);
            zombieFrames[i].visible = false;

        }

        zombieFrames[0].visible = true;

        // The walking position starts at frame 0's left edge, with each frame centred on x.
        zombiesX = zombieFrames[0].getX();

    }

    @Override
    public boolean update(float delta, float camX, float camY) {


        if (super.update(delta, camX, camY)) {
            if (active) {

                frameCount += delta;
                if (frameCount >= frameRate) {
                    frameCount = 0;

                    zombieFrames[zombieFrame].visible = false;
                    // Wraps after index 18, the last of the 19 frames.
                    zombieFrame = (zombieFrame + 1) % 19;
                    zombieFrames[zombieFrame].visible = true;

                }
                float times = delta * 60f;

                // speed limit

                if (times > 3) {
                    times = 3;
                }

                // With addition 1 the zombie moves left. Once travelled passes 30 it is clamped
                // and addition becomes -1, so the zombie walks back right until -30.
                zombiesX = zombiesX - addition * times;

                zombieFrames[zombieFrame].setPosition(zombiesX, zombieFrames[zombieFrame].getY());

                // The fraction is kept, so steps below 1 px (above 60 fps) still add up.
                travelled = travelled + addition * times;

                if (Math.abs(travelled) > distance) {
                    if (travelled > 0) {
                        travelled = distance;
                    } else {
                        travelled = -distance;
                    }
                    addition *= -1;

                    for (int i = 0; i < zombieFrames.length; i++) {
                        // A scale x of -1 mirrors each frame so it faces the way it now walks.
                        zombieFrames[i].setScaleX(addition);
                    }

                }


            }
        }
        return false;
    }
}
