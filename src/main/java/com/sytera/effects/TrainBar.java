/*
 * Moves a linkage sprite around a circle of radius 10 centred at (-90, -10) inside a holder
 * entity, which callers place and rotate; pos is the angle in radians.
 */
package com.sytera.effects;

import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.rage.Assets;

public class TrainBar {

    float pos = 0;

    Entity barHolder = new Entity();
    AVSprite bar = new AVSprite(Assets.bike.getTextureRegion("wheel link"));

    public TrainBar(Entity mainBack) {


        barHolder.addChild(bar);
        mainBack.addChild(barHolder);
    }

    public void setPosition(float x, float y) {
        barHolder.setPosition(x, y);
    }

    public void setRotation(float rot) {
        barHolder.rotation = rot;
    }

    public void update(float deltaTime, float speed) {
        // The modulo applies only to this step, not to the stored angle.
        pos -= ((deltaTime * speed) % 360);

        float x = (float) (-90 + (Math.cos(pos) * 10));
        float y = (float) (-10 + (Math.sin(pos) * 10));

        bar.setPosition(x, y);
    }
}
