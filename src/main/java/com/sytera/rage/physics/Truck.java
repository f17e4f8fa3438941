/*
 * Builds a drivable vehicle in a Box2D world and keeps its sprites, lights, sounds and ghost
 * recording in step with the physics. The constructor reads Settings.truckStartedWith to pick the
 * motor, lean and health tuning and the art. It then creates a sensor frame, a chassis, two axles
 * with wheels, oversized wheel sensors, prismatic suspension and motor joints. It also registers
 * itself as the world's contact listener, so its contact callbacks keep count of what each wheel
 * sensor and the frame sensor are touching. Each frame the caller drives it through move, update
 * and updateGhost; update reads those counts to decide air time, landing bounce, lean, health
 * drain and flips. setupLight must run before changeDirection, reset on a left-facing truck,
 * updateLight or deacitvate, because those use the two lights it creates.
 */
package com.sytera.rage.physics;

import box2dLight.ConeLight;
import box2dLight.Light;
import box2dLight.RayHandler;

import com.sytera.challenges.ChallengeCheck;
import com.sytera.effects.AnimatedTruckPart;
import com.sytera.effects.Heart;
import com.sytera.effects.TrainBar;
import com.sytera.effects.TruckWheel;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.gdxutils.particles.AVParticleEffect;
import com.sytera.ghosts.RecordGhost;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.math.Rectangle;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.sytera.sound.SoundPlayer;
import com.sytera.texture.AVTextureRegion;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;

/**
 * As the world's ContactListener, this class receives every contact in the world, not only its
 * own, so each callback first checks whether one of its own bodies or fixtures is involved.
 */
public class Truck implements ContactListener {
    /**
     * Lets updateGhost restart the clock exactly once, on the first frame the timer may run,
     * unless the run resumed from a checkpoint and the clock was already back-dated.
     */
    boolean firstTime = true;
    private Body chassis;
    // front axel
    private Body frontAxel;
    private WeldJoint frontWeld;
    private PrismaticJoint frontJoint;
    /**
     * A circle sensor on the frame, 15 pixels in radius and raised 10 pixels, whose ground
     * contacts are counted in sensorOnGround; while that count is above zero, update drains
     * health.
     */
    private Fixture sensor;
    private int sensorOnGround;
    /**
     * The wheel sensors are circles 1.5 times the wheel radius welded to the axles, so they report
     * ground a little before the solid wheel touches it; their contacts feed frontWheelOnGround
     * and backWheelOnGround.
     */
    private Body frontWheel;
    private Body frontWheelSensor;
    private WeldJoint frontSensorWeld;
    private RevoluteJoint frontMotor;

    // back axel
    private Body backAxel;
    private WeldJoint backWeld;
    private PrismaticJoint backJoint;
    private Body backWheel;
    private Body backWheelSensor;
    private WeldJoint backSensorWeld;
    private RevoluteJoint backMotor;
    private WeldJoint mainWeld;
    private Body frame;

    /**
     * Grows by 60 per second while both wheels are off the ground, about one unit per frame at 60
     * fps; a landing with a value above 40 triggers the bounce in update.
     */
    float inAirCount;
    boolean startCount;
    /**
     * Counts up every update call and resets after 10, giving a short window after first touchdown
     * in which a landing on both wheels can still count as a bounce.
     */
    float startCounter;
    int bounce;
    float bounceCount;
    private Body frame2;
    private WeldJoint frameWelds;
    /**
     * Set by the caller; once the frame sprite drops more than 200 units below this value, update
     * treats the truck as fallen.
     */
    float lowestPoint;
    private boolean inAirs = false;
    private float airTime = 0;
    private float currentJump = 0;
    /**
     * The frame angle from the previous airborne step, in degrees limited to 360, used by
     * checkForFlips to tell which way the truck is turning while upside down.
     */
    private double prevAngle;
    int backFlipCount =0;
    int frontFlipCount =0;
    float xVelocity;
    long timeSinceSound = 0;
    /**
     * Set while airborne once the frame passes upside down, marking the rotation direction;
     * cleared when the frame comes back upright and the flip is counted.
     */
    private boolean halfCW = false;
    private boolean halfCCW = false;
    float tehBounce;
    private long startTime=0;
    private int currentTruck;
    /**
     * Vehicle type ids compared against Settings.truckStartedWith; HELL_CAR, declared further
     * down, is 10, and any other value falls to the default tuning and the crab art branch.
     */
    final int TRUCK = 1;
    final int GIRL_TRUCK = 2;
    final int ARMY_TRUCK = 3;
    final int CLAUDE = 4;
    final int COWBOY_TRUCK = 5;
    final int TRAIN = 6;
    final int ROCKET = 7;
    final int BONE_TRUCK = 8;
    final int GALLEON = 9;
    int count = 0;
    /**
     * 0 when the light attached to frame is in use (facing right) and 1 when light2 on frame2 is
     * in use (facing left); updateLight switches on whichever lamp this selects.
     */
    int lightEnabled = 0;
    private ConeLight light;
    private ConeLight light2;
    final int HELL_CAR = 10;
    boolean inAir = false;
    boolean printed;
    RayHandler rayHandler;
    /**
     * Subtracted from 1 when scaling the frame sprite; at its value of 0 the scale stays 1.
     */
    float frameScaleMod = 0;
    private final float FRAME_WIDTH = 45f;
    private final float FRAME_HEIGHT = 10F;
    private final float BIKE_WHEEL_RADIUS = 16.5f;
    private final float FRAME_DENSITY = 2f;
    private final float FRONT_WHEEL_DENSITY = 3f;
    private final float BACK_WHEEL_DENSITY = 3f;
    private final float AXEL_DENSITY = 0.1f;
    /**
     * Motor speed gained per second while a direction is held, until motorSpeed reaches
     * MOTOR_SPEED.
     */
    private final float ACCEL_VAL = 15f;
    /**
     * Not final because the constructor overwrites it and MOTOR_SPEED per vehicle type before
     * createPhysics reads the torque for the wheel motors.
     */
    private float MAX_MOTOR_TORQUE = 21.5f;
    private float MOTOR_SPEED = 30.5f;
    private final float LEAN_MULTIPLYER = 7.7f;
    private float leanMod = 1f;
    private float leanAcceleration = 1f;
    float axelOffset = 0f;
    private final float WHEEL_FRICTION = 100000f;
    private final float WHEEL_DAMPENING = 1.0f;
    private final float FRAME_DAMPING = 15f;
    private final float WHEEL_RESTITUTION = 0f;
    /**
     * Scales the lean force; update sets it to 0 when both wheels touch ground and to 1 otherwise,
     * so updateLean sees the value from the end of the previous update.
     */
    public float leanMultiplier = 1;
    /**
     * Ramps from 0 toward 1 while a lean is held and drops to 0 when the lean input is 0, so lean
     * force builds up over several frames instead of hitting at once.
     */
    public float leanMultiplier2 = 0;

    /**
     * Together these give the suspension motor force: base plus multiplier times the squared joint
     * translation, so the spring stiffens as it compresses or extends.
     */
    private final double TRUCK_SUSPENSION_MULTIPLIER = 10000.0;
    private final double TRUCK_SUSPENSION_BASE = 7000.0;

    /**
     * The current drive speed, eased up and down by move rather than jumping to MOTOR_SPEED; the
     * tail and chain joints are also built with this value, which is 0 at construction.
     */
    private float motorSpeed = 0;
    private float initPosX = 100;
    private float initPosY = 200;
    /**
     * Counters, not flags: each ground or crushable body touching a wheel sensor adds one, so a
     * wheel counts as grounded while its count is above zero, even when several bodies overlap it.
     */
    private int frontWheelOnGround = 0;
    private int backWheelOnGround = 0;
    private final float backSuspensionUpper = 100f;
    private final float backSuspensionLower = -10f;
    private final float frontSuspensionUpper = 10f;
    private final float frontSuspensionLower = -10f;
    /**
     * True while the art faces right; changeDirection flips it and the flip counting, ghost
     * recording, tail visibility and reverse-drive checks all read it.
     */
    private boolean goingRight = true;
    private boolean finished;
    /**
     * Starts at maxHealth and falls by 10 per second while the frame sensor touches ground; it
     * going below zero makes the truck explode.
     */
    private float health = 1;
    private final boolean killable = true;
    private int rightOffset = -13;
    private int yOffset = -5;
    private boolean dead;
    private Body ground;
    private final World world;
    private int maxHealth;
    /**
     * The root display node for the whole vehicle; the frame art, wheels, tails, chains and
     * effects are added under it, and add attaches it to a level.
     */
    Entity otherTruck;
    private final Entity frameSprite;
    private final AVSprite fr;
    String ghostTruckType;
    private final Entity frontWheelSprite;
    private final Entity backWheelSprite;
    AVParticleEffect parts;
    AVParticleEffect smoke;
    AVParticleEffect glint;
    TruckWheel ghostWheel1;
    TrainBar bar;
    TruckWheel ghostWheel2;
    RecordGhost ghostData;
    private final SoundPlayer soundPlayer;
    private final Level level;
    float trucksWidth;
    Heart heart;
    AnimatedTruckPart flameTruck;
    AnimatedTruckPart chimney;
    AnimatedTruckPart piston;
    AnimatedTruckPart piston2;
    AnimatedTruckPart crabTruck;

