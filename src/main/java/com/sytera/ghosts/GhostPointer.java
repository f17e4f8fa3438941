/*
 * Points an arrow from the current position toward a ghost that is too far away on either axis,
 * and labels it with the distance. point gets the direction from getAngle, lets fireOut pin the
 * arrow near the screen edge and fills the label from workOutDistance. Otherwise it hides both.
 */
package com.sytera.ghosts;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.rage.Assets;
import com.sytera.text.AVTextObject;
import com.badlogic.gdx.math.Vector2;

public class GhostPointer {

    AVSprite arrow;
    /**
     * Axis thresholds: screen width and height over 68, divided by the scale given to setScale.
     */
    float xCheck, yCheck;
    AVTextObject arrowText;

    public GhostPointer(Entity mainBack) {
        arrow = new AVSprite(Assets.parallax5.getTextureRegion("arrow"));
        arrow.setRotationCenter(arrow.getWidth() / 2, arrow.getHeight() / 2);
        mainBack.addChild(arrow);

        xCheck = Game.getScreenWidth() / 68f;
        yCheck = Game.getScreenHeight() / 68f;

        arrowText = new AVTextObject(Assets.multiplayerFont, "");
        mainBack.addChild(arrowText);

    }

    public void setScale(float scale) {
        xCheck = Game.getScreenWidth() / 68f / (scale);
        yCheck = Game.getScreenHeight() / 68f / (scale);
    }

    public void point(Vector2 currentPoint, Vector2 ghostPoint) {
        //check first if the ghost is on the screen

        if (ghostPoint.x != 0 && ghostPoint.y != 0 && (Math.abs(ghostPoint.x - currentPoint.x) > xCheck || Math.abs(ghostPoint.y - currentPoint.y) > yCheck)) {
            // Both of the ghost's coordinates must be nonzero; a ghost sitting at 0 on either axis
            // hides the arrow.
            double angle = getAngle(ghostPoint.x, ghostPoint.y, currentPoint.x, currentPoint.y);

            float x = (float) Math.cos(AVMathFunctions.degreesToRadians(angle));
            float y = (float) Math.sin(AVMathFunctions.degreesToRadians(angle));

            arrow.setRotation((float) angle - 90);
            fireOut(x, y);
            arrow.visible = true;
            arrowText.visible = true;

            arrowText.setText(workOutDistance(ghostPoint.x, currentPoint.x, ghostPoint.y, currentPoint.y) + "m");
            arrowText.setPosition(arrow.getX() + 20 - arrowText.getWidth() / 2, arrow.getY() - 40);
        } else {
            arrow.visible = false;
            arrowText.visible = false;
        }
    }

    /**
     * Takes ghost x, current x, ghost y, current y in that order and truncates the straight-line
     * distance, so gaps of 3 and 4 give 5.
     */
    public int workOutDistance(float ghostX, float currentX, float ghostY, float currentY) {
        float xDistance = Math.abs(ghostX - currentX);
        float yDistance = Math.abs(ghostY - currentY);

        return (int) (Math.sqrt(Math.pow(xDistance, 2) + (Math.pow(yDistance, 2))));
    }

    /**
     * x and y form the unit direction. With width 800 and height 480, direction (0, 1) gives a
     * clamp result of 1, so the arrow keeps x at 0 and snaps y to 220, each then reduced by half
     * the arrow size.
     */
    public void fireOut(float x, float y) {
        // now clamp this to the screen ratio
        float percentage = workOutPercentageClamp(Game.getScreenWidth() * x / 2, Game.getScreenWidth() * y / 2);

        arrow.setPosition(Game.getScreenWidth() / 2 * x, Game.getScreenWidth() / 2 * y);

        if (percentage == 1) {
            arrow.setPosition(arrow.getX() - arrow.getWidth() / 2, ((arrow.getY() > 0) ? Game.getScreenHeight() / 2 - 20 : -Game.getScreenHeight() / 2 + 20) - (arrow.getHeight() / 2));
        } else {
            arrow.setPosition(((arrow.getX() > 0) ? Game.getScreenWidth() / 2 - 40 : -Game.getScreenWidth() / 2 + 40) - arrow.getWidth() / 2, arrow.getY() - arrow.getHeight() / 2);
        }
    }

    /**
     * For fireOut's inputs this compares |x| / 4 with |y| times width over 4 times height. It
     * returns 0 when the direction reaches a side edge before the top or bottom, and 1 otherwise.
     */
    public float workOutPercentageClamp(float x, float y) {
        float percentage1 = Math.abs(x / Game.getScreenWidth() / 2);
        float percentage2 = Math.abs(y / Game.getScreenHeight() / 2);


        return (percentage1 > percentage2) ? 0 : 1;

    }

    /**
     * The result is in degrees from -180 to 180, counterclockwise from the positive x axis.
     */
    public double getAngle(float X, float Y, float startX, float startY) {
        double angle = Math.atan2((Y - startY), (X - startX));

        return Math.toDegrees(angle);
    }

}
