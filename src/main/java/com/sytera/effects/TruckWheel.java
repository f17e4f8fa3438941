/*
 * Animates a sequence of numbered texture regions as sprites under one holder entity, with at most
 * one frame visible at a time. update adds elapsed time and swaps the visible frame once per
 * 1/|frameRate| seconds, either looping forward, looping backward, or bouncing between the ends
 * when reverseAtEnd is set. Position, rotation and flip act on the holder so all frames move
 * together, while setSpritePositions offsets the frames inside it.
 */
package com.sytera.effects;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.texture.TextureManager;

public class TruckWheel {

    /**
     * Frames per second; only the magnitude is used, so a negative rate does not reverse playback,
     * and 0 makes the period infinite so update never advances.
     */
    float frameRate = 60;
    float lastFrame;
    /**
     * Seconds gathered toward the next frame change; each step subtracts one period and keeps the
     * remainder.
     */
    float frameCount;
    boolean playBackwards = false;
    /**
     * Step direction in ping-pong mode, +1 or -1, flipped at each end of the array.
     */
    int animUp = 1;
    boolean reverseAtEnd = false;
    /**
     * Index of the currently visible frame; it must stay between 0 and amount-1.
     */
    int animCount;
    AVSprite[] animationArray;
    Entity animationHolder;


    /**
     * With startsAtZero, names are numbered from 0, and doubleZeros prefixes "0" to every index
     * ("w00", "w01", and "w010" at index 10). Without startsAtZero, numbering starts at 1 and
     * doubleZeros pads only 1 to 9 ("w01"…"w09", "w10"). This constructor leaves every frame
     * hidden until update first shows index 1.
     */
    public TruckWheel(Entity mainBack, TextureManager textures, String frame, int amount, boolean startsAtZero, boolean doubleZeros) {

        animationArray = new AVSprite[amount];
        animationHolder = new Entity();
        for (int i = 0; i < animationArray.length; i++) {
            if (startsAtZero) {
                if (doubleZeros)
                    animationArray[i] = new AVSprite(textures.getTextureRegion(frame + "0" + i));
                else
                    animationArray[i] = new AVSprite(textures.getTextureRegion(frame + i));
            } else {
                if (doubleZeros)
                    if (i < 9)
                        animationArray[i] = new AVSprite(textures.getTextureRegion(frame + "0" + (i + 1)));
                    else
                        animationArray[i] = new AVSprite(textures.getTextureRegion(frame + (i + 1)));
                else
                    animationArray[i] = new AVSprite(textures.getTextureRegion(frame + (i + 1)));
            }
            animationArray[i].visible = false;
            animationHolder.addChild(animationArray[i]);
        }
        mainBack.addChild(animationHolder);
        this.lastFrame = System.currentTimeMillis();
    }

    /**
     * Names frames as the first constructor does, but shows the frame at offset from the start, so
     * offset must be between 0 and amount-1 or the array access throws.
     */
    public TruckWheel(Entity mainBack, TextureManager textures, String frame, int amount, boolean startsAtZero, boolean doubleZeros, int offset) {
        animationArray = new AVSprite[amount];
        animationHolder = new Entity();
        for (int i = 0; i < animationArray.length; i++) {
            if (startsAtZero) {
                if (doubleZeros)
                    animationArray[i] = new AVSprite(textures.getTextureRegion(frame + "0" + i));
                else
                    animationArray[i] = new AVSprite(textures.getTextureRegion(frame + i));
            } else {
                if (doubleZeros)
                    if (i < 9)
                        animationArray[i] = new AVSprite(textures.getTextureRegion(frame + "0" + (i + 1)));
                    else
                        animationArray[i] = new AVSprite(textures.getTextureRegion(frame + (i + 1)));
                else
                    animationArray[i] = new AVSprite(textures.getTextureRegion(frame + (i + 1)));
            }
            animationArray[i].visible = false;
            animationHolder.addChild(animationArray[i]);
        }
        animationArray[offset].visible = true;
        this.animCount = offset;
        mainBack.addChild(animationHolder);
        this.lastFrame = System.currentTimeMillis();
    }