    /**
     * The steps run in a fixed order: tuning is set before createPhysics because it reads
     * axelOffset and MAX_MOTOR_TORQUE, and the frame body must exist before the tail or anchor
     * bodies are jointed to it.
     */
    public Truck(World world, Entity level, int screenWidth, float bikeStartX, float bikeStartY,
                 float sensitivity, Body ground, Level levelss, int backgroundHeight, SoundPlayer soundPlayer) {
        Settings.startTruck = false;

        // Resuming from a checkpoint stores its y with the opposite sign from the start position,
        // so it is negated back here; startTime is back-dated by the saved levelTime so the clock
        // continues, e.g. a levelTime of 12000 ms sets startTime to now minus 12000.
        if (Settings.checkpointPassed) {
            bikeStartX = (float) Settings.checkpoint.x;
            bikeStartY = (float) -Settings.checkpoint.y;
            startTime = System.currentTimeMillis() - Settings.levelTime;
        } else {
            // A fresh start clears both timers so the run and the ghost recording begin from zero.
            Settings.time = 0;
            Settings.levelTime = 0;
        }

        otherTruck = new Entity();

        // The trail effect is built whenever particles are on, but only the ROCKET branch adds it
        // to the display tree; update still moves it whenever it is not null.
        if (Settings.particles) {
            parts = new AVParticleEffect(Gdx.files.getFileHandle(
                    "data/rockettrail.txt", Files.FileType.Internal), Assets.bike);
            parts.setPosition(-50, 20);
        }
        // The smoke is attached in the TRAIN art branch below.
        if (Settings.truckStartedWith == TRAIN && Settings.particles) {
            smoke = new AVParticleEffect(Gdx.files.getFileHandle(
                    "data/smoke.txt", Files.FileType.Internal), Assets.bike);
            smoke.setPosition(30, 80);
        }
        if (Settings.particles) {
            glint = new AVParticleEffect(Gdx.files.getFileHandle(
                    "data/glint.txt", Files.FileType.Internal), Assets.bike);
            glint.setPosition(70, 14);
        }
        this.soundPlayer = soundPlayer;
        this.level = levelss;
        this.ground = ground;
        this.world = world;
        // Box2D keeps one contact listener per world, so registering here replaces any earlier one
        // and routes all contacts through this object's callbacks.
        world.setContactListener(this);
        initPosX = bikeStartX;
        // Converts the start position to the physics layout with y flipped and raised by 200, e.g.
        // a start y of 300 becomes -100.
        initPosY = -bikeStartY + 200;


        float wheelScale = 1f;

        maxHealth = 6;
        // Each branch sets top motor torque and speed, lean strength and its ramp, health and, for
        // some types, a wider wheelbase through axelOffset; unmatched ids fall to the last branch
        // with the same values as TRUCK.
        if (Settings.truckStartedWith == TRUCK) {
            MAX_MOTOR_TORQUE = 21.5f;
            MOTOR_SPEED = 30.5f;
            leanMod = 1f;
            maxHealth = 6;
            leanAcceleration = 1f;
        } else if (Settings.truckStartedWith == GIRL_TRUCK) {
            MAX_MOTOR_TORQUE = 25.0f;
            MOTOR_SPEED = 26.5f;
            leanMod = 1f;
            maxHealth = 10;
            leanAcceleration = 1f;
        } else if (Settings.truckStartedWith == ARMY_TRUCK) {
            axelOffset = 3.5f;
            MAX_MOTOR_TORQUE = 21.5f;
            MOTOR_SPEED = 30.5f;
            leanMod = 1f;
            maxHealth = 20;
            leanAcceleration = 1f;
        } else if (Settings.truckStartedWith == CLAUDE) {
            MAX_MOTOR_TORQUE = 30.5f;
            MOTOR_SPEED = 26.5f;
            leanMod = .75f;
            maxHealth = 6;
            leanAcceleration = 2.5f;
            axelOffset = 3f;
        } else if (Settings.truckStartedWith == COWBOY_TRUCK) {
            MAX_MOTOR_TORQUE = 25.0f;
            MOTOR_SPEED = 30.5f;
            leanMod = 1f;
            maxHealth = 10;
            leanAcceleration = 1.5f;
            axelOffset = 3f;
        } else if (Settings.truckStartedWith == TRAIN) {
            MAX_MOTOR_TORQUE = 22.5f;
            MOTOR_SPEED = 55.5f;
            leanMod = 1f;
            maxHealth = 10;
            leanAcceleration = 1f;
        } else if (Settings.truckStartedWith == ROCKET) {
            MAX_MOTOR_TORQUE = 41.5f;
            MOTOR_SPEED = 55.5f;
            leanMod = 1f;
            maxHealth = 2;
            leanAcceleration = 1f;
        } else if (Settings.truckStartedWith == BONE_TRUCK) {
            MAX_MOTOR_TORQUE = 33.5f;
            MOTOR_SPEED = 40.5f;
            leanMod = .75f;
            maxHealth = 6;
            leanAcceleration = 3f;
        } else if (Settings.truckStartedWith == GALLEON) {
            MAX_MOTOR_TORQUE = 41.5f;
            MOTOR_SPEED = 55.5f;
            leanMod = .75f;
            maxHealth = 6;
            leanAcceleration = 3f;
        } else if (Settings.truckStartedWith == HELL_CAR) {
            MAX_MOTOR_TORQUE = 45.5f;
            MOTOR_SPEED = 55.5f;
            leanMod = .8f;
            maxHealth = 6;
            leanAcceleration = 3.3f;
        } else {
            MAX_MOTOR_TORQUE = 21.5f;
            MOTOR_SPEED = 30.5f;
            leanMod = 1f;
            maxHealth = 6;
            leanAcceleration = 1f;
        }
        // Health must be set from maxHealth after the type branch has chosen it, and createPhysics
        // must come after the branch because it builds the motors and axles from the chosen
        // values.
        health = maxHealth;
        createPhysics(initPosX, initPosY);

        frameSprite = new Entity();
        // Each art branch sets rightOffset and yOffset to shift the body art relative to the frame
        // centre, e.g. for TRUCK a sprite of width w sits at x = -w/2 + 13; the same offsets drive
        // getXOffest and getYOffset.
        if (Settings.truckStartedWith == TRUCK) {
            rightOffset = -13;
            yOffset = -5;
            fr = new AVSprite(initPosX, initPosY - 5,
                    Assets.bike.getTextureRegion("truckNewestest"));
            ghostTruckType = "truckNewestest";
            fr.setPosition(-fr.getWidth() / 2 - rightOffset, -fr.getHeight()
                    / 2 - yOffset);
            frameSprite.addChild(fr);
        } else if (Settings.truckStartedWith == ARMY_TRUCK) {
            rightOffset = 7;
            yOffset = -20;
            fr = new AVSprite(initPosX, initPosY - 5,
                    Assets.bike.getTextureRegion("tank"));
            ghostTruckType = "tank";

            fr.setPosition(-fr.getWidth() / 2 - rightOffset, -fr.getHeight()
                    / 2 - yOffset);
            frameSprite.addChild(fr);
        } else if (Settings.truckStartedWith == ROCKET) {
            rightOffset = -5;
            yOffset = -15;
            fr = new AVSprite(initPosX, initPosY - 5,
                    Assets.bike.getTextureRegion("zbomb"));
            ghostTruckType = "zbomb";
            fr.setPosition(-fr.getWidth() / 2 - rightOffset, -fr.getHeight()
                    / 2 - yOffset);
            if (Settings.particles) {
                otherTruck.addChild(parts);
            }
            frameSprite.addChild(fr);
        } else if (Settings.truckStartedWith == BONE_TRUCK) {
            rightOffset = -23;
            yOffset = -20;
            fr = new AVSprite(initPosX, initPosY - 5,
                    Assets.bike.getTextureRegion("bone truck"));
            ghostTruckType = "bone truck";
            fr.setPosition(-fr.getWidth() / 2 - rightOffset, -fr.getHeight()
                    / 2 - yOffset);


            heart = new Heart(frameSprite);
            frameSprite.addChild(fr);

        } else if (Settings.truckStartedWith == GALLEON) {
            rightOffset = -10;
            yOffset = -80;
            fr = new AVSprite(initPosX, initPosY - 5,
                    Assets.bike.getTextureRegion("ghost ship scaled"));
            ghostTruckType = "ghost ship scaled";
            fr.setPosition(-fr.getWidth() / 2 - rightOffset, -fr.getHeight()
                    / 2 - yOffset);

            frameSprite.addChild(fr);
        } else if (Settings.truckStartedWith == GIRL_TRUCK) {
            rightOffset = 3;
            yOffset = -6;
            fr = new AVSprite(initPosX, initPosY - 5,
                    Assets.bike.getTextureRegion("beetle body"));
            ghostTruckType = "beetle body";
            fr.setPosition(-fr.getWidth() / 2 - rightOffset, -fr.getHeight()
                    / 2 - yOffset);

            frameSprite.addChild(fr);
        } else if (Settings.truckStartedWith == HELL_CAR) {

            // This branch keeps the default offsets of -13 and -5; the body sprite is created but
            // hidden and never added, so the animated flame car supplies all the visible art while
            // ghostTruckType names its first frame.
            flameTruck = new AnimatedTruckPart(frameSprite, Assets.bike, "flame car (new)0", 10, false, true);
            flameTruck.setSpritePositions(-120, -25);
            flameTruck.setFrameRate(24);

            fr = new AVSprite(initPosX, initPosY - 5,
                    Assets.bike.getTextureRegion("beetle body"));
            ghostTruckType = "flame car (new)001";
            fr.setPosition(-fr.getWidth() / 2 - rightOffset, -fr.getHeight()
                    / 2 - yOffset);

            fr.visible = false;
        } else if (Settings.truckStartedWith == TRAIN) {
            rightOffset = -24;
            yOffset = -20;
            fr = new AVSprite(initPosX, initPosY - 5,
                    Assets.bike.getTextureRegion("loco engine"));
            ghostTruckType = "loco engine";
            fr.setPosition(-fr.getWidth() / 2 - rightOffset, -fr.getHeight()
                    / 2 - yOffset);

            frameSprite.addChild(fr);

            chimney = new AnimatedTruckPart(frameSprite, Assets.bike, "chimney-0", 17, false, true);
            chimney.setPlayBackwards(true);
            chimney.setSpritePositions(10, 44);

            piston = new AnimatedTruckPart(frameSprite, Assets.bike, "piston-0", 17, false, true, 0, true);
            piston.setSpritePositions(-31, 44);

            piston2 = new AnimatedTruckPart(frameSprite, Assets.bike, "piston-0", 17, false, true, 9, true);
            piston2.setSpritePositions(-8, 44);

            if (Settings.particles) {
                frameSprite.addChild(smoke);
            }
        } else if (Settings.truckStartedWith == COWBOY_TRUCK) {
            rightOffset = 10;
            yOffset = -20;
            fr = new AVSprite(initPosX, initPosY - 5,
                    Assets.bike.getTextureRegion("cowboy truck"));
            ghostTruckType = "cowboy truck";
            fr.setPosition(-fr.getWidth() / 2 - rightOffset, -fr.getHeight()
                    / 2 - yOffset);
            frameSprite.addChild(fr);
        } else {

            // CLAUDE and any unmatched id reach this branch; the crab animation is the visible art
            // and the body sprite is created but not added, and update only advances crabTruck for
            // CLAUDE.
            crabTruck = new AnimatedTruckPart(frameSprite, Assets.bike, "crab0", 15, false, true);
            crabTruck.setSpritePositions(-50, -45);

            fr = new AVSprite(initPosX, initPosY - 5,
                    Assets.bike.getTextureRegion("beetle body"));
            ghostTruckType = "crab001";
            fr.setPosition(-fr.getWidth() / 2 - rightOffset, -fr.getHeight()
                    / 2 - yOffset);
        }

        if (Settings.truckStartedWith == BONE_TRUCK && Settings.particles) {
            frameSprite.addChild(glint);
        }
        // The default tyre art is used by TRUCK, ROCKET and unmatched ids; an empty name for
        // GALLEON and CLAUDE skips the wheel sprites entirely below.
        String tyreString = "truckTyreNewestest";
        if (Settings.truckStartedWith == BONE_TRUCK) {
            tyreString = "boneTyre";
        } else if (Settings.truckStartedWith == ARMY_TRUCK) {
            tyreString = "army tyre";
        } else if (Settings.truckStartedWith == GALLEON
                || Settings.truckStartedWith == CLAUDE) {
            tyreString = "";
        } else if (Settings.truckStartedWith == GIRL_TRUCK) {
            tyreString = "girl tyre";
        } else if (Settings.truckStartedWith == HELL_CAR) {
            tyreString = "flame tyre";
        } else if (Settings.truckStartedWith == TRAIN) {
            tyreString = "loco tyre";
        } else if (Settings.truckStartedWith == COWBOY_TRUCK) {
            tyreString = "cowboy tyre";
        }

        // Dividing by a size and multiplying by it again cancels, so with frameScaleMod at 0 both
        // scale factors come to 1.
        frameSprite.setScale((1 - frameScaleMod) / FRAME_WIDTH * FRAME_WIDTH,
                (1 - frameScaleMod) / FRAME_HEIGHT * FRAME_HEIGHT);
        otherTruck.addChild(frameSprite);
        frontWheelSprite = new Entity();
        backWheelSprite = new Entity();

        // The same texture is used for both wheels; the starting positions given here are
        // overwritten by setPosition to centre each sprite on its parent wheel entity, which
        // update then moves to the wheel body.
        if (!tyreString.equals("")) {
            AVTextureRegion wheelFrontText = Assets.bike
                    .getTextureRegion(tyreString);

            AVSprite bw = new AVSprite(initPosX - 49, initPosY + 30,
                    wheelFrontText);
            bw.setPosition(-bw.getWidth() / 2, -bw.getHeight() / 2);
            backWheelSprite.addChild(bw);
            AVSprite fw = new AVSprite(initPosX + 40, initPosY + 30,
                    wheelFrontText);
            fw.setPosition(-fw.getWidth() / 2, -fw.getHeight() / 2);
            frontWheelSprite.addChild(fw);

            backWheelSprite.setScale(wheelScale, wheelScale);
            frontWheelSprite.setScale(wheelScale, wheelScale);

            otherTruck.addChild(backWheelSprite); // bike wheel back sprite
            otherTruck.addChild(frontWheelSprite); // bike wheel front
            // sprite
        }
        // GALLEON and HELL_CAR draw animated wheels instead of tyre sprites; update positions them
        // on the wheel bodies and changeDirection flips them.
        if (Settings.truckStartedWith == GALLEON) {
            ghostWheel1 = new TruckWheel(otherTruck, Assets.bike, "flame loop ",
                    25, false, true);
            ghostWheel2 = new TruckWheel(otherTruck, Assets.bike, "flame loop ",
                    25, false, true);
            ghostWheel1.setSpritePositions(-20, -40);
            ghostWheel2.setSpritePositions(-20, -40);
        } else if (Settings.truckStartedWith == HELL_CAR) {
            ghostWheel1 = new TruckWheel(otherTruck, Assets.bike, "flame tyre 0",
                    10, false, true);
            ghostWheel2 = new TruckWheel(otherTruck, Assets.bike, "flame tyre 0",
                    10, false, true);
            ghostWheel1.setFrameRate(24);
            ghostWheel2.setFrameRate(24);
            ghostWheel1.setSpritePositions(-44, -24);
            ghostWheel2.setSpritePositions(-44, -24);
        }
        if (Settings.truckStartedWith == TRAIN) {
            bar = new TrainBar(otherTruck);
        }
        // Tails and the anchor chain are extra jointed bodies, built only when Settings.physics is
        // on; update relies on the same setting before touching them.
        if (Settings.truckStartedWith == BONE_TRUCK) {
            if (Settings.physics) {
                makeBackTail(frame, initPosX, initPosY);

                makeTail(frame, initPosX, initPosY);
            }
        } else if (Settings.truckStartedWith == GALLEON) {
            if (Settings.physics) {
                makeAnchor(frame, initPosX, initPosY);
                makeDragAnchor(frame, initPosX, initPosY);
            }
        }


        // Records this run for ghost replay, keyed by the art name chosen above so the replay can
        // draw the same vehicle.
        ghostData = new RecordGhost(ghostTruckType, "1");

        // Measured once, after every child has been added, so later changes to the display tree do
        // not update it.
        trucksWidth = otherTruck.getWidth();
    }

