/*
 * A level piece that explodes once when a point comes near it. The constructor creates 40 hidden
 * explosion-frame sprites and adds them to the caller's entity list for drawing. The first
 * collisionCheck() hit arms the piece and plays one of three sounds at random. update() then steps
 * the frames at 24 per second while darkening the car to half brightness. collisionCheck() reads
 * the inherited bounds, so calculateBounds() must have run first.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Assets;
import com.sytera.rage.SoundIndex;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;

public class LevelPieceCar extends LevelPiece {

    boolean active;
    float frameCount = 0;
    float frameRate = 1.0f / 24;
    float colourChange = 1;
    int splosionFrame = 0;
    int frameAmount = 40;
    AVSprite[] splosion = new AVSprite[frameAmount];

    public LevelPieceCar(AVTextureRegion t,
                         ArrayList<Entity> array, float xs, float ys) {
        super(t);
        for (int i = 0; i < frameAmount; i++) {
            AVSprite temp;

            // The three branches build the same frame name with different zero padding around the
            // numbers 39 - i and i + 1. For example, i = 0 gives "_0039_..._rgb001.png", i = 9
            // gives "_0030_..._rgb010.png", and i = 30 gives "_0009_..._rgb031.png".
            if (i < 9)
                temp = new AVSprite(
                        Assets.explosion.getTextureRegion("explosion-trimmed"
                                + "_00" + (39 - i) + "_explosion-mushroom_rgb00"
                                + (i + 1) + ".png"));
            else if (i < 30)
                temp = new AVSprite(
                        Assets.explosion.getTextureRegion("explosion-trimmed"
                                + "_00" + (39 - i) + "_explosion-mushroom_rgb0"
                                + (i + 1) + ".png"));
            else
                temp = new AVSprite(
                        Assets.explosion.getTextureRegion("explosion-trimmed"
                                + "_000" + (39 - i) + "_explosion-mushroom_rgb0"
                                + (i + 1) + ".png"));

            temp.setPosition((float) (-50 + (rightX - leftX) / 2),
                    (float) ((topY - baseY) / 2));
            temp.visible = false;
            // Centres each frame horizontally on xs, using half of the car region's frame width,
            // with its base at ys. This position is the one the sprites keep.
            temp.setPosition(xs - t.getFrameWidth() / 2.0f, ys);

            array.add(temp);
            splosion[i] = temp;
        }

    }

    @Override
    public void setRotation(float rot) {
        super.setRotation(rot);
        for (int i = 0; i < splosion.length; i++) {
            splosion[i].setRotation(rot);
        }

    }

    public void update(float deltaTime) {
        if (active) {
            // frameCount accumulates deltaTime against 1/24. The frame advances by one when the
            // threshold is reached, and any excess over 1/24 is discarded. All 40 frames take
            // about 1.67 s. After the last frame, the next threshold hides it, leaving nothing
            // visible.
            frameCount += deltaTime;

            if (frameCount >= frameRate) {
                if (splosionFrame < frameAmount - 1) {

                    frameCount = 0;
                    splosion[splosionFrame].visible = false;
                    splosionFrame++;
                    splosion[splosionFrame].visible = true;

                } else {
                    splosion[splosionFrame].visible = false;

                }
            }

            // Scaled by 60 so that the fade removes 0.02 per sixtieth of a second. Going from 1 to
            // 0.5 takes about 25 such steps, and the value may end slightly below 0.5.
            deltaTime *= 60;
            if (colourChange > .5f)
                colourChange -= 0.02f * deltaTime;

        }

    }

    @Override
    public void draw(SpriteBatch batcher) {

        // The colour tints the car grey; resetting it to white afterwards keeps later draws in the
        // same batch from being darkened.
        batcher.setColor(colourChange, colourChange, colourChange, 1);
        super.draw(batcher);
        batcher.setColor(1, 1, 1, 1);
    }

    public void collisionCheck(float x, float y, Game game) {

        // The hit box is the rotated bounds padded by 10 horizontally and 50 vertically. Only the
        // first hit activates the piece, so sound and animation start once. Math.random() * 3
        // truncated gives 0, 1 or 2 with equal chance.
        if (!(leftX - 10 > x || rightX + 10 < x || topY + 50 < y || baseY - 50 > y)) {
            if (!active) {
                active = true;
                splosion[0].visible = true;
                int choice = (int) (Math.random() * 3);
                if (choice == 0) game.getSoundPlayer().playSound(SoundIndex.CAR_EXPLOSION1);
                else if (choice == 1) game.getSoundPlayer().playSound(SoundIndex.CAR_EXPLOSION2);
                else game.getSoundPlayer().playSound(SoundIndex.CAR_EXPLOSION3);
            }
        }
    }
}
