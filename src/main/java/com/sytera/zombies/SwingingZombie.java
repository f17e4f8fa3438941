/*
 * Hangs from a rope and rocks back and forth while its 8 frames play forwards, then backwards.
 * update rotates every frame and the rope by the same small step each tick, reversing at plus or
 * minus 7. collisionCheck and setInactive reuse the base logic and also hide the rope.
 */
package com.sytera.zombies;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;

public class SwingingZombie extends Zombie {

    Entity zombieHolder;
    AVSprite rope;

    int distance = 7;
    float addition = .2f;
    float travelled = 0;

    float frameCount = 0;
    float frameRate = 1 / 30f;

    int zombUp = 1;

    public SwingingZombie(float x, float y) {
        super(x, y, 8);
        ropeLength = 130;
        updatePos = true;
    }

    public void addChilds(Entity mainBack) {
        mainBack.addChild(gibs);
        mainBack.addChild(bloodSplat);
        mainBack.addChild(rope);
        for (int i = 0; i < zombieFrames.length; i++) {
            mainBack.addChild(zombieFrames[i]);
        }
    }

    public void addAnimation() {
        // addAnimation runs from the base constructor before this class's constructor body, so
        // ropeLength must be set here for the rotation centres below.
        ropeLength = 130;
        zombieHolder = new Entity();

        for (int i = 53; i < 61; i++) {

            AVSprite temp = new AVSprite(Assets.zombies.getTextureRegion("zombie00" + i));
            temp.setRotationCenter(temp.getWidth() / 2, ropeLength);
            zombieFrames[i - 53] = temp;
            temp.setPosition(x - temp.getWidth() / 2, y);
            temp.visible = false;

        }

        zombieFrames[0].visible = true;
        rope = new AVSprite(Assets.zombies.getTextureRegion("zombie rope"));
        rope.setPosition(zombieFrames[0].getWidth() / 2 + zombieFrames[0].getX(), zombieFrames[0].getY() + 40);
        // The rope sits 40 further along y than the frame, so its centre (0, 90) lands on the same
        // point as the frames' (width / 2, 130), and both turn together.
        rope.setRotationCenter(0, ropeLength - 40);

    }

    @Override
    public boolean update(float delta, float camX, float camY) {
        if (active) {

            frameCount += delta;
            if (frameCount >= frameRate) {
                frameCount = 0;

                zombieFrames[zombieFrame].visible = false;

                // play the frames forwards, then backwards
                if (zombieFrame == 0) {
                    // Frame 7 is the last of 8, so the index runs 0 up to 7 and back to 0.
                    zombUp = 1;
                } else if (zombieFrame == 7) {
                    zombUp = -1;
                }

                zombieFrame += zombUp;

                zombieFrames[zombieFrame].visible = true;

            }

            float times = delta * 60f;

            for (int i = 0; i < zombieFrames.length; i++) {
                // The step is addition * times unless that reaches 0.3, when it drops to addition
                // * 0.2; at 60 fps the step is 0.2, but at 30 fps 0.4 is too large and 0.04 is
                // used.
                zombieFrames[i].setRotation(zombieFrames[i].getRotation() + (Math.abs((addition * times)) < .3f ? (addition * times) : (addition * .2f)));
            }
            rope.setRotation(zombieFrames[0].getRotation());

            travelled = travelled + (Math.abs((addition * times)) < .3f ? (addition * times) : (addition * .2f));

            // Past either end the direction flips and travelled is clamped to the end it passed.
            if (Math.abs(travelled) > distance) {
                addition *= -1;
                if (travelled > 0) {
                    travelled = distance;
                } else {
                    travelled = -distance;
                }

            }


        }

        return false;
    }

    @Override
    public boolean collisionCheck(float x, float y, Game game) {
        boolean hit = false;

        if (super.collisionCheck(x, y, game)) {
            rope.visible = false;
            hit = true;
        }

        return hit;

    }

    public void setInactive() {

        super.setInactive();
        rope.visible = false;

    }
}