    /**
     * Must be called once to make the vehicle visible, since the constructor only builds the
     * display tree without attaching it.
     */
    public void add(Entity level) {
        level.addChild(otherTruck);
    }

    public int getCurrentTruck() {
        return currentTruck;
    }

    public boolean getFlipped() {
        return !goingRight;
    }

    /**
     * Stored in Settings so the next Truck built resumes there; the constructor reads it back,
     * negating y, and back-dates the clock.
     */
    public void setCheckpoint(double x, double y) {
        Settings.checkpoint.x = x;
        Settings.checkpoint.y = y;
        Settings.checkpointPassed = true;
    }

    public void setLowestPoint(float point) {
        lowestPoint = point;
    }

    public boolean contains(float x, float y) {
        return frameSprite.contains(x, y);
    }

    /**
     * Returns the same x offset the constructor applied to the body sprite, for callers that place
     * art relative to it.
     */
    public float getXOffest() {
        return -fr.getWidth() / 2 - rightOffset;
    }

    public float getYOffset() {
        return -fr.getHeight() / 2 - yOffset;
    }

    public float getWidth() {
        return trucksWidth;
    }

    /**
     * Velocity in physics units per second; update uses its x part to drive the heart and train
     * animations.
     */
    public Vector2 getFrameSpeed() {
        return frame.getLinearVelocity();
    }

    /**
     * All bodies are made from pixel values divided by BikePhysics.PTM_RATIO; every rectangular
     * part is a sensor, so the wheels are the only solid fixtures that meet the ground.
     */
    private void createPhysics(float xPos, float yPos) {
        // main frame
        Rectangle rect = new Rectangle(xPos, yPos, FRAME_WIDTH, FRAME_HEIGHT);
        // The frame carries the frame sensor, the right-facing light and the sprite, and its
        // angular damping slows spinning in the air.
        frame = makeRectBody(world, rect, FRAME_DENSITY, 0, 0, true, 0f);
        frame.setUserData(Consts.FRAME);
        frame.setAngularDamping(FRAME_DAMPING);
        // front frame (joint to main frame)
        Rectangle rect2 = new Rectangle(xPos, yPos, FRAME_WIDTH / 100,
                FRAME_HEIGHT);
        // A second, nearly massless copy of the frame turned 180 degrees and welded to the first;
        // it only gives light2 a mount that faces the other way.
        frame2 = makeRectBody(world, rect, .01f, 0, 0, true,
                (float) (AVMathFunctions.degreesToRadians(180)));
        frame2.setUserData(Consts.FRAME);
        frame2.setAngularDamping(FRAME_DAMPING);

        frameWelds = makeWeldJoint(world, frame, frame2, false);

        // Zero density keeps the sensor from changing the frame's mass; being a sensor it only
        // reports overlap.
        FixtureDef sensorDef = new FixtureDef();
        sensorDef.density = 0;
        sensorDef.friction = 0;
        sensorDef.restitution = 0;
        sensorDef.isSensor = true;
        CircleShape circle = new CircleShape();
        circle.setRadius(15f / BikePhysics.PTM_RATIO);
        circle.setPosition(new Vector2(0, 10f / BikePhysics.PTM_RATIO));
        sensorDef.shape = circle;

        sensor = frame.createFixture(sensorDef);
        circle.dispose();

        // The back axle sits 40 pixels plus axelOffset behind the frame and 19 below, e.g.
        // ARMY_TRUCK with 3.5 puts it 43.5 pixels back; the front axle mirrors this.
        float axelX = xPos - 40 - axelOffset;
        float axelY = yPos - 19;
        Rectangle backAxelRect = new Rectangle(axelX, axelY, 8, 3.35f);
        backAxel = makeRectBody(world, backAxelRect, 0.5f, 0.2f, .5f, true,
                (float) (AVMathFunctions.degreesToRadians(0)));

        Rectangle chassisRect = new Rectangle(xPos, axelY, FRAME_WIDTH, 3.35f);
        chassis = makeRectBody(world, chassisRect, 0.5f, 0.2f, .5f, true,
                (float) (AVMathFunctions.degreesToRadians(0)));

        // Welds the axle to the chassis; explode destroys this weld and its front twin, so the
        // axles and wheels come loose from the chassis.
        backWeld = makeWeldJoint(world, backAxel, chassis, false);
        backAxel.setUserData(Consts.BIKE);

        Vector2 axis = new Vector2(0f, 1f);
        axis.nor();
        // Joins chassis and frame with a vertical prismatic joint limited to plus or minus 0.5
        // metres; its motor is retuned every update to act as a spring.
        backJoint = makeSuspension(world, chassis, frame, new Vector2(
                        chassis.getWorldCenter().x - 1, chassis.getWorldCenter().y), axis,
                true, true, -0.5f, 0.5f, false);

        // The solid back wheel, whose friction of 100000 keeps it from slipping on the ground.
        backWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS, BACK_WHEEL_DENSITY,
                WHEEL_RESTITUTION, WHEEL_FRICTION, axelX, axelY, -1, false);

