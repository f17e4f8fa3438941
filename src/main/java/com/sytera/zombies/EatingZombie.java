/*
 * Loops a 19-frame animation in place, at most one frame every 1/30 s. update always returns false
 * and does no range check, and hits use the base collision test.
 */
package com.sytera.zombies;

import com.sytera.gdxutils.AVSprite;
import com.sytera.rage.Assets;

public class EatingZombie extends Zombie {


    float frameCount = 0;
    float frameRate = 1 / 30f;

    public EatingZombie(float x, float y) {
        super(x, y, 19);
    }

    public void addAnimation() {

        for (int i = 81; i < 100; i++) {

            AVSprite temp = new AVSprite(Assets.zombies.getTextureRegion("zombie00" + i));
            // ropeLength stays 0 for this class, so the frames sit centred on x at y.
            temp.setPosition(-temp.getWidth() / 2 + this.x, -ropeLength + this.y);
            temp.visible = false;
            zombieFrames[i - 81] = temp;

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
}
