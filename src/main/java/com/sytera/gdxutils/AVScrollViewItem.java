/*
 * Base for AVScrollView entries: onAreaTouched turns down, move and up events into onPress,
 * onMove, onUp, onClick and onRelease calls on the subclass. Move and up act only after a down
 * reached this item, and on up the order is onUp, then onClick for a tap, then onRelease.
 */
package com.sytera.gdxutils;

import com.sytera.libgdxparts.Game;

public abstract class AVScrollViewItem
        extends Entity {

    protected float touchX;
    protected float touchY;
    protected boolean nearest = false;
    protected boolean touching = false;

    public void setNearest() {
        // Set by the scroll view when it settles here; nothing in this class clears it.
        nearest = true;
    }

    public void update() {

    }

    @Override
    public boolean contains(float pX, float pY) {
        // By default no point is inside, so the scroll view's first routing check never picks an
        // item that keeps this.
        return false;
    }

    public abstract void setState(boolean state);

    public enum State {
        LOCKED,
        UNLOCKED;
    }

    public boolean onAreaTouched(AVScrollView.TouchEvent pSceneTouchEvent, float ttouchX, float ttouchY, Game game) {
        switch (pSceneTouchEvent) {
            case ACTION_DOWN:
                touchX = ttouchX;
                touchY = ttouchY;
                onPress(ttouchX, ttouchY);
                touching = true;
                break;
            case ACTION_MOVE:
                if (touching)
                    onMove(ttouchX, ttouchY);


                break;
            case ACTION_UP:
                if (touching) {
                    onUp(ttouchX, ttouchY);


                    touching = false;

                    //if within clicking distance

                    if (Math.abs(ttouchX - touchX) < 25
                            && Math.abs(ttouchY - touchY) < 30) {
                        onClick(ttouchX, ttouchY, game);

                    }
                    onRelease(ttouchX, ttouchY);
                }
                break;
        }
        // Always false, whatever the event.
        return false;
    }


    @Override
    public abstract float getWidth();

    protected abstract void onRelease(float ttouchX, float ttouchY);

    protected abstract void onPress(float ttouchX, float ttouchY);

    protected abstract void onMove(float ttouchX, float ttouchY);

    protected abstract boolean onUps(float ttouchX, float ttouchY);

    protected abstract void onUp(float ttouchX, float ttouchY);

    protected abstract void onClick(float touchX, float touchY, Game game);

    public abstract void setTint(float r, float g, float b, float a);


}
