/*
 * Plays an array of texture regions as a frame-by-frame animation driven by wall-clock time. Each
 * draw first advances currentFrame by however many frame periods have passed since lastFrame, then
 * draws only the current region under this entity's own translate, rotate and scale. The gotoAnd*,
 * play, stop and setLooping calls choose which frame shows and whether time advances it, and the
 * shared Animator.paused flag stops advancing without stopping drawing.
 */
package com.sytera.gdxutils.animation;

import com.sytera.gdxutils.Entity;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix4;

public class AVSpriteAnimation extends Entity {

    private AVTextureRegion[] sprites;
    private boolean playing = true;
    private int currentFrame = 0;
    private int frameRate = 24;
    /**
     * Time in milliseconds up to which frames have been consumed; it moves in whole frame steps,
     * so leftover time carries into the next draw.
     */
    private long lastFrame;
    private boolean looping = true;

    private boolean centeredX;


    public AVSpriteAnimation(final AVTextureRegion[] sprites) {
        this.sprites = sprites;
        lastFrame = System.currentTimeMillis();
    }

    public void gotoAndStop(int frame) {
        // Frames past the end clamp to the last one.
        currentFrame = frame >= sprites.length ? sprites.length - 1 : frame;
        playing = false;

    }

    public void setFrameRate(int rate) {
        // Zero or below becomes 1 and stops playback, keeping the 1000 / frameRate step from
        // dividing by zero.
        if (rate <= 0) {
            frameRate = 1;
            stop();
        } else {
            frameRate = rate;
        }
    }

    public void stop() {
        playing = false;
    }


    public boolean getPlaying() {
        return playing;
    }


    public void play() {
        if (!playing) {
            // Restarting the clock here keeps time spent stopped from being played back as skipped
            // frames.
            lastFrame = System.currentTimeMillis();
            playing = true;
        }
    }

    public boolean onFinalFrame() {
        return (currentFrame >= sprites.length - 1);
    }

    public void draw(SpriteBatch batch) {

        if (!visible)
            return;

        if (playing) {
            if (!Animator.paused) {

                long time = System.currentTimeMillis();

                // Catches up several frames in one draw: at 24 fps the step is 1000 / 24 = 41 ms,
                // so 100 ms elapsed advances two frames and moves lastFrame by 82.
                while ((time - lastFrame) > (1000 / frameRate)) {
                    lastFrame += 1000 / frameRate;
                    currentFrame++;
                    // Past the last frame, looping wraps to 0; otherwise playback stops on the
                    // final frame.
                    if (currentFrame >= sprites.length)

                        if (looping)
                            currentFrame = 0;
                        else {
                            playing = false;
                            currentFrame = sprites.length - 1;
                        }
                }
            }
        }

        // A zero scale draws nothing, and undoing it below would divide by zero.
        if (scaleX == 0 || scaleY == 0)
            return;

        Matrix4 matrix = batch.getTransformMatrix();

        matrix.translate(x, y, 0);
        matrix.rotate(0, 0, 1, rotation);
        matrix.scale(scaleX, scaleY, 1);
        batch.setTransformMatrix(matrix);

        // The region is drawn at -trimX, trimY; with centeredX the x offset becomes half the
        // region width, so the region's horizontal middle lands on the entity origin.
        float xPos = sprites[currentFrame].getTrimX();
        float yPos = sprites[currentFrame].getTrimY();
        if (centeredX)
            xPos = sprites[currentFrame].getRegionWidth() / 2;
        batch.draw(sprites[currentFrame], -xPos, yPos);

        // undo the transform in reverse order
        matrix.scale(1.0f / scaleX, 1.0f / scaleY, 1);
        matrix.rotate(0, 0, 1, -rotation);
        matrix.translate(-x, -y, 0);
        batch.setTransformMatrix(matrix);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public int getCurrentFrame() {
        return currentFrame;
    }

    public int getNumFrames() {
        return sprites.length;
    }

    public void gotoAndPlay(int frame) {
        currentFrame = frame;
        playing = true;
        lastFrame = System.currentTimeMillis();
    }

    /**
     * Size comes from the current frame rather than from children, so it can change as frames
     * advance.
     */
    public float getWidth() {
        return sprites[currentFrame].getFrameWidth();
    }

    public float getHeight() {
        return sprites[currentFrame].getFrameHeight();
    }

    public void setArtCenteredX(boolean centered) {
        centeredX = centered;
    }
}
