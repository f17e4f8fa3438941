/*
 * Wraps a libGDX Sprite as an Entity drawn with additive blending, so its colours add to what is
 * already on screen. Positions are in untrimmed frame space: setPosition shifts the sprite by the
 * region's trim offsets times the current scale, and getX adds the x offset back. Alpha and tint
 * both write the sprite colour, so the last call wins.
 */
package com.sytera.gdxutils;

import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class AVAdditiveSprite extends Entity implements Tintable {
    protected Sprite s;
    private int trimX = 0;
    private int trimY = 0;
    private float actualWidth;
    private float actualHeight;

    private float alpha = 1;

    /**
     * Trims and frame size are read before setPosition(0, 0) so the first placement already
     * includes the trim offset; origin (0, 0) makes rotation and scale pivot on the bottom-left
     * corner.
     */
    public AVAdditiveSprite(AVTextureRegion t) {
        s = new Sprite(t);
        trimX = t.getTrimX();
        trimY = t.getTrimY();
        actualWidth = t.getFrameWidth();
        actualHeight = t.getFrameHeight();
        setPosition(0, 0);
        s.setOrigin(0, 0);
    }

    /**
     * Plain regions carry no trim data, so trims and untrimmed width and height stay 0.
     */
    public AVAdditiveSprite(TextureRegion t) {
        s = new Sprite(t);
        s.setOrigin(0, 0);
    }


    /**
     * Edges count as inside; the unscaled sprite width and height are converted through getGlobalX
     * and getGlobalY before comparing.
     */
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

    public AVAdditiveSprite(float initPosX, float initPosY, AVTextureRegion textureRegion) {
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
        // A negative x scale mirrors the sprite, and the origin moves to half the scaled width,
        // e.g. width 40 with sx -1 gives origin 20, so it flips about its middle.
        if (sx < 0) {
            s.setOrigin((s.getWidth() * -sx) / 2, 0);
        }

    }

    @Override
    public void draw(SpriteBatch spriteBatch) {
        if (visible) {
            // Additive blending is set for this sprite only, then the usual alpha blend is set
            // back so later sprites in the batch draw normally.
            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE);
            s.draw(spriteBatch);
            spriteBatch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
        }
    }

    @Override
    public void setAlpha(float inAlpha) {
        alpha = inAlpha;
        // Resets the colour to white, dropping any tint from setTint.
        s.setColor(1, 1, 1, inAlpha);
    }

    @Override
    public void setPosition(float x, float y) {
        // Example: trimX 4, scale 2 and x 100 place the sprite at 92, and getX returns 92 + 8 =
        // 100.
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