        backWheel.setUserData(Consts.BIKE);
        backWheel.setAngularDamping(WHEEL_DAMPENING);

        // The back wheel sensor: 1.5 times the radius, 24.75 pixels, with tiny density and welded
        // to the axle so it follows the wheel without adding weight.
        backWheelSensor = makeCircleBody(world,
                (float) (BIKE_WHEEL_RADIUS * 1.5), 0.01f, WHEEL_RESTITUTION,
                WHEEL_FRICTION, axelX, axelY, -1, true);

        backWheelSensor.setUserData(Consts.BIKE);
        backWheelSensor.setAngularDamping(WHEEL_DAMPENING);

        backSensorWeld = makeWeldJoint(world, backWheelSensor, backAxel, false);
        // The drive motor between wheel and axle; it starts at speed 0 and is enabled and driven
        // by move, and the front motor gets three times this torque, e.g. 21.5 gives 64.5.
        backMotor = makeRevoluteJoint(world, backAxel, backWheel, true, 0,
                MAX_MOTOR_TORQUE, false);


        axelX = (40 + xPos) + axelOffset;
        axelY = yPos - 19;
        Rectangle frontAxelRect = new Rectangle(axelX, axelY,
                8, 3.35f);
        frontAxel = makeRectBody(world, frontAxelRect, 0.5f, 0.2f, .5f, true,
                (float) (AVMathFunctions.degreesToRadians(0)));

        frontWeld = makeWeldJoint(world, frontAxel, chassis, false);

        frontAxel.setUserData(Consts.BIKE);

        Vector2 axis2 = new Vector2(0.0f, 1.0f);
        axis2.nor();
        frontJoint = makeSuspension(world, chassis, frame, new Vector2(
                        chassis.getWorldCenter().x + 1, chassis.getWorldCenter().y), axis2,
                true, true, -0.5f, 0.5f, false);

        frontWheel = makeCircleBody(world, BIKE_WHEEL_RADIUS,
                FRONT_WHEEL_DENSITY, WHEEL_RESTITUTION, WHEEL_FRICTION, axelX,
                axelY, -1, false);
        frontWheel.setUserData(Consts.BIKE);
        frontWheel.setAngularDamping(WHEEL_DAMPENING);

        frontWheelSensor = makeCircleBody(world,
                (float) (BIKE_WHEEL_RADIUS * 1.5), 0.01f, WHEEL_RESTITUTION,
                WHEEL_FRICTION, axelX, axelY, -1, true);
        frontWheelSensor.setUserData(Consts.BIKE);
        frontWheelSensor.setAngularDamping(WHEEL_DAMPENING);

        frontSensorWeld = makeWeldJoint(world, frontWheelSensor, frontAxel,
                false);

