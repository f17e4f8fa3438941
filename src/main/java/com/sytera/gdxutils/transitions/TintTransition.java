/*
 * Fades a Tintable between two RGBA colors: each update advances the inherited clock and sets
 * every channel to start plus (end minus start) times the progress from getPercentage. Tints that
 * were never set stay at 0 in every channel.
 */
package com.sytera.gdxutils.transitions;

import com.sytera.gdxutils.Tintable;

public class TintTransition extends Transition {

    private float startR, startG, startB, startA;
    private float endR, endG, endB, endA;

    private Tintable tintable;

    public TintTransition(Tintable tintable) {
        this.tintable = tintable;
    }

    public void setStartTint(float r, float g, float b, float a) {
        startR = r;
        startG = g;
        startB = b;
        startA = a;
    }

    public void setEndTint(float r, float g, float b, float a) {
        endR = r;
        endG = g;
        endB = b;
        endA = a;
    }

    @Override
    public void update(float dt) {
        time += dt;
        float perc = getPercentage();

        // At progress 0.25, a red channel going from 0.2 to 1.0 gets 0.2 + 0.8 * 0.25 = 0.4.
        tintable.setTint(startR + ((endR - startR) * perc), startG + ((endG - startG) * perc), startB + ((endB - startB) * perc), startA
                                                                                                                                 + ((endA - startA) * perc));
    }
}
