/*
 * Two-state button made of an unpressed and a pressed child entity, with one shown at a time.
 * contains doubles as the press update: it hit-tests a point against the unpressed child's
 * rectangle and shows the pressed child while the point is inside.
 */
package com.sytera.gdxutils.buttons;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BaseButton extends Entity {

    private Entity unpressed;
    private Entity pressed;

    public BaseButton(TextureRegion unpressed, TextureRegion pressed) {
        this.unpressed = new AVSprite(unpressed);
        this.pressed = new AVSprite(pressed);
        addChild(this.unpressed);
        addChild(this.pressed);

        this.pressed.visible = false;


    }

    public BaseButton(Entity unpressed, Entity pressed) {
        this.unpressed = unpressed;
        this.pressed = pressed;
        addChild(this.unpressed);
        addChild(this.pressed);

        this.pressed.visible = false;
    }

    public boolean contains(float tX, float tY) {

        boolean p = false;

        // The rectangle starts at the unpressed child's offset and spans the button size times its
        // own scale, mapped through getGlobalY/X; a root button at x=100 with width 50 and scaleX
        // 2 spans 100 to 200.
        float top = getGlobalY(unpressed.getY() + getHeight() * scaleY);
        float base = getGlobalY(unpressed.getY());

        if (tY >= base && tY <= top) {
            float left = getGlobalX(unpressed.getX());
            float right = getGlobalX(unpressed.getX() + getWidth() * scaleX);

            if (tX >= left && tX <= right) {


                p = true;
            }
        }
        // show the pressed state while the point is inside
        pressed.visible = p;
        unpressed.visible = !p;
        return p;
    }

    public float getWidth() {
        return unpressed.getWidth();
    }

    public float getHeight() {
        return unpressed.getHeight();
    }
}