        frontMotor = makeRevoluteJoint(world, frontAxel, frontWheel, true, 0,
                MAX_MOTOR_TORQUE * 3, false);
    }

    /**
     * Creates a prismatic joint anchored at fixturePos that slides along world up (0, 1), with the
     * given limits and motor enabled but with no motor force until update sets one.
     */
    public PrismaticJoint makeSuspension(World world, Body frame, Body axel,
                                         Vector2 fixturePos, Vector2 normal, boolean enableLimit,
                                         boolean enableMotor, float lowerTranslation,
                                         float upperTranslation, boolean collide) {
        PrismaticJointDef suspensionDef = new PrismaticJointDef();
        Vector2 bikeFrontFixturePos = new Vector2(fixturePos.x, fixturePos.y);
        Vector2 frontaxis = new Vector2(0.0f, 1.0f);
        suspensionDef.initialize(frame, axel, bikeFrontFixturePos, frontaxis);
        suspensionDef.enableLimit = enableLimit;
        suspensionDef.enableMotor = enableMotor;
        suspensionDef.lowerTranslation = lowerTranslation;
        suspensionDef.upperTranslation = upperTranslation;
        suspensionDef.collideConnected = collide;
        return (PrismaticJoint) world.createJoint(suspensionDef);
    }

    /**
     * Anchors the joint at the wheel's centre so the wheel spins in place on the axle; motor speed
     * and torque come from the caller.
     */
    public RevoluteJoint makeRevoluteJoint(World world, Body axel, Body wheel,
                                           boolean motor, float motorSpeed, float torque, boolean collide) {
        RevoluteJointDef wheelJointDef = new RevoluteJointDef();
        wheelJointDef
                .initialize(wheel, axel, new Vector2(wheel.getWorldCenter()));
        wheelJointDef.enableMotor = motor;
        wheelJointDef.motorSpeed = motorSpeed;
        wheelJointDef.maxMotorTorque = torque;
        wheelJointDef.collideConnected = collide;

        return (RevoluteJoint) world.createJoint(wheelJointDef);
    }

    /**
     * Like makeRevoluteJoint but anchored at the wheel centre plus the given offset in metres;
     * with limit set, rotation is clamped to plus and minus rotateLimit radians, e.g. 0.1 allows
     * about 5.7 degrees either way.
     */
    public RevoluteJoint makeOffsetRevoluteJoint(World world, Body axel,
                                                 Body wheel, boolean motor, float motorSpeed, float torque,
                                                 boolean collide, float xOffset, float yOffset, boolean limit,
                                                 float rotateLimit) {
        RevoluteJointDef wheelJointDef = new RevoluteJointDef();
        wheelJointDef.initialize(wheel, axel, new Vector2(
                wheel.getWorldCenter().x + xOffset, wheel.getWorldCenter().y
                + yOffset));
        wheelJointDef.enableMotor = motor;
        if (limit) {
            wheelJointDef.enableLimit = true;
            wheelJointDef.upperAngle = rotateLimit;
            wheelJointDef.lowerAngle = -rotateLimit;
        }
        wheelJointDef.motorSpeed = motorSpeed;
        wheelJointDef.maxMotorTorque = torque;
        wheelJointDef.collideConnected = collide;

        return (RevoluteJoint) world.createJoint(wheelJointDef);
    }

    /**
     * Welds the two bodies at the world centre of the body passed as axel, keeping their current
     * relative pose fixed.
     */
    public WeldJoint makeWeldJoint(World world, Body axel, Body frame,
                                   boolean collide) {
        WeldJointDef weldJointDef = new WeldJointDef();
        weldJointDef.initialize(frame, axel, axel.getWorldCenter());
        weldJointDef.collideConnected = collide;
        return (WeldJoint) world.createJoint(weldJointDef);
    }

    public float getArtRotation() {
        return frameSprite.rotation;
    }

    public float getArtX() {
        return frameSprite.getX();
    }

    public float getArtY() {
        return frameSprite.getY();
    }

    public float getXPos() {
        return frame.getPosition().x;
    }

    public float getAngle() {
        return frame.getAngle();
    }

    public float getYPos() {

        return frame.getPosition().y;
    }

    /**
     * The frame position converted back to pixels by multiplying by the physics ratio.
     */
    public float getBikePosX() {
        return frame.getPosition().x * BikePhysics.PTM_RATIO;
    }

    public float getBikePosY() {
        return frame.getPosition().y * BikePhysics.PTM_RATIO;
    }

    /**
     * The rectangle's x and y become the body centre; setAsBox takes half-extents, so the
     * resulting box is twice rect's width and height, e.g. FRAME_WIDTH 45 gives a box 90 pixels
     * wide.
     */
    public Body makeRectBody(World world, Rectangle rect, float density,
                             float restitution, float friction, boolean isSensor, float angle) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position
                .set(new Vector2(rect.getX() / BikePhysics.PTM_RATIO, rect.getY() / BikePhysics.PTM_RATIO));
        Body body = world.createBody(bodyDef);
        // The angle is applied after creation by setting the transform at the body's own position.
        body.setTransform(body.getPosition(), angle);

        FixtureDef fixtureDef = new FixtureDef();
        PolygonShape shape = new PolygonShape();
        shape.setAsBox(rect.getWidth() / BikePhysics.PTM_RATIO, rect.getHeight() / BikePhysics.PTM_RATIO);
        fixtureDef.shape = shape;
        fixtureDef.density = density;
        fixtureDef.restitution = restitution;
        fixtureDef.friction = friction;
        fixtureDef.isSensor = isSensor;
        body.createFixture(fixtureDef);
        shape.dispose();
        return body;
    }

    /**
     * Builds a dynamic circle body at a pixel position converted to physics units, with the given
     * density, friction and restitution, and as a sensor when requested.
     */
    public Body makeCircleBody(World world, float radius, float density,
                               float restitution, float friction, float xPos, float yPos,
                               int category, boolean sensor) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        bodyDef.position.set(new Vector2(xPos / BikePhysics.PTM_RATIO, yPos / BikePhysics.PTM_RATIO));
        Body body = world.createBody(bodyDef);

        FixtureDef circleFixture = new FixtureDef();
        circleFixture.density = density;
        circleFixture.friction = friction;
        circleFixture.restitution = restitution;
        circleFixture.isSensor = sensor;
        circleFixture.filter.groupIndex = (short) category;
        CircleShape circle = new CircleShape();
        circle.setRadius(radius / BikePhysics.PTM_RATIO);
        circleFixture.shape = circle;
        // The group index written last is -1; Box2D never collides fixtures that share a negative
        // group, so wheels and wheel sensors made here never collide with each other.
        circleFixture.filter.groupIndex = -1;
        body.createFixture(circleFixture);
        circle.dispose();

        return body;
    }

    private Body[] tailChunks;
    private AVSprite[] tailChunksSprites;

    /**
     * Builds an eight-piece chain of small sensor bodies behind the frame, each with its own
     * sprite, then joints the chain in order from the frame to the last piece.
     */
    public void makeTail(Body body, float x, float y) {

        tailChunks = new Body[8];
        tailChunksSprites = new AVSprite[8];
        Entity boneHold = new Entity();
        float pos = 0;
        for (int i = 0; i < tailChunks.length; i++) {
            // Pieces 0 and 1 use the spine art, 2 to 3 use tail1, 4 to 5 use tail2, 6 uses tail3
            // and 7 uses the tail end.
            if (i != 0 && i != 1) {
                if (i < 4) {
                    tailChunksSprites[i] = new AVSprite(
                            Assets.bike.getTextureRegion("tail1"));
                } else if (i < 6) {
                    tailChunksSprites[i] = new AVSprite(
                            Assets.bike.getTextureRegion("tail2"));
                } else if (i < 7) {
                    tailChunksSprites[i] = new AVSprite(
                            Assets.bike.getTextureRegion("tail3"));
                } else {
                    tailChunksSprites[i] = new AVSprite(
                            Assets.bike.getTextureRegion("tailEnd"));
                }

            } else {
                tailChunksSprites[i] = new AVSprite(
                        Assets.bike.getTextureRegion("spine sprite"));
            }
            // Each piece moves further back by its sprite width divided by 1.3, so pieces overlap
            // slightly and the tail extends away from the frame; the last piece sits lower by
            // using half its height instead of height over 3.5.
            pos += (-tailChunksSprites[i].getWidth() / 1.3f);
            Rectangle rect;
            if (i != 7) {
                rect = new Rectangle(pos + x - 50, -tailChunksSprites[i]
                        .getHeight()
                        / 3.5f + y + 33, tailChunksSprites[i].getWidth() / 3,
                        tailChunksSprites[i].getHeight() / 3);
            } else {
                rect = new Rectangle(pos + x - 50, -tailChunksSprites[i]
                        .getHeight()
                        / 2f + y + 33, tailChunksSprites[i].getWidth() / 3,
                        tailChunksSprites[i].getHeight() / 3);
            }
            // Sensor pieces with tiny density do not push the truck or hit the ground, and angular
            // damping of 100 stops them from spinning freely, so the tail follows the frame.
            tailChunks[i] = makeRectBody(world, rect, .01f, 0, 0, true, 0f);
            tailChunks[i].setAngularDamping(100);
            boneHold.addChild(tailChunksSprites[i]);
        }
        otherTruck.addChild(boneHold);
        // The first joint sits 0.4 metres from the first piece's centre and the rest 0.2 metres
        // from each child's centre; each bends at most 0.1 radians, which keeps the tail fairly
        // stiff.
        makeOffsetRevoluteJoint(world, body, tailChunks[0], false, motorSpeed,
                .01f, true, .4f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunks[0], tailChunks[1], false,
                motorSpeed, .01f, true, .2f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunks[1], tailChunks[2], false,
                motorSpeed, .01f, true, .2f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunks[2], tailChunks[3], false,
                motorSpeed, .01f, true, .2f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunks[3], tailChunks[4], false,
                motorSpeed, .01f, true, .2f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunks[4], tailChunks[5], false,
                motorSpeed, .01f, true, .2f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunks[5], tailChunks[6], false,
                motorSpeed, .01f, true, .2f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunks[6], tailChunks[7], false,
                motorSpeed, .01f, true, .2f, 0, true, .1f);

    }

    private Body anchor;
    private AVSprite anchorSprite;

    /**
     * The anchor sprite is a child of the frame art so it moves with the truck, and update only
     * copies the anchor body's rotation onto it.
     */
    public void makeAnchor(Body body, float x, float y) {
        anchorSprite = new AVSprite(Assets.bike.getTextureRegion("anchor"));
        frameSprite.addChild(anchorSprite);

        anchorSprite.setRotationCenter(anchorSprite.getWidth() / 2, anchorSprite.getHeight() / 1.1f);
        anchorSprite.setPosition(40, -4);

        // The anchor body starts 50 pixels ahead of the frame position and hangs from a joint 0.2
        // metres above its centre with no angle limit, so it can swing freely.
        Rectangle rect = new Rectangle(50 + x, y, anchorSprite.getWidth() / 3, anchorSprite.getHeight() / 3);
        anchor = makeRectBody(world, rect, .01f, 0, 0, true, 0f);
        anchor.setAngularDamping(5);
        makeOffsetRevoluteJoint(world, body, anchor, false,
                0, .01f, false, 0, .2f, false, .1f);
    }

    private Body[] chainChunks;
    private AVSprite[] chainChunksSprite;

    /**
     * Builds a chain like makeTail but extending the other way, since pos grows by positive
     * widths, with looser joints of plus or minus 0.3 radians; update does not move these sprites.
     */
    public void makeDragAnchor(Body body, float x, float y) {
        chainChunks = new Body[8];
        chainChunksSprite = new AVSprite[8];
        Entity chainHold = new Entity();
        float pos = 0;
        for (int i = 0; i < chainChunksSprite.length; i++) {
            if (i != 0 && i != 1) {
                if (i < 7) {
                    chainChunksSprite[i] = new AVSprite(
                            Assets.bike.getTextureRegion("tail3"));
                } else {
                    chainChunksSprite[i] = new AVSprite(
                            Assets.bike.getTextureRegion("tailEndFlip"));
                }

            } else {
                chainChunksSprite[i] = new AVSprite(
                        Assets.bike.getTextureRegion("spine sprite"));
            }
            pos += (+chainChunksSprite[i].getWidth() / 1.3f);
            Rectangle rect;
            if (i != 7) {
                rect = new Rectangle(pos + x + 30, -chainChunksSprite[i]
                        .getHeight()
                        / 3.5f + y + 33, chainChunksSprite[i].getWidth() / 3,
                        chainChunksSprite[i].getHeight() / 3);

            } else {
                rect = new Rectangle(pos + x + 25, -chainChunksSprite[i]
                        .getHeight()
                        / 2f + y + 33, chainChunksSprite[i].getWidth() / 3,
                        chainChunksSprite[i].getHeight() / 3);
            }

            chainChunks[i] = makeRectBody(world, rect, .01f, 0, 0, true, 0f);
            chainChunks[i].setAngularDamping(100);
            chainHold.addChild(chainChunksSprite[i]);
        }
        otherTruck.addChild(chainHold);
        makeOffsetRevoluteJoint(world, body, chainChunks[0], false, motorSpeed,
                .01f, true, .4f, 0, true, .3f);
        makeOffsetRevoluteJoint(world, chainChunks[0], chainChunks[1], false,
                motorSpeed, .01f, true, .2f, 0, true, .3f);
        makeOffsetRevoluteJoint(world, chainChunks[1], chainChunks[2], false,
                motorSpeed, .01f, true, .2f, 0, true, .3f);
        makeOffsetRevoluteJoint(world, chainChunks[2], chainChunks[3], false,
                motorSpeed, .01f, true, .2f, 0, true, .3f);
        makeOffsetRevoluteJoint(world, chainChunks[3], chainChunks[4], false,
                motorSpeed, .01f, true, .2f, 0, true, .3f);
        makeOffsetRevoluteJoint(world, chainChunks[4], chainChunks[5], false,
                motorSpeed, .01f, true, .2f, 0, true, .3f);
        makeOffsetRevoluteJoint(world, chainChunks[5], chainChunks[6], false,
                motorSpeed, .01f, true, .2f, 0, true, .3f);
        makeOffsetRevoluteJoint(world, chainChunks[6], chainChunks[7], false,
                motorSpeed, .01f, true, .2f, 0, true, .3f);

    }

    private Body[] tailChunksBack;
    private AVSprite[] tailChunksSpritesBack;

    /**
     * Builds the mirror of makeTail, extending the other way; update shows this set only when the
     * truck faces left and the other tail only when it faces right.
     */
    public void makeBackTail(Body body, float x, float y) {

        tailChunksBack = new Body[8];
        tailChunksSpritesBack = new AVSprite[8];
        Entity boneHold = new Entity();
        float pos = 0;
        for (int i = 0; i < tailChunksBack.length; i++) {
            if (i != 0 && i != 1) {
                if (i < 4) {
                    tailChunksSpritesBack[i] = new AVSprite(
                            Assets.bike.getTextureRegion("tail1"));
                } else if (i < 6) {
                    tailChunksSpritesBack[i] = new AVSprite(
                            Assets.bike.getTextureRegion("tail2"));
                } else if (i < 7) {
                    tailChunksSpritesBack[i] = new AVSprite(
                            Assets.bike.getTextureRegion("tail3"));
                } else {
                    tailChunksSpritesBack[i] = new AVSprite(
                            Assets.bike.getTextureRegion("tailEndFlip"));
                }

            } else {
                tailChunksSpritesBack[i] = new AVSprite(
                        Assets.bike.getTextureRegion("spine sprite"));
            }
            pos += (+tailChunksSpritesBack[i].getWidth() / 1.3f);
            Rectangle rect;
            if (i != 7) {
                rect = new Rectangle(pos + x + 30, -tailChunksSpritesBack[i]
                        .getHeight()
                        / 3.5f + y + 33, tailChunksSpritesBack[i].getWidth() / 3,
                        tailChunksSpritesBack[i].getHeight() / 3);

            } else {
                rect = new Rectangle(pos + x + 25, -tailChunksSpritesBack[i]
                        .getHeight()
                        / 2f + y + 33, tailChunksSpritesBack[i].getWidth() / 3,
                        tailChunksSpritesBack[i].getHeight() / 3);
            }

            tailChunksBack[i] = makeRectBody(world, rect, .01f, 0, 0, true, 0f);
            tailChunksBack[i].setAngularDamping(100);
            boneHold.addChild(tailChunksSpritesBack[i]);
        }
        otherTruck.addChild(boneHold);
        makeOffsetRevoluteJoint(world, body, tailChunksBack[0], false,
                motorSpeed, .01f, true, .4f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunksBack[0], tailChunksBack[1],
                false, motorSpeed, .01f, true, .2f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunksBack[1], tailChunksBack[2],
                false, motorSpeed, .01f, true, .2f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunksBack[2], tailChunksBack[3],
                false, motorSpeed, .01f, true, .2f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunksBack[3], tailChunksBack[4],
                false, motorSpeed, .01f, true, .2f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunksBack[4], tailChunksBack[5],
                false, motorSpeed, .01f, true, .2f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunksBack[5], tailChunksBack[6],
                false, motorSpeed, .01f, true, .2f, 0, true, .1f);
        makeOffsetRevoluteJoint(world, tailChunksBack[6], tailChunksBack[7],
                false, motorSpeed, .01f, true, .2f, 0, true, .1f);
    }

    /**
     * Needs setupLight to have run first, as both lights are created there.
     */
    public void deacitvate() {
        light.setActive(false);
        light2.setActive(false);
    }

    /**
     * Runs once per frame after the physics step: flip tracking, effect animation, landing bounce,
     * sprite sync, suspension springs, braking or leaning, then health and fall checks.
     */
    public void update(float leanValue, float deltaTime) {
        checkForFlips(deltaTime);
        if (parts != null) {

            // Places the trail 50 pixels behind the frame (ahead when facing left) and 20 up,
            // rotated with the frame, so the effect leaves from the rear.
            parts.setPosition(AVMathFunctions.xPointOnCircle(frameSprite.getX(), frameSprite.getRotation(), (getFlipped() ? 50 : -50)),
                    AVMathFunctions.yPointOnCircle(frameSprite.getY() + 20, frameSprite.getRotation(), (getFlipped() ? 50 : -50)));
            parts.setFlippedEmmission(getFlipped());
        }
        if (Settings.truckStartedWith == BONE_TRUCK) {
            heart.update(deltaTime, getFrameSpeed().x);
        } else if (Settings.truckStartedWith == GALLEON) {
            ghostWheel1.update(deltaTime);
            ghostWheel2.update(deltaTime);
        } else if (Settings.truckStartedWith == HELL_CAR) {
            flameTruck.update(deltaTime);

            ghostWheel1.update(deltaTime);
            ghostWheel2.update(deltaTime);
        } else if (Settings.truckStartedWith == TRAIN) {
            chimney.update(deltaTime);
            piston.update(deltaTime);
            piston2.update(deltaTime);

            bar.update(deltaTime, getFrameSpeed().x);

            // The pistons run at three times the forward speed once that exceeds 20, e.g. a speed
            // of 10 gives 30 fps and a speed of -8 passes -24; slower than that they hold at 20.
            if (Math.abs(getFrameSpeed().x * 3) > 20) {
                piston.setFrameRate(getFrameSpeed().x * 3);
                piston2.setFrameRate(getFrameSpeed().x * 3);
                chimney.setFrameRate(29);
            } else {
                piston.setFrameRate(20);
                piston2.setFrameRate(20);
                chimney.setFrameRate(29);
            }
        } else if (Settings.truckStartedWith == CLAUDE) {
            crabTruck.update(deltaTime);
        }

        // Both wheel counts being zero or less means both wheels are off the ground.
        if (frontWheelOnGround <= 0 && backWheelOnGround <= 0) {
            inAir = true;
            inAirCount += 60f * deltaTime;
        }

        // The first touchdown after being in the air opens the landing window by restarting
        // startCounter.
        if (inAir && (frontWheelOnGround > 0 || backWheelOnGround > 0)
                && startCount == false) {
            startCount = true;
            startCounter = 0;
        }
        // startCounter grows every frame regardless of state, so after a value of 10, about a
        // sixth of a second at 60 fps, the window closes and inAir is cleared.
        startCounter += 60f * deltaTime;
        if (startCounter > 10) {
            startCounter = 0;
            startCount = false;
            inAir = false;
        }
        // landing on both wheels after a long jump gives a small bounce
        if (startCounter < 10 && inAir) {
            // The bounce needs both wheels down within the window and more than 40 units of air
            // time; the count is capped at 100, so the downward force runs from -1000 × 40/95,
            // about -421, up to about -1053.
            if (frontWheelOnGround > 0 && backWheelOnGround > 0) {
                if (inAirCount > 40) {
                    inAir = false;
                    if (inAirCount > 100) {
                        inAirCount = 100;
                    }
                    bounce = 2;
                    bounceCount = 0;
                    frame.applyForceToCenter(new Vector2(0,  -1000 * (inAirCount / 95)), true);
                    tehBounce = inAirCount;
                    startCount = false;
                    inAirCount = 0;
                }
            }
        }

        if (bounceCount > 1000) {
            bounceCount = 0;
        }
        if (backWheelOnGround > 0 && frontWheelOnGround > 0) {
            inAirCount = 0;
        }
        // Box2D angles are radians; the sprites take degrees.
        float frameAng = (float) ((frame.getAngle() / Math.PI) * 180);
        Vector2 pos = frame.getPosition();
        frameSprite.setPosition(pos.x * BikePhysics.PTM_RATIO, pos.y * BikePhysics.PTM_RATIO);
        frameSprite.rotation = frameAng;
        // Each tail piece's sprite copies its body's pixel position and angle, and only the tail
        // on the side the truck faces is shown.
        if (Settings.truckStartedWith == BONE_TRUCK && Settings.physics) {
            for (int i = 0; i < tailChunksSprites.length; i++) {
                if (goingRight == false) {
                    tailChunksSprites[i].visible = false;
                } else {
                    tailChunksSprites[i].visible = true;
                }
                Vector2 poss = tailChunks[i].getPosition();
                tailChunksSprites[i].setPosition(poss.x * BikePhysics.PTM_RATIO, poss.y * BikePhysics.PTM_RATIO);
                float boneAng = (float) ((tailChunks[i].getAngle() / Math.PI) * 180);
                tailChunksSprites[i].setRotation(boneAng);
            }
            for (int i = 0; i < tailChunksSpritesBack.length; i++) {
                if (goingRight == true) {
                    tailChunksSpritesBack[i].visible = false;
                } else {
                    tailChunksSpritesBack[i].visible = true;
                }
                Vector2 poss = tailChunksBack[i].getPosition();
                tailChunksSpritesBack[i].setPosition(poss.x * BikePhysics.PTM_RATIO, poss.y * BikePhysics.PTM_RATIO);
                float boneAng = (float) ((tailChunksBack[i].getAngle() / Math.PI) * 180);
                tailChunksSpritesBack[i].setRotation(boneAng);
            }

        }

        // The anchor sprite already follows the frame as its child, so only its rotation needs
        // copying from the anchor body.
        if (Settings.truckStartedWith == GALLEON && Settings.physics) {

            float anchorAng = (float) ((anchor.getAngle() / Math.PI) * 180);
            anchorSprite.setRotation(anchorAng);
        }

        pos = frontWheel.getPosition();
        frontWheelSprite.setPosition(pos.x * BikePhysics.PTM_RATIO, pos.y * BikePhysics.PTM_RATIO);
        frontWheelSprite.rotation = (float) ((frontWheel.getAngle() / Math.PI) * 180);
        // The GALLEON wheel effect follows the frame's angle plus 90 degrees, not the wheel's
        // spin, so it stays upright relative to the hull.
        if (Settings.truckStartedWith == GALLEON) {
            ghostWheel1.setPosition(pos.x * BikePhysics.PTM_RATIO, pos.y * BikePhysics.PTM_RATIO);
            ghostWheel1
                    .setRotation((float) ((frame.getAngle() / Math.PI) * 180) + 90);
        }
        if (Settings.truckStartedWith == HELL_CAR) {
            ghostWheel1.setPosition(pos.x * BikePhysics.PTM_RATIO, pos.y * BikePhysics.PTM_RATIO);
        }
        if (Settings.truckStartedWith == TRAIN) {
            bar.setPosition(pos.x * BikePhysics.PTM_RATIO, pos.y * BikePhysics.PTM_RATIO);
            bar.setRotation((float) ((frame.getAngle() / Math.PI) * 180));

        }
        pos = backWheel.getPosition();
        backWheelSprite.setPosition(pos.x * BikePhysics.PTM_RATIO, pos.y * BikePhysics.PTM_RATIO);
        backWheelSprite.rotation = (float) ((backWheel.getAngle() / Math.PI) * 180);
        if (Settings.truckStartedWith == GALLEON) {
            ghostWheel2.setPosition(pos.x * BikePhysics.PTM_RATIO, pos.y * BikePhysics.PTM_RATIO);
            ghostWheel2
                    .setRotation((float) ((frame.getAngle() / Math.PI) * 180) + 90);
        } else if (Settings.truckStartedWith == HELL_CAR) {
            ghostWheel2.setPosition(pos.x * BikePhysics.PTM_RATIO, pos.y * BikePhysics.PTM_RATIO);
        }

        // Suspension as a spring: the motor pushes the joint back toward 0 at a speed proportional
        // to how far it has moved, with force rising with the square of that distance, e.g. a 0.3
        // metre offset gives force 7900 and speed -12 in front.
        if (frontJoint != null) {
            frontJoint
                    .setMaxMotorForce((float) (TRUCK_SUSPENSION_BASE + TRUCK_SUSPENSION_MULTIPLIER * Math.pow(frontJoint.getJointTranslation(), 2)));
            frontJoint.setMotorSpeed(-2f * 20.0f * frontJoint.getJointTranslation());
        }

        if (backJoint != null) {
            backJoint
                    .setMaxMotorForce((float) (TRUCK_SUSPENSION_BASE + TRUCK_SUSPENSION_MULTIPLIER * Math.pow(backJoint.getJointTranslation(), 2)));
            backJoint.setMotorSpeed(-2f * 15f * backJoint.getJointTranslation());
        }


        // After finishing, the wheels brake while the truck still moves right, spinning their
        // motors against the motion at -800 times the speed; once stopped, both wheels are locked
        // by limits set at their current angle and the motors turned off.
        if (finished) {
            if (frame.getLinearVelocity().x > 0) {
                backMotor.enableMotor(true);
                frontMotor.enableMotor(true);
                float motSpeed = frame.getLinearVelocity().x * -800;
                backMotor.setMotorSpeed(motSpeed);
                frontMotor.setMotorSpeed(motSpeed);
                updateLean(leanValue, deltaTime);

            } else {
                backMotor.setLimits(backMotor.getJointAngle(),
                        backMotor.getJointAngle());
                frontMotor.setLimits(frontMotor.getJointAngle(),
                        frontMotor.getJointAngle());

                backMotor.enableLimit(true);
                frontMotor.enableLimit(true);
                backMotor.enableMotor(false);
                frontMotor.enableMotor(false);
            }
        } else {
            if (!dead) {

                updateLean(leanValue, deltaTime);
            }
        }
        // The frame sensor touching ground drains 10 health per second, e.g. a maxHealth of 6
        // lasts just over 0.6 seconds; HELL_CAR, GALLEON and BONE_TRUCK never lose health this
        // way.
        if (!finished && sensorOnGround > 0 && dead == false) {
            if (Settings.truckStartedWith != HELL_CAR &&
                    Settings.truckStartedWith != GALLEON &&
                    Settings.truckStartedWith != BONE_TRUCK) {
                health -= 10 * deltaTime;
                if (health < 0) {
                    Settings.crashes++;
                    explode();
                }
            }

        }
        if (!finished && dead == false) {
            // Falling more than 200 units below lowestPoint ends the run as a fall rather than an
            // explosion.
            if (frameSprite.getY() < lowestPoint - 200) {
                Settings.crashes++;
                fallen();
            }
        }
        // Zero when both wheels are grounded and 1 otherwise, read by updateLean on the next
        // frame.
        if (backWheelOnGround > 0 && frontWheelOnGround > 0) {
            leanMultiplier = 0;
        } else {
            if (backWheelOnGround > 0) {
                leanMultiplier = 1f;
            } else {
                leanMultiplier = 1;
            }
        }
    }

    /**
     * startTime is set on the first call as a fallback, then reset once when timing may start
     * (always in single player, after Settings.go in multiplayer) unless resuming from a
     * checkpoint.
     */
    public void updateGhost(float deltaTime, Game game) {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }

        if (!finished && dead == false) {
            if (Settings.go || !Settings.isMultiplayer) {
                if (firstTime && !Settings.checkpointPassed) {
                    startTime = System.currentTimeMillis();
                    firstTime = false;
                }
                Settings.levelTime = System.currentTimeMillis() - startTime;
            }

        }
        // Samples are recorded only until 120000 ms (two minutes) and tagged 0 for facing right or
        // 1 for facing left; once finished or dead, the recording is written out once, guarded by
        // printed, and the final time becomes the multiplayer score.
        if (!finished && dead == false && Settings.time < 120000
                && (Settings.go || !Settings.isMultiplayer)) {
            Settings.time = System.currentTimeMillis() - startTime;
            if (goingRight) {
                ghostData.addGhost(Settings.time, getXPos(), getYPos(),
                        getAngle(), 0);
            } else {
                ghostData.addGhost(Settings.time, getXPos(), getYPos(),
                        getAngle(), 1);
            }

        } else {
            if (!printed) {
                if (finished || dead) {
                    printed = true;
                    ghostData.outputString(dead, game);

                    Settings.multiplayerScore = (int) Settings.time;
                }

            }
        }
    }

    /**
     * Removing the axle welds frees the wheels; the frame loses its damping and gets a random
     * sideways push of up to 3500 either way plus a fixed upward force, applied off-centre by up
     * to half a metre so it spins.
     */
    private void explode() {
        soundPlayer.playSound(SoundIndex.CAR_EXPLOSION3);
        dead = true;
        world.destroyJoint(frontWeld);
        world.destroyJoint(backWeld);
        frontWeld = null;
        backWeld = null;
        frame.setAngularDamping(0);
        frame.applyForce(new Vector2(
                        (float) ((-0.5 + Math.random()) * 7000), 100000 / BikePhysics.PTM_RATIO),
                new Vector2(
                        (float) (frame.getWorldCenter().x + (Math.random() - 0.5f)),
                        frame.getWorldCenter().y), true);

        // The wheels get random kicks in opposite horizontal directions so they fly apart.
        backWheel.applyForce(new Vector2(
                (float) (Math.random() * 1000), (float) (Math.random() * 1000)
        ), backWheel.getWorldCenter(), true);
        frontWheel.applyForce(new Vector2(
                (float) (Math.random() * -1000), (float) (Math.random() * 1000)
        ), frontWheel.getWorldCenter(), true);
    }

    /**
     * Marks the run lost without physics changes; Settings.fallen tells the caller why.
     */
    private void fallen() {
        dead = true;
        Settings.fallen = true;
    }

    /**
     * Lean turns the frame by pushing the front wheel along the frame's up direction and the back
     * wheel the opposite way, forming a couple.
     */
    private void updateLean(float leanValue, float deltaTime) {
        if (leanValue == 0) {
            leanMultiplier2 = 0;
        }

        // leaning only applies while at least one wheel is off the ground
        if (backWheelOnGround <= 0 || frontWheelOnGround <= 0) {
            Point upVec = new Point(0, 1);
            float angle = (float) AVMathFunctions.radiansToDegrees(frame
                    .getAngle());
            Point bikeNorm = AVMathFunctions.rotatePoint(upVec, new Point(0, 0),
                    angle);
            bikeNorm = bikeNorm.normalize();
            bikeNorm.mul(LEAN_MULTIPLYER);
            if (leanMultiplier2 < 1) {
                // Builds by 0.044 × leanAcceleration per frame at 60 fps, so full strength takes
                // about 23 frames at 1 and about 8 at 3.
                leanMultiplier2 += .044f * deltaTime * 60f * leanAcceleration;
            }
            // bikeNorm has length 7.7, so perc runs from 3.08 when the frame is on its side (y 0)
            // to -1.54 when fully upright or upside down (|y| 7.7); one wheel on ground halves it,
            // except for ROCKET.
            float perc = (float) (3.08f - (Math.abs(bikeNorm.y) * .6f));
            if ((backWheelOnGround > 0 || frontWheelOnGround > 0) && Settings.truckStartedWith != ROCKET) {
                perc = perc / 2f;
            }

            bikeNorm = bikeNorm.mul(leanValue * perc * 40 * leanMultiplier
                    * leanMultiplier2 * leanMod);
            Vector2 bikeNormal = new Vector2((float) bikeNorm.x,
                    (float) bikeNorm.y);

            Vector2 bikeNormalNeg = new Vector2((float) -bikeNorm.x,
                    (float) -bikeNorm.y);
            frontWheel.applyForce(bikeNormal, frontWheel.getWorldCenter(), true);
            backWheel.applyForce(bikeNormalNeg, backWheel.getWorldCenter(), true);
        }
    }

    /**
     * Restores full health and turns a truck that faces left to face right, its art, lights and
     * wheels with it, as changeDirection does.
     */
    public void reset() {
        // Restores health only; position, velocity and the death state are left as they are.
        health = maxHealth;
        if (!goingRight) {
            changeDirection();
        }
    }

    /**
     * Both switch methods negate the horizontal scale, so each call mirrors the art; which one
     * runs only reflects the new direction.
     */
    private void switchToRight() {
        frameSprite.scaleX = -frameSprite.scaleX;

    }

    private void switchToLeft() {
        frameSprite.scaleX = -frameSprite.scaleX;
    }

    /**
     * Flips facing, mirrors the art and effect wheels, and swaps which lamp is lit; needs
     * setupLight to have run.
     */
    public void changeDirection() {
        goingRight = !(goingRight);

        if (goingRight) {
            if (Settings.truckStartedWith == GALLEON || Settings.truckStartedWith == HELL_CAR) {
                ghostWheel1.flipRight();
                ghostWheel2.flipRight();
            }

            switchToRight();
            light.setActive(true);
            light2.setActive(false);
            lightEnabled = 0;

        } else {
            if (Settings.truckStartedWith == GALLEON || Settings.truckStartedWith == HELL_CAR) {
                ghostWheel1.flipLeft();
                ghostWheel2.flipLeft();
            }

            light2.setActive(true);
            light.setActive(false);
            lightEnabled = 1;

            switchToLeft();
        }
    }

    /**
     * Does nothing once finished or dead, leaving the motors as they were; a non-zero x holds the
     * throttle, zero lets the speed decay and frees the wheels.
     */
    public void move(Vector2 direction, float deltaTime) {

        if (!finished && dead == false) {
            if (direction.x != 0) {
                backMotor.enableMotor(true);
                frontMotor.enableMotor(true);
                // Speed grows by 15 per second until it reaches MOTOR_SPEED and may overshoot by
                // one step; the motor speed is that times pi, e.g. 10 gives about 31.4.
                if (motorSpeed < MOTOR_SPEED) {
                    motorSpeed += ACCEL_VAL * deltaTime;
                }

                float spd = (float) (motorSpeed * Math.PI);
                // driving against the facing direction uses half power
                if ((direction.x < 0 && goingRight)
                        || (direction.x > 0 && goingRight == false)) {
                    if (backWheelOnGround > 0) {
                        backMotor.setMotorSpeed(spd * direction.x * .5f);
                    }
                    if (frontWheelOnGround > 0) {
                        frontMotor.setMotorSpeed(spd * direction.x * .5f);
                    }

                } else {
                    if (backWheelOnGround > 0) {
                        backMotor.setMotorSpeed(spd * direction.x);
                    } else {
                        backMotor.setMotorSpeed(spd * direction.x * .3f);
                    }

                    if (frontWheelOnGround > 0) {
                        frontMotor.setMotorSpeed(spd * direction.x);
                    } else {
                        frontMotor.setMotorSpeed(spd * direction.x * .3f);
                    }
                }
            } else {
                // Coasting sheds 5 per second, so a later press resumes from the remaining speed
                // instead of from zero.
                if (motorSpeed > 0) {
                    motorSpeed -= 5f * deltaTime;
                }
                backMotor.enableMotor(false);
                frontMotor.enableMotor(false);
            }
        }
    }

    /**
     * Counts ground or crushable contacts for whichever wheel sensor is involved, the frame
     * sensor's ground contacts, and checks for crushing.
     */
    @Override
    public void beginContact(Contact contact) {
        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();

        if (bA == frontWheelSensor || bB == frontWheelSensor) {
            if (bA == ground || bB == ground) {
                frontWheelOnGround++;
            } else {
                if ((bA.getUserData() != null && bA.getUserData().equals(Consts.CRUSHABLE))
                        || (bB.getUserData() != null && bB.getUserData()
                        .equals(Consts.CRUSHABLE))) {
                    frontWheelOnGround++;
                }
            }
        } else if (bA == backWheelSensor || bB == backWheelSensor) {
            if (bA == ground || bB == ground) {
                backWheelOnGround++;
            } else {
                if ((bA.getUserData() != null && bA.getUserData().equals(Consts.CRUSHABLE))
                        || (bB.getUserData() != null && bB.getUserData()
                        .equals(Consts.CRUSHABLE))) {
                    backWheelOnGround++;
                }
            }
        }

        // Only ground counts for the frame sensor; crushable bodies touching the frame are handled
        // by testIfCrushable instead.
        if (contact.getFixtureA() == sensor || contact.getFixtureB() == sensor) {
            if (bA == ground || bB == ground) {
                sensorOnGround++;
            }
        }
        // Called with both orders because Box2D does not fix which body of a contact is A.
        testIfCrushable(contact.getFixtureA().getBody(), contact.getFixtureB().getBody());
        testIfCrushable(contact.getFixtureB().getBody(), contact.getFixtureA().getBody());
    }

    /**
     * A crushable body is crushed when the frame touches it, or when a wheel touches it while
     * falling faster than 1 unit per second; && binds tighter than ||, so each wheel's speed is
     * paired with that wheel.
     */
    private void testIfCrushable(Body bodyA, Body bodyB) {
        if (bodyA.getUserData() != null && bodyA.getUserData().equals(Consts.CRUSHABLE)) {
            if (bodyB == frontWheel && frontWheel.getLinearVelocity().y < -1 || bodyB == backWheel && backWheel.getLinearVelocity().y < -1) {
                level.Crush(bodyA);
            } else if (bodyB == frame) {
                level.Crush(bodyA);
            }
        }
    }

    /**
     * Only the ground body is kept; contact checks compare against it, so it must be set before
     * contacts with a new ground are counted.
     */
    public void setGround(Body ground, int lev, int pack, float bikeStartY2) {

        this.ground = ground;
    }

    @Override
    public void endContact(Contact contact) {
        // Undoes the counting in beginContact for the same cases, so each matched begin and end
        // leaves the counts unchanged.
        Body bA = contact.getFixtureA().getBody();
        Body bB = contact.getFixtureB().getBody();
        if (bA == frontWheelSensor || bB == frontWheelSensor) {
            if (bA == ground || bB == ground) {
                frontWheelOnGround--;
            } else if ((bA.getUserData() != null && bA.getUserData().equals(
                    Consts.CRUSHABLE))
                    || (bB.getUserData() != null && bB.getUserData().equals(
                    Consts.CRUSHABLE))) {
                frontWheelOnGround--;
            }

        }

        if (bA == backWheelSensor || bB == backWheelSensor) {
            if (bA == ground || bB == ground) {
                backWheelOnGround--;

            } else {
                if ((bA.getUserData() != null && bA.getUserData().equals(Consts.CRUSHABLE))
                        || (bB.getUserData() != null && bB.getUserData()
                        .equals(Consts.CRUSHABLE))) {
                    backWheelOnGround--;
                }
            }
        }

        if (contact.getFixtureA() == sensor || contact.getFixtureB() == sensor) {
            if (bA == ground || bB == ground) {
                sensorOnGround--;
            }
        }
    }

    public Vector2 getFramePosition() {
        return frame.getPosition();
    }

    public Vector2 getFWheelPosition() {
        return frontWheel.getPosition();
    }

    public Vector2 getBWheelPosition() {
        return backWheel.getPosition();
    }

    public float getBWheelAngle() {
        return backWheel.getAngle();
    }

    public float getFWheelAngle() {
        return frontWheel.getAngle();
    }

    public float getFrameAngle() {
        return frame.getAngle();
    }

    /**
     * Same test update uses for being airborne: neither wheel sensor counts a contact.
     */
    public boolean getInAir() {
        return (backWheelOnGround <= 0 && frontWheelOnGround <= 0);
    }

    /**
     * Outside ghost replay, each solved contact also runs beginContact, which re-adds the counts
     * that preSolve's endContact removed and repeats the crush test.
     */
    @Override
    public void postSolve(Contact contact, ContactImpulse impulse) {
        if (Settings.replayingGhosts == false) {
            beginContact(contact);
            int length = contact.getWorldManifold().getPoints().length;
            float maxImpulse = 0;
            // Summing the normal impulses over the contact points gives the hit strength; above 50
            // a crash sound plays, the louder one above 80, at most once every 500 ms.
            for (int i = 0; i < impulse.getNormalImpulses().length; i++) {
                maxImpulse += impulse.getNormalImpulses()[i];
            }
            if (System.currentTimeMillis() - timeSinceSound > 500) {
                if (maxImpulse > 50) {
                    timeSinceSound = System.currentTimeMillis();
                    if (maxImpulse > 80) {
                        soundPlayer.playSound(SoundIndex.CRASH_2);
                    } else {
                        soundPlayer.playSound(SoundIndex.CRASH_1);
                    }
                }
            }
        }
    }

    /**
     * Runs endContact before each solve, pairing with the beginContact call in postSolve.
     */
    @Override
    public void preSolve(Contact contact, Manifold oldManifold) {
        endContact(contact);
    }

    /**
     * Returns the wheel sprite position in pixels, not the body position in physics units.
     */
    public Point getFrontWheelPos() {
        return new Point(frontWheelSprite.getX(), frontWheelSprite.getY());
    }

    public Point getBackWheelPos() {
        return new Point(backWheelSprite.getX(), backWheelSprite.getY());
    }

    /**
     * After this, update brakes and stops leaning, move ignores input, health drain stops and
     * updateGhost writes out the recording.
     */
    public void finished() {
        finished = true;
    }

    public boolean getFinished() {
        return finished;
    }

    public boolean isDead() {
        return dead;
    }

    /**
     * Builds the light renderer over the same world, with full ambient light, and two cone lights:
     * one on frame and one on the reversed frame2, the latter starting off; the camera matrix is
     * scaled and translated so physics units line up with the level on screen.
     */
    public void setupLight(Camera camera, BikePhysics bikePhysics) {
        RayHandler.setGammaCorrection(true);

        rayHandler = new RayHandler(world);
        rayHandler.setAmbientLight(1f);
        rayHandler.setCulling(true);
        Matrix4 matrix = camera.combined;
        matrix.scl(BikePhysics.PTM_RATIO);
        matrix.translate(bikePhysics.getLevelX() / BikePhysics.PTM_RATIO / 1f, bikePhysics.getLevelY() / BikePhysics.PTM_RATIO / 1f, 0);
        rayHandler.setCombinedMatrix(matrix);
        Color color = new Color(1f, 1f, 0.75f, 0.4f);

        light = new ConeLight(rayHandler, 20, color, 20f, 0, 0, 90, 20);
        light.attachToBody(frame, 1.4f, 0.1f);

        light2 = new ConeLight(rayHandler, 20, color, 20f, 0, 0, 90, 20);
        light2.attachToBody(frame2, 1.4f, -0.1f);

        light2.setActive(false);
    }

    /**
     * Turns on the lamp chosen by lightEnabled, rebuilds the matrix using the level scale as well
     * as position, then updates and draws the lights.
     */
    public void updateLight(Camera camera, BikePhysics bikePhysics, float alpha) {
        if (lightEnabled == 0) {
            light.setActive(true);
        } else {
            light2.setActive(true);
        }


        Matrix4 matrix = camera.combined;
        matrix.scl(BikePhysics.PTM_RATIO * bikePhysics.getLevelScale());
        matrix.translate(bikePhysics.getLevelX() / bikePhysics.getLevelScale() / BikePhysics.PTM_RATIO / 1f, bikePhysics.getLevelY() / bikePhysics.getLevelScale() / BikePhysics.PTM_RATIO / 1f, 0);
        rayHandler.setCombinedMatrix(matrix);

        rayHandler.update();
        rayHandler.render();
    }

    /**
     * Counts a back flip when the frame passes upside down (150 to 210 degrees) and returns
     * upright (below 90 or above 270) turning the way matching the facing, clockwise when facing
     * left; a jump of 3 seconds or more sets the air-time challenge.
     */
    public void checkForFlips(float deltaTime) {
        if (frontWheelOnGround + backWheelOnGround == 0) {
            inAirs = true;
            airTime += deltaTime;
            currentJump += deltaTime;


            double boardAngle = AVMathFunctions.limitAngleTo360(AVMathFunctions.radiansToDegrees(frame.getAngle()));
            // upside down: remember which way the truck is rotating
            if (boardAngle > 150 && boardAngle < 210) {
                // The direction is recorded only on the first upside-down step of a rotation, from
                // whether the angle is falling or rising since the last step.
                if (!halfCW && !halfCCW) {
                    if (boardAngle < prevAngle) {
                        halfCW = true;
                    } else {
                        halfCCW = true;
                    }
                }

            } else if (boardAngle < 90 || boardAngle > 270) {
                if (halfCW) {
                    if (getFlipped()) {
                        backFlipCount++;
                        // The challenge flag is set when the count hits exactly 10; later flips
                        // keep counting without setting it again.
                        if (backFlipCount == 10) {
                            ChallengeCheck.backFlipsDone = 10;
                        }
                    }
                    halfCW = false;
                    halfCCW = false;

                } else if (halfCCW) {
                    if (!getFlipped()) {
                        backFlipCount++;
                        if (backFlipCount == 10) {
                            ChallengeCheck.backFlipsDone = 10;
                        }
                    }
                    halfCW = false;
                    halfCCW = false;
                }
            }
            prevAngle = boardAngle;

        } else {
            // Landing closes the jump: only its length is checked and reset, while airTime keeps
            // adding across all jumps.
            if (inAirs) {
                inAirs = false;
                if (currentJump >= 3) {
                    ChallengeCheck.airTime = 3;
                }
                currentJump = 0;
            }
        }

    }
}
