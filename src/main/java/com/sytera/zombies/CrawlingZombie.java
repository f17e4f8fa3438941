/*
 * Loops a 19-frame crawl animation while sliding back and forth along x, mirroring the sprites at
 * each end of a 30-unit path. It only animates and moves while the base update reports it near the
 * camera. Its own update always returns false.
 */
package com.sytera.zombies;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.rage.Assets;

public class CrawlingZombie extends Zombie {

    Entity zombieHolder;

    /**
     * distance is half the patrol width, addition is the direction sign (1 moves left, -1 right),
     * and travelled is the signed offset from the start.
     */
    int distance = 30;
    int addition = 1;
    float travelled = 0;

    float frameCount = 0;
    float frameRate = 1 / 30f;

    public CrawlingZombie(float x, float y) {
        super(x, y, 19);
        updatePos = true;
    }

    public void addAnimation() {
        zombieHolder = new Entity();

        for (int i = 61; i < 80; i++) {

            AVSprite temp = new AVSprite(Assets.zombies.getTextureRegion("zombie00" + i));
            temp.setPosition(x + -temp.getWidth() / 2, y - 30);
            temp.visible = false;
            zombieFrames[i - 61] = temp;

        }

        zombieFrames[0].visible = true;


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
                    zombieFrame = (zombieFrame + 1) % zombieFrames.length;
                    zombieFrames[zombieFrame].visible = true;

                }
                // Movement is scaled to a 60 fps step, so delta 1/30 gives 2 units per update; the
                // cap of 3 stops a long frame, such as delta 0.1 giving 6, from jumping.
                float times = delta * 60f;
                // speed limit

                if (times > 3) {
                    times = 3;
                }

                zombiesX = zombiesX - addition * times;

                // Only the frame shown this update is moved, which is enough because each newly
                // shown frame is placed at zombiesX in the same update.
                zombieFrames[zombieFrame].setPosition(zombiesX, zombieFrames[zombieFrame].getY());

                // The fraction is kept, so steps below 1 px (above 60 fps) still add up.
                travelled = travelled + addition * times;

                // On passing either end, travelled is clamped to plus or minus 30 and the
                // direction flips, and setScaleX mirrors every frame to face the new way.
                if (Math.abs(travelled) > distance) {
                    if (travelled > 0) {
                        travelled = distance;
                    } else {
                        travelled = -distance;
                    }
                    addition *= -1;

                    for (int i = 0; i < zombieFrames.length; i++) {
                        zombieFrames[i].setScaleX(addition);
                    }

                }


            }
        }
        return false;
    }
}
