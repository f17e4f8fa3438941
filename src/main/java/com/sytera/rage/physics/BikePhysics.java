/*
 * Owns the Box2D world and the level that fills it, and advances both in fixed 1/60 s steps on
 * each frame. The constructor picks a plain Level or a ReplayGhostLevel from
 * Settings.replayingGhosts, copies the level's scaleX into Settings.scale and attaches the level
 * to the caller's entity. Callers set direction and lean through setControls and setLeanValue
 * before update, which applies them to the bike. Most other methods forward to the level, and the
 * bike-related ones return false while ghosts are replaying.
 */
package com.sytera.rage.physics;

import com.sytera.gdxutils.Entity;
import com.sytera.libgdxparts.Game;
import com.sytera.rage.Settings;
import com.sytera.sound.SoundPlayer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;

public class BikePhysics {

    public final static float PTM_RATIO = 34;
    private final World world;
    private final Level level;
    private float leanValue = 0;
    private final int velocityIterations;
    private final int positionIterations;
    /**
     * Time in seconds not yet simulated: update adds dt and takes away 1/60 for each step, so any
     * remainder carries into the next call.
     */
    private float frameCount = 0;
    private int direction;
    boolean lights = false;

    public BikePhysics(final SoundPlayer soundPlayer, final Game game, Entity main) {
        Vector2 gravity = new Vector2(0, -22.0f);
        boolean doSleep = true;
        world = new World(gravity, doSleep);

        velocityIterations = 30;
        positionIterations = 30;

        if (Settings.replayingGhosts) {
            level = new ReplayGhostLevel(world, PTM_RATIO, soundPlayer, game);
        } else {
            level = new Level(world, PTM_RATIO, soundPlayer, game);
        }

        Settings.scale = level.scaleX;

        main.addChild(level);
    }

    public void forceFinish() {
        level.forceFinish();
    }

    public Vector2 getGhostVector() {
        return level.getGhostVector();
    }

    public Vector2 getTruckVector() {
        return level.getTruckVector();
    }

    public float getLevelScale() {
        return level.scaleX;
    }

    public boolean getGhostsFinished() {
        return level.getGhostsFinished();
    }

    public boolean getPanning() {
        return level.getPanning();
    }

    public void pan() {
        level.pan();
    }

    public void swapGhostFollowing() {
        level.swapGhostFollowing();
    }

    public void setControls(int dir) {
        direction = dir;
    }

    public void setLeanValue(float lv) {
        leanValue = lv;
    }

    /**
     * The do-while always runs at least one step. With dt = 0.04 the balance is 0.0233 after step
     * one, which is above 1/60, so step two runs and leaves 0.0067 for the next call.
     */
    public void update(float dt, Game game) {
        if (Settings.replayingGhosts == false)
            level.getBike().move(new Vector2(direction, 0), dt);
        frameCount += dt;
        int i = 0;

        // fixed 60Hz physics steps, at most 10 per frame
        do {
            i++;
            frameCount -= 1 / 60f;
            world.step(1 / 60f, velocityIterations, positionIterations);
            // Only the first step passes the real dt to the bike, ghost and level updates. Later
            // steps pass 0, so time-based logic advances once per frame while the physics catches
            // up.
            if (i == 1) {
                if (!Settings.replayingGhosts) {
                    level.getBike().update(leanValue, dt);
                    level.getBike().updateGhost(dt, game);
                }
                lights = level.update(dt, game);
                level.ghostUpdate(dt);
            } else {
                if (Settings.replayingGhosts == false)
                    level.getBike().update(leanValue, 0);
                lights = level.update(0, game);
                level.ghostUpdate(0);

            }

        } while (frameCount > 1 / 60f && i < 10);

    }

    public boolean getLights() {
        return lights;
    }

    public boolean hasBikeFinished() {
        if (!Settings.replayingGhosts) {
            return level.getBike().getFinished();
        } else {
            return false;
        }
    }

    public World getWorld() {
        return world;
    }

    public float getBikeX() {
        return level.getBike().getXPos();
    }

    public float getBikeY() {
        return level.getBike().getYPos();
    }

    public Truck getBike() {
        return level.getBike();
    }

    public void turnTruck() {
        level.getBike().changeDirection();
    }

    public float getLevelX() {
        return level.getX();
    }

    public float getLevelY() {
        return level.getY();
    }

    public boolean getPlayEngine() {
        if (!Settings.replayingGhosts) {
            return level.getPlayEngine();
        } else {
            return false;
        }

    }

}
