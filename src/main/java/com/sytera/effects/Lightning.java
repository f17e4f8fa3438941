/*
 * Plays a repeating lightning flash on a sprite that starts fully transparent under the given
 * parent entity. Each update call advances a six-phase cycle held in currentAction: pick a random
 * spot and play the sound, fade in, fade out, fade in again, fade out slowly, then wait four
 * seconds and start over. After positioning, only the sprite's alpha changes.
 */
package com.sytera.effects;

import com.sytera.gdxutils.AVAdditiveSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.SoundIndex;

public class Lightning {


    /**
     * Current phase, 0 to 5; phase 5 sets it back to 0 once the wait ends.
     */
    int currentAction = 0;
    long lightningWait = 0;
    AVAdditiveSprite lightning = new AVAdditiveSprite(Assets.parallax5.getTextureRegion("branchLightning"));

    public Lightning(Entity mainBack) {
        lightning.setPosition(0, 0);
        lightning.setAlpha(0);
        mainBack.addChild(lightning);
    }

    /**
     * One random value in [0,1) picks both the mirroring and the x position: 0.25 gives scaleX -1
     * and x -200, while 0.75 gives scaleX 1 and x 200.
     */
    public void setRandomPos() {
        float xSlider = (float) Math.random();
        this.lightning.setScaleX(xSlider > .5 ? 1 : -1);
        lightning.setPosition(-400 + (800 * xSlider), Game.getScreenHeight() / 2 - lightning.getHeight() + 30);
    }


    public void update(float dt, Game game) {


        if (currentAction == 0) {
            setRandomPos();
            currentAction++;
            game.getSoundPlayer().playSound(SoundIndex.LIGHTNING);
        } else if (currentAction == 1) {
            if (lightning.getAlpha() < 1) {
                // At 60 updates per second dt*60*.25 adds 0.25 per update, so alpha reaches 1 in
                // four updates; the clamp leaves alpha at exactly 1, so the next update ends the
                // phase.
                lightning.setAlpha(lightning.getAlpha() + (dt * 60 * .25f));
                if (lightning.getAlpha() > 1)
                    lightning.setAlpha(1);
            } else {
                currentAction++;
            }
        } else if (currentAction == 2) {
            if (lightning.getAlpha() > 0) {
                lightning.setAlpha(lightning.getAlpha() - (dt * 60 * .25f));
                if (lightning.getAlpha() < 0)
                    lightning.setAlpha(0);
            } else {
                currentAction++;
            }
        } else if (currentAction == 3) {
            if (lightning.getAlpha() < 1) {
                lightning.setAlpha(lightning.getAlpha() + (dt * 60 * .25f));
                if (lightning.getAlpha() > 1)
                    lightning.setAlpha(1);
            } else {
                currentAction++;
            }
        } else if (currentAction == 4) {
            if (lightning.getAlpha() > 0) {
                // The final fade step is 0.02 per sixtieth of a second, about 50 updates at 60
                // fps, far slower than the two quick flashes.
                lightning.setAlpha(lightning.getAlpha() - (dt * 60 * .02f));
                if (lightning.getAlpha() < 0)
                    lightning.setAlpha(0);
            } else {
                currentAction++;
                // Millisecond start of the pause that phase 5 measures.
                lightningWait = System.currentTimeMillis();
            }
        } else if (currentAction == 5) {
            if (System.currentTimeMillis() - lightningWait > 4000) {
                this.currentAction = 0;
            }
        }
    }

}
