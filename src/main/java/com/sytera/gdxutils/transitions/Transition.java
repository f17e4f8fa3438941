/*
 * Base for timed Entity effects. Subclasses add dt to time in update and read progress from
 * getPercentage. Once a non-looping run passes its duration, that progress holds at 1 and finished
 * is raised. Looping runs bounce between 0 and 1 and never finish.
 */
package com.sytera.gdxutils.transitions;

import com.sytera.gdxutils.Entity;

public abstract class Transition extends Entity {

    protected float duration;
    protected boolean finished = false;
    protected boolean looping;
    protected float time = 0;

    public void setDuration(float duration) {
        this.duration = duration;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * Assumes a positive duration. Looping with duration 2, time 1 gives 0.5 rising, and time 3
     * gives (2 - 1) / 2 = 0.5 falling.
     */
    protected float getPercentage() {
        float perc;
        if (looping) {
            int multi = (int) (time / duration);
            float remainder = time - (multi * duration);
            if (multi % 2 == 0) {
                perc = remainder / duration;
            } else {
                perc = (duration - remainder) / duration;
            }
        } else {
            if (time > duration) {
                finished = true;
                perc = 1f;
            } else {
                perc = time / duration;
            }
        }
        return perc;
    }

    /**
     * Advances the transition by the given delta time.
     */
    public abstract void update(float dt);

    /**
     * Does not clear finished.
     */
    public void setTime(float d) {
        time = d;
    }
}