    public TruckWheel(Entity mainBack, TextureManager textures, String frame, int amount, boolean startsAtZero, boolean doubleZeros, int offset, boolean reverse) {
        // Selects ping-pong playback in update, where playBackwards is ignored.
        this.reverseAtEnd = reverse;
        animationArray = new AVSprite[amount];
        animationHolder = new Entity();
        for (int i = 0; i < animationArray.length; i++) {
            if (startsAtZero) {
                if (doubleZeros)
                    animationArray[i] = new AVSprite(textures.getTextureRegion(frame + "0" + i));
                else
                    animationArray[i] = new AVSprite(textures.getTextureRegion(frame + i));
            } else {
                if (doubleZeros)
                    if (i < 9)
                        animationArray[i] = new AVSprite(textures.getTextureRegion(frame + "0" + (i + 1)));
                    else
                        animationArray[i] = new AVSprite(textures.getTextureRegion(frame + (i + 1)));
                else
                    animationArray[i] = new AVSprite(textures.getTextureRegion(frame + (i + 1)));
            }
            animationArray[i].visible = false;
            animationHolder.addChild(animationArray[i]);
        }
        animationArray[offset].visible = true;
        this.animCount = offset;
        mainBack.addChild(animationHolder);
        this.lastFrame = System.currentTimeMillis();
    }


    public void setFrameRate(float framRate) {
        this.frameRate = framRate;
    }

    public void setPosition(float x, float y) {
        animationHolder.setPosition(x, y);
    }

    /**
     * Gives every frame the same local offset inside the holder, keeping frames aligned with each
     * other while setPosition moves the holder as a whole.
     */
    public void setSpritePositions(float x, float y) {

        for (int i = 0; i < animationArray.length; i++) {
            animationArray[i].setPosition(x, y);
        }

    }

    public void setRotation(float rot) {
        animationHolder.rotation = rot;
    }

    public void flipRight() {
        // flipRight and flipLeft only set the sign of the holder's vertical scale, mirroring all
        // frames together across the holder's horizontal axis.
        animationHolder.scaleY = 1;
    }

    public void flipLeft() {
        animationHolder.scaleY = -1;
    }

    public void setPlayBackwards(boolean playBack) {
        this.playBackwards = playBack;
    }

    public void update(float deltaTime) {
        if (!reverseAtEnd) {
            frameCount += deltaTime;
            // The loop catches up when one deltaTime spans several periods: at frameRate 60 and
            // deltaTime 0.04, two frames advance and about 0.0067 s carries over.
            while (frameCount >= 1 / Math.abs(frameRate)) {
                if (!this.playBackwards) {
                    animationArray[animCount].visible = false;
                    animCount++;
                    // Stepping past the last frame wraps to index 0.
                    animCount = animCount % animationArray.length;
                    animationArray[animCount].visible = true;
                    frameCount -= 1 / Math.abs(frameRate);
                } else {
                    animationArray[animCount].visible = false;
                    animCount--;
                    // Stepping below 0 wraps to the last frame.
                    if (animCount < 0)
                        animCount = animationArray.length - 1;
                    animationArray[animCount].visible = true;
                    frameCount -= 1 / Math.abs(frameRate);
                }
            }
        } else {
            frameCount += deltaTime;
            // ping-pong: bounce back at either end of the frame list
            while (frameCount >= 1 / Math.abs(frameRate)) {
                animationArray[animCount].visible = false;
                animCount += animUp;
                // Leaving either end flips animUp and steps back, landing on the frame just
                // hidden, so each end frame shows for two periods: with 4 frames from index 0 the
                // order is 0,1,2,3,3,2,1,0,0,1.
                if (animCount == animationArray.length || animCount < 0) {
                    animUp *= -1;
                    animCount += animUp;
                }
                animationArray[animCount].visible = true;
                frameCount -= 1 / Math.abs(frameRate);
            }
        }
    }
}
