/*
 * A static level tile that draws one texture region and skips the draw when its cached world
 * bounding box lies wholly outside the view around Level.LEVEL_X and Level.LEVEL_Y, divided by
 * Settings.scale. draw() only reads those cached fields, so calculateBounds() must be rerun after
 * position, scale or rotation change. Until then the bounds stay at 0.
 */
package com.sytera.rage.entities;

import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.rage.Settings;
import com.sytera.rage.physics.Level;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class LevelPiece extends Entity {

    AVTextureRegion t;

    public LevelPiece(AVTextureRegion piece) {
        t = piece;
    }

    @Override
    public void draw(SpriteBatch batcher) {


        // Draws unless the box is entirely right, left, below or above the view. The view is
        // measured in screen units and divided by the scale to get world units; the upper limit
        // uses a full screen height above LEVEL_Y.
        if (!(leftX > (Level.LEVEL_X + Game.getScreenWidth() / 2) / Settings.scale ||
                rightX < (Level.LEVEL_X - Game.getScreenWidth() / 2) / Settings.scale ||
                topY < (Level.LEVEL_Y - Game.getScreenHeight() / 2) / Settings.scale ||
                baseY > (Level.LEVEL_Y + Game.getScreenHeight()) / Settings.scale)) {

            // Rotation and scale are applied about the bottom-left corner (origin 0, 0), the same
            // pivot calculateBounds() rotates around.
            batcher.draw(t, x, y, 0, 0, t.getRegionWidth(), t.getRegionHeight(), scaleX, scaleY, rotation);
        }
    }

    @Override
    public float getWidth() {
        return t.getRegionWidth();
    }

    @Override
    public float getHeight() {
        return t.getRegionHeight();
    }

    double rightX;
    double leftX;
    double baseY;
    double topY;
    float left;
    float right;

    /**
     * Rotates the other three corners about the bottom-left corner, then takes the minimum and
     * maximum x and y of all four. For example, an unrotated 100x50 region at (10, 20) with scale
     * 1 gives leftX 10, rightX 110, baseY 20 and topY 70.
     */
    public void calculateBounds() {
        Point basePoint = new Point(getX(), getY());
        Point leftPoint = new Point(getX(), getY() + getHeight() * scaleY);
        Point rightPoint = new Point(getX() + getWidth() * scaleX, getY() + getHeight() * scaleY);
        Point rightPointBottom = new Point(getX() + getWidth() * scaleX, getY());


        leftPoint = AVMathFunctions.rotatePoint(leftPoint, basePoint, getRotation());
        rightPoint = AVMathFunctions.rotatePoint(rightPoint, basePoint, getRotation());
        rightPointBottom = AVMathFunctions.rotatePoint(rightPointBottom, basePoint, getRotation());
        rightX = basePoint.x;
        if (leftPoint.x > rightX) {
            rightX = leftPoint.x;
        }
        if (rightPoint.x > rightX) {
            rightX = rightPoint.x;
        }
        if (rightPointBottom.x > rightX) {
            rightX = rightPointBottom.x;
        }

        leftX = basePoint.x;
        if (leftPoint.x < leftX) {
            leftX = leftPoint.x;
        }
        if (rightPoint.x < leftX) {
            leftX = rightPoint.x;
        }
        if (rightPointBottom.x < leftX) {
            leftX = rightPointBottom.x;
        }

        topY = basePoint.y;
        if (leftPoint.y > topY) {
            topY = leftPoint.y;
        }
        if (rightPoint.y > topY) {
            topY = rightPoint.y;
        }
        if (rightPointBottom.y > topY) {
            topY = rightPointBottom.y;
        }
        baseY = basePoint.y;
        if (leftPoint.y < baseY) {
            baseY = leftPoint.y;
        }
        if (rightPoint.y < baseY) {
            baseY = rightPoint.y;
        }
        if (rightPointBottom.y < baseY) {
            baseY = rightPointBottom.y;
        }
    }
}
