/*
 * Wraps a libGDX Sprite as an Entity with normal blending, using the same trim-offset placement
 * and global hit test as the additive variant, plus button press feedback. While a finger is down,
 * buttonContains or areaButtonContains is called per event: it grows the sprite 0.1 about its
 * centre when the point is inside and restores the base scale when not. At release the pull-off
 * methods restore the scale and report a release when a press was marked. The button tests compare
 * against the sprite's own x and y, not global coordinates.
 */
package com.sytera.gdxutils;

import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AVSprite extends Entity implements Tintable {
    protected Sprite s;
    private int trimX = 0;
    private int trimY = 0;
    private float actualWidth;
    private float actualHeight;

    private float alpha = 1;

    private float initX;
    private float initY;
    private boolean pressed;
    private boolean down = false;

    /**
     * Trims are set before setPosition so the first placement includes them.
     */
    public AVSprite(AVTextureRegion t) {
        s = new Sprite(t);
        trimX = t.getTrimX();
        trimY = t.getTrimY();
        actualWidth = t.getFrameWidth();
        actualHeight = t.getFrameHeight();
        setPosition(0, 0);
        s.setOrigin(0, 0);
    }

    public AVSprite(AVTextureRegion t, float x, float y) {
        s = new Sprite(t);
        trimX = t.getTrimX();
        trimY = t.getTrimY();
        actualWidth = t.getFrameWidth();
        actualHeight = t.getFrameHeight();
        setPosition(x, y);
        s.setOrigin(0, 0);
    }


    /**
     * Texture and plain-region constructors leave trims and untrimmed size at 0.
     */
    public AVSprite(Texture t) {
        s = new Sprite(t);
        s.setOrigin(0, 0);
    }

    public AVSprite(TextureRegion t) {
        s = new Sprite(t);
        s.setOrigin(0, 0);
    }

    public boolean buttonContains(float x, float y) {
        boolean inside = true;

        // Nothing in this class sets pressed back to false, so the base scale is captured on the
        // first call only; later calls grow from that saved scale, not from the grown one.
        if (!pressed) {
            pressed = true;
            initX = getScaleX();
            initY = getScaleY();
        }
        down = true;

        // Left, right and bottom edges count as inside, the top edge does not; width and height
        // are unscaled.
        if (x < s.getX() || x > s.getX() + s.getWidth() || y < s.getY() || y >= s.getY() + s.getHeight()) {
            setScale(initX, initY);
            inside = false;
        } else {
            // The centre origin spreads the growth, e.g. 1 to 1.1, evenly on all sides; the origin
            // stays there afterwards.
            setScaleCenter(getWidth() / 2, getHeight() / 2);
            setScale(initX + .1f, initY + .1f);
        }

        return inside;
    }

    public boolean areaButtonContains(float x, float y, float extra) {
        boolean inside = true;

        if (!pressed) {
            pressed = true;
            initX = getScaleX();
            initY = getScaleY();
        }
        down = true;

        // Every side is pushed out by extra: at (100, 50), size 80x40 and extra 10, x 90 to 190
        // and y 40 up to but not 100 count.
        if (x < s.getX() - extra || x > s.getX() + s.getWidth() + extra || y < s.getY() - extra || y >= s.getY() +
                s
                        .getHeight() + extra) {
            setScale(initX, initY);
            inside = false;
        } else {
            setScaleCenter(getWidth() / 2, getHeight() / 2);
            setScale(initX + .1f, initY + .1f);
        }

        return inside;
    }

    /**
     * Here the press is marked only when the point is inside and down is true; the parameter
     * shadows the field, hence this.down.
     */
    public boolean buttonContains(float x, float y, boolean down) {
        boolean inside = true;

        if (!pressed) {
            pressed = true;
            initX = getScaleX();
            initY = getScaleY();
        }


        if (x < s.getX() || x > s.getX() + s.getWidth() || y < s.getY() || y >= s.getY() + s.getHeight()) {
            setScale(initX, initY);
            inside = false;
        } else {
            setScaleCenter(getWidth() / 2, getHeight() / 2);
            setScale(initX + .1f, initY + .1f);

            if (down)
                this.down = true;
        }

        return inside;
    }

    public boolean buttonPullOffContains(float x, float y) {
        boolean released = false;


        // A release outside leaves the grown scale and the press mark as they are; a release
        // inside returns true once per marked press.
        if (x >= s.getX() && x <= s.getX() + s.getWidth() && y >= s.getY() && y < s.getY() + s.getHeight()) {
            setScale(initX, initY);
            if (down) {
                down = false;
                released = true;
            }
        }

        return released;
    }


    public boolean areaButtonPullOffContains(float x, float y, float extra) {
        boolean released = false;


        if (x >= s.getX() - extra && x <= s.getX() + s.getWidth() + extra && y >= s.getY() - extra && y < s.getY() +
                s
                        .getHeight() + extra) {
            setScale(initX, initY);
            if (down) {
                down = false;
                released = true;
            }

        }

        return released;
    }

    @Override
    public boolean contains(float tX, float tY) {
        float top = getGlobalY(s.getY() + getHeight());
        float base = getGlobalY(s.getY());

        if (tY < base || tY > top) {
            return false;
        } else {
            float left = getGlobalX(s.getX());
            float right = getGlobalX(s.getX() + getWidth());

            if (tX < left || tX > right) {
                return false;
            }
        }

        return true;
    }

    /**
     * Same test as contains, but a hit also darkens the sprite to half grey at the current alpha;
     * nothing here undoes it, while setAlpha or setTint overwrite the colour.
     */
    public boolean tintContains(float tX, float tY) {
        float top = getGlobalY(s.getY() + getHeight());
        float base = getGlobalY(s.getY());

        if (tY < base || tY > top) {
            return false;
        } else {
            float left = getGlobalX(s.getX());
            float right = getGlobalX(s.getX() + getWidth());

            if (tX < left || tX > right) {
                return false;
            } else {
                s.setColor(0.5f, 0.5f, 0.5f, alpha);
            }
        }

        return true;
    }

    public AVSprite(float initPosX, float initPosY, AVTextureRegion textureRegion) {
        this(textureRegion);
        this.setPosition(initPosX, initPosY);
    }

    public void setRotationCenter(float x, float y) {
        s.setOrigin(x, y);
    }

    @Override
    public float getWidth() {
        return s.getWidth();
    }

    @Override
    public float getHeight() {
        return s.getHeight();
    }

    public void setScaleX(float sx) {
        s.setScale(sx, s.getScaleY());
        // A negative x scale mirrors the sprite; the origin moves to half the scaled width, e.g.
        // width 40 with sx -1 gives 20.
        if (sx < 0) {
            s.setOrigin((s.getWidth() * -sx) / 2, 0);
        }

    }

    @Override
    public void draw(SpriteBatch spriteBatch) {
        if (visible) {
            s.draw(spriteBatch);
        }
    }

    @Override
    public void setAlpha(float inAlpha) {
        alpha = inAlpha;
        // Resets the colour to white, dropping any tint or the darkening from tintContains.
        s.setColor(1, 1, 1, inAlpha);
    }

    @Override
    public void setPosition(float x, float y) {
        // Example: trimX 4, scale 2 and x 100 place the sprite at 92, and getX gives back 100;
        // getY returns the sprite y as it is.
        s.setPosition(x - trimX * getScaleX(), trimY * getScaleY() + y);

    }

    @Override
    public void setRotation(float angle) {
        s.setRotation(angle);
    }

    @Override
    public void setScale(float xScale) {
        s.setScale(xScale, xScale);
    }

    @Override
    public void setScale(float xScale, float yScale) {
        s.setScale(xScale, yScale);
    }

    public void setScaleCenter(float originX, float originY) {
        s.setOrigin(originX, originY);
    }

    public float getRotation() {
        return s.getRotation();
    }

    @Override
    public float getX() {
        return s.getX() + trimX * getScaleX();
    }

    @Override
    public float getY() {
        return s.getY();
    }

    @Override
    public void setTint(float r, float g, float b, float a) {
        s.setColor(r, g, b, a);
    }

    public float getScaleX() {
        return s.getScaleX();
    }

    public float getScaleY() {
        return s.getScaleY();
    }


    public float getAlpha() {
        return alpha;
    }

    public Entity getParent() {
        return parent;
    }

    public void setScaleY(float f) {
        s.setScale(s.getScaleX(), f);

    }

    public float getUntrimmedHeight() {
        return actualHeight;
    }

    public float getUntrimmedWidth() {
        return actualWidth;
    }


}
