/*
 * Builds and runs one playable level from a level XML file. loadLevel fills the sprite layer
 * lists, smashables, cars, checkpoints, zombie spawn data and the Box2D ground edges, and the
 * constructor then attaches all of them as children, restores checkpoint hit state, builds the
 * truck and sets up the ghost. Each frame update moves the flags, zombies, cars and smashables,
 * then the follow camera, then finish and checkpoint checks and headlights. The class shares state
 * with Settings statics (hit index lists, counts, mode flags), and after each update it publishes
 * the negated camera offset through the static LEVEL_X and LEVEL_Y.
 */
package com.sytera.rage.physics;

import com.sytera.effects.AnimatedFlag;
import com.sytera.gdxutils.AVSprite;
import com.sytera.gdxutils.Entity;
import com.sytera.ghosts.ReadInGhost;
import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.math.Point;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.rage.SoundIndex;
import com.sytera.rage.entities.LevelPiece;
import com.sytera.rage.entities.LevelPieceCar;
import com.sytera.smashable.Smashable;
import com.sytera.sound.SoundPlayer;
import com.sytera.zombies.BaseZombie;
import com.sytera.zombies.CrawlingZombie;
import com.sytera.zombies.DiggingZombie;
import com.sytera.zombies.EatingZombie;
import com.sytera.zombies.JumpingZombie;
import com.sytera.zombies.SwingingZombie;
import com.sytera.zombies.WalkingZombie;
import com.sytera.zombies.Zombie;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;

/**
 * The inherited x, y, scaleX and scaleY serve as the camera offset and level scale: loadLevel sets
 * the scale, the constructor starts x at -400, and updateSinglePlayerCamera moves x and y each
 * frame.
 */
public class Level extends Entity {
    /**
     * Added to the x of the rightmost accepted ground point to give finishX; a rightmost point at
     * 12000 gives a finishX of 12500.
     */
    private static final int FINISH_DISTANCE = 500;
    /**
     * Truck type codes compared against Settings.truck in update; codes 4, 6, 7, 8 and 9 skip
     * updateHeadlights, and update then returns false.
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
    /**
     * Mean of the 20 cameraSpeeds slots, recomputed on every camera frame that is not panning; it
     * moves the near clamp of the camera ahead of the truck.
     */
    float cameraLead;
    public ArrayList<Point> checkpointPoints;
    /**
     * Facing direction the camera saw last frame; when truck.getFlipped() differs from it, the
     * ring buffer and cameraCount are reset.
     */
    boolean flipped;
    /**
     * Latest speed sample times 3, decayed toward zero each frame; while its size is 80 or more no
     * new sample is taken, so it decays until it falls back under 80.
     */
    float difference;
    /**
     * Next write index into cameraSpeeds; it wraps from 20 back to 0 and is reset to 0 when the
     * facing direction changes.
     */
    public int cameraCount;
    ReadInGhost ghostReadIn;
    AVSprite ghostTruck;
    Entity[] ghostTruckHolders;
    /**
     * Set by pan() and cleared by updateSinglePlayerCamera once the camera has slid to its target;
     * while set, the speed-based clamps are skipped.
     */
    boolean panning;
    /**
     * Cave bounds keep these large defaults when the XML lacks them; updateHeadlights skips a cave
     * whose start X is still 1000000 or is 0. The first cave's end X defaults to 10000000, unlike
     * the others.
     */
    public float caveStartX = 1000000, caveStartY = 1000000, caveEndX = 10000000, caveEndY = 100000;
    boolean headlightsOn;
    public float caveStartX2 = 1000000, caveStartY2 = 1000000, caveEndX2 = 1000000, caveEndY2 = 1000000;
    public float caveStartX3 = 1000000, caveStartY3 = 1000000, caveEndX3 = 1000000, caveEndY3 = 1000000;
    /**
     * Negated camera offset written by update after the camera moves; being static, every reader
     * sees the values of the last Level updated.
     */
    public static float LEVEL_X = 0, LEVEL_Y = 0;
    private final int backgroundHeight = 300;
    /**
     * Start and end defaults are replaced by the bikeStart and bikeEnd elements; the truck spawns
     * at the start, and the finish triggers once the truck passes bikeEndX minus 100.
     */
    private float bikeStartX = 100, bikeStartY = 200, bikeEndX, bikeEndY, bikeSensitivity;
    private int wt;
    /**
     * Layer lists filled by loadLevel and attached as children in a fixed order by the
     * constructor.
     */
    private final ArrayList<LevelPiece> objectArray, buildingArray, backgroundArray, foregroundArray, pathArray, treeBackArray, treeForeArray, treeMidArray;
    /**
     * Passed into each LevelPieceCar constructor and also given each car afterwards; the
     * constructor adds every entry as a child.
     */
    private final ArrayList<Entity> carobjectArray;
    public final Truck truck;

    private final SoundPlayer soundPlayer;
    private final World world;
    /**
     * Index in this array is the smashable's position in the XML, and that index is the ID stored
     * in Settings.smashableHitArray.
     */
    private Smashable[] smashableArray;
    AnimatedFlag startFlag;
    AnimatedFlag endFlag;
    /**
     * Parallel to zombiePoints: slot i holds the zombie built from spawn entry i, and i is the ID
     * stored in Settings.zombiesHitArray.
     */
    Zombie[] zombieList;
    private LevelPieceCar[] carArray;
    /**
     * Spawn data read from the zombie element; the y is kept as read here and negated when the
     * zombie is built.
     */
    public ArrayList<BaseZombie> zombiePoints;

    /**
     * Ring buffer of 20 speed samples whose mean becomes cameraLead, smoothing the camera's lead
     * ahead of the truck.
     */
    public float[] cameraSpeeds;
    /**
     * Ghost position in physics units, that is, the ghost's pixel position divided by
     * BikePhysics.PTM_RATIO; it is set to (0, 0) when a multiplayer ghost is hidden before the go
     * signal.
     */
    Vector2 ghostVector = new Vector2(0, 0);

    /**
     * camX as it stood at the end of construction, the x of the rightmost accepted ground point;
     * resetPan restores camX to it.
     */
    private final float startPan;
    /**
     * Minimum y over every ground point read, including points dropped for being too close; it
     * starts at 10000 so any lower point replaces it, and it is handed to the truck.
     */
    float lowestPoint = 10000;
    float prevTruckX;
    /**
     * Per-cave latches used by updateHeadlights so that each entry or exit switches the lights
     * once and does not fire again on every frame inside the trigger zone.
     */
    boolean turnedOff;
    boolean turnedOff2;
    boolean turnedOff3;

    boolean turnedOn;
    boolean turnedOn2;
    boolean turnedOn3;

    /**
     * Rightmost accepted ground x plus FINISH_DISTANCE; loadLevel seeds it with -10 so the first
     * accepted point replaces it.
     */
    private int finishX;
    /**
     * Accepted points of the ground element being processed; load clears it after that element's
     * edges are built.
     */
    private ArrayList<Point> levelPoints;
    /**
     * Single static body that holds every ground edge fixture of all five ground types.
     */
    private Body groundBody;
    /**
     * x of the ground point that last raised finishX, so after loading it is the x of the
     * rightmost accepted ground point.
     */
    private float camX;
    /**
     * Starts true and is cleared only by checkFinished when the truck reaches the end.
     */
    private boolean playEngine = true;

    /**
     * Order matters here: loadLevel must run first because every loop below reads the lists and
     * arrays it fills, and the truck needs the ground body it creates.
     */
    public Level(World pWorld, float PTM_RATIO, SoundPlayer pSoundPlayer, Game game) {

        objectArray = new ArrayList<LevelPiece>();
        buildingArray = new ArrayList<LevelPiece>();
        backgroundArray = new ArrayList<LevelPiece>();
        foregroundArray = new ArrayList<LevelPiece>();
        pathArray = new ArrayList<LevelPiece>();
        treeBackArray = new ArrayList<LevelPiece>();
        treeForeArray = new ArrayList<LevelPiece>();
        treeMidArray = new ArrayList<LevelPiece>();
        carobjectArray = new ArrayList<Entity>();
        // All 20 samples start at 0, so cameraLead starts at 0 and ramps up as samples arrive.
        cameraSpeeds = new float[20];
        for (int i = 0; i < cameraSpeeds.length; i++) {
            cameraSpeeds[i] = 0;
        }
        // Starting camera offset; updateSinglePlayerCamera clamps it relative to the truck on the
        // first live frame.
        x = -400;
        this.soundPlayer = pSoundPlayer;
        this.world = pWorld;

        loadLevel(game);

        // Children are added in this sequence: backgrounds, back trees, mid trees, buildings, fore
        // trees, objects, flags, foregrounds, paths, smashables, cars, zombies, truck, then the
        // ghost in setupGhost.
        for (int i = 0; i < backgroundArray.size(); i++) {
            this.addChild(backgroundArray.get(i));
        }

        for (int i = 0; i < treeBackArray.size(); i++) {
            this.addChild(treeBackArray.get(i));
        }

        for (int i = 0; i < treeMidArray.size(); i++) {
            this.addChild(treeMidArray.get(i));
        }

        for (int i = 0; i < buildingArray.size(); i++) {
            this.addChild(buildingArray.get(i));
        }

        for (int i = 0; i < treeForeArray.size(); i++) {
            this.addChild(treeForeArray.get(i));
        }

        for (int i = 0; i < objectArray.size(); i++) {
            this.addChild(objectArray.get(i));
        }

        // The start flag uses the bike start coordinates and the end flag the bikeEnd coordinates,
        // both from the XML; each is built with this level as an argument and animates at 20
        // frames per second.
        startFlag = new AnimatedFlag(Assets.pieces6, this,
                bikeStartX, bikeStartY, "start loop ",
                6, true, true);
        startFlag.setFPS(20);

        endFlag = new AnimatedFlag(Assets.pieces6, this,
                bikeEndX, bikeEndY, "finish loop", 5, true, false);
        endFlag.setFPS(20);

        for (int i = 0; i < foregroundArray.size(); i++) {
            this.addChild(foregroundArray.get(i));
        }

        for (int i = 0; i < pathArray.size(); i++) {
            this.addChild(pathArray.get(i));
        }

        // After a checkpoint restart, every smashable whose index was recorded as hit before is
        // set inactive, so the run resumes with it already broken.
        for (int i = 0; i < smashableArray.length; i++) {
            this.addChild(smashableArray[i]);
            if (Settings.checkpointPassed == true) {
                for (int j = 0; j < Settings.smashableHitArray.size(); j++) {
                    // i is autoboxed to an Integer, so equals compares its value with the indices
                    // updateSmashable stored; a duplicated index only sets the same smashable
                    // inactive again.
                    if (Settings.smashableHitArray.get(j).equals(i)) {
                        smashableArray[i].setInactive();
                    }
                }
            }
        }
        // Published so other code can compare the total against the hits recorded in
        // Settings.smashableHitArray.
        Settings.smashableAmount = smashableArray.length;

        for (int i = 0; i < carobjectArray.size(); i++) {
            this.addChild(carobjectArray.get(i));
        }

        // Spawn types 0 to 5 each pick a zombie class; any other type leaves slot i null, and the
        // later setInactive or updateZombies call on that slot would throw a NullPointerException.
        zombieList = new Zombie[zombiePoints.size()];
        for (int i = 0; i < zombiePoints.size(); i++) {
            if (zombiePoints.get(i).type == 0) {
                zombieList[i] = new WalkingZombie(zombiePoints.get(i).x,
                        -zombiePoints.get(i).y);
                zombieList[i].addChilds(this);
            } else if (zombiePoints.get(i).type == 1) {
                zombieList[i] = new SwingingZombie(zombiePoints.get(i).x,
                        -zombiePoints.get(i).y);
                zombieList[i].addChilds(this);
            } else if (zombiePoints.get(i).type == 2) {
                zombieList[i] = new EatingZombie(zombiePoints.get(i).x,
                        -zombiePoints.get(i).y);
                zombieList[i].addChilds(this);
            } else if (zombiePoints.get(i).type == 3) {
                zombieList[i] = new CrawlingZombie(zombiePoints.get(i).x,
                        -zombiePoints.get(i).y);
                zombieList[i].addChilds(this);
            } else if (zombiePoints.get(i).type == 4) {
                zombieList[i] = new DiggingZombie(zombiePoints.get(i).x,
                        -zombiePoints.get(i).y);
                zombieList[i].addChilds(this);
            } else if (zombiePoints.get(i).type == 5) {
                zombieList[i] = new JumpingZombie(zombiePoints.get(i).x,
                        -zombiePoints.get(i).y);
                zombieList[i].addChilds(this);
            }
            // Same checkpoint restore as for smashables: zombies recorded as hit stay inactive
            // after the restart.
            if (Settings.checkpointPassed == true) {
                for (int j = 0; j < Settings.zombiesHitArray.size(); j++) {
                    if (Settings.zombiesHitArray.get(j).equals(i)) {
                        zombieList[i].setInactive();
                    }
                }
            }
        }
        Settings.zombieAmount = zombieList.length;

        // The truck gets the ground body built by loadLevel and spawns at the bike start; this
        // level is passed twice, as the constructor takes two arguments that are both given this.
        truck = new Truck(pWorld, this, wt,
                bikeStartX, bikeStartY, bikeSensitivity,
                groundBody, this, 300, pSoundPlayer);
        truck.setLowestPoint(lowestPoint);
        // While ghosts are being replayed the truck is built but not attached as a child.
        if (!Settings.replayingGhosts) {
            truck.add(this);
        }
        // camX already holds the rightmost ground x here, so startPan captures that value for
        // resetPan.
        startPan = camX;
        prevTruckX = truck.getBikePosX();
        setupGhost();
    }

    /**
     * Always returns false.
     */
    public boolean getGhostsFinished() {
        return false;
    }

    /**
     * Builds one ghost holder entity, fills it with a tinted body sprite and two wheel sprites
     * taken from the ghost data, and hands it to the ReadInGhost, which moves it each frame in
     * ghostUpdate.
     */
    public void setupGhost() {
        // Multiplayer replays the opponent string from Settings.multiplayerGhostString; single
        // player uses the stored ghost for the current pack and level, with different second
        // integer arguments (2 and 0).
        if (Settings.isMultiplayer == true) {
            ghostReadIn = new ReadInGhost(Settings.multiplayerGhostString, 0, 2,
                    this);
        } else {
            ghostReadIn = new ReadInGhost(
                    Settings.ghostStringArray[Settings.pack][Settings.level][0],
                    0, 0, this);
        }
        ghostTruckHolders = new Entity[1];

        for (int i = 0; i < ghostTruckHolders.length; i++) {
            ghostTruckHolders[i] = new Entity();
            // set ghost sprite
            if (!ghostReadIn.getGhostType().equals("")) {
                ghostTruck = new AVSprite(
                        Assets.bike.getTextureRegion(ghostReadIn.getGhostType()));
                // Centres the body sprite on the holder's origin, then shifts it by the offsets
                // read from the ghost data.
                ghostTruck.setPosition(
                        -ghostTruck.getWidth() / 2 - ghostReadIn.getXOffset(),
                        -ghostTruck.getHeight() / 2 - ghostReadIn.getYOffset());
                // Both the body and the wheels get the same tint, so the ghost reads as one
                // object.
                ghostTruck.setTint(0, 1, 0.7f, 0.4f);

                ghostTruckHolders[i].addChild(ghostTruck);
                // set ghost wheel sprites
                if (!ghostReadIn.getGhostTyre().equals("")) {
                    AVSprite backWheel = new AVSprite(
                            Assets.bike.getTextureRegion(ghostReadIn.getGhostTyre()));
                    AVSprite frontWheel = new AVSprite(
                            Assets.bike.getTextureRegion(ghostReadIn.getGhostTyre()));

                    ghostTruckHolders[i].addChild(backWheel);
                    ghostTruckHolders[i].addChild(frontWheel);

                    // Wheel positions are fixed offsets from the holder origin, 85 units apart,
                    // and the same for every ghost vehicle type.
                    frontWheel.setPosition(20, -42);
                    backWheel.setPosition(-65, -42);

                    frontWheel.setTint(0, 1, 0.7f, 0.4f);
                    backWheel.setTint(0, 1, 0.7f, 0.4f);
                }

                addChild(ghostTruckHolders[i]);
            }
        }
        // Receives the holder array whether or not sprites were attached, so the ghost position is
        // tracked in both cases.
        ghostReadIn.setStartPos(ghostTruckHolders);
    }

    /**
     * Parses the level XML into the layer lists, the smashable and car arrays, checkpoint and
     * zombie lists, then builds the ground through five calls to load. The bikeStart, bikeEnd,
     * building, paths, foregrounds, cars, backgrounds, foretrees, backtrees, trees, objects and
     * collision elements must exist; levelScale, the caves, smashable, checkpoint and zombie are
     * optional.
     */
    public void loadLevel(Game game) {
        String xml;
        XmlReader.Element root, obs;
        XmlReader.Element endPos, bikePos;
        Array<XmlReader.Element> objects;
        String xmlFile;
        XmlReader.Element caveStart;
        XmlReader.Element caveEnd;
        // A file path set on the game base is read from external storage; otherwise the bundled
        // internal file for the current pack and level is read, for example
        // data/levels/level3p1.xml for level 3 of pack 1.
        if (game.getBase().getFilepath() != null) {
            xmlFile = game.getBase().getFilepath();
            xml = Gdx.files.external(xmlFile).readString();
        } else {
            xmlFile = "data/levels/level" + Settings.level + "p" + Settings.pack
                    + ".xml";
            xml = Gdx.files.internal(xmlFile).readString();
        }
        XmlReader xmlReader = new XmlReader();
        root = xmlReader.parse(xml);

        obs = root.getChildByName("boundaries");

        bikePos = root.getChildByName("bikeStart");
        bikeStartX = bikePos.getFloatAttribute("x");
        bikeStartY = bikePos.getFloatAttribute("y");

        // A missing levelScale element makes getChildByName return null, so the next call throws
        // and the catch falls back to a scale of 1; the one scale value is used for both axes.
        try {
            XmlReader.Element levelScale;
            levelScale = root.getChildByName("levelScale");
            scaleX = levelScale.getFloatAttribute("scale");
            scaleY = scaleX;
        } catch (Exception e) {
            //No level scale set
            scaleX = 1;
            scaleY = 1;
        }

        // Each cave is optional; because assignment stops at the first failure, a level with
        // caveStart but no caveEnd keeps the new start values and the default end values.
        try {
            caveStart = root.getChildByName("caveStart");
            caveStartX = caveStart.getFloatAttribute("x");
            caveStartY = caveStart.getFloatAttribute("y");

            caveEnd = root.getChildByName("caveEnd");
            caveEndX = caveEnd.getFloatAttribute("x");
            caveEndY = caveEnd.getFloatAttribute("y");
        } catch (Exception e) {

        }

        try {
            caveStart = root.getChildByName("caveStart2");
            caveStartX2 = caveStart.getFloatAttribute("x");
            caveStartY2 = caveStart.getFloatAttribute("y");

            caveEnd = root.getChildByName("caveEnd2");
            caveEndX2 = caveEnd.getFloatAttribute("x");
            caveEndY2 = caveEnd.getFloatAttribute("y");
        } catch (Exception e) {

        }

        try {
            caveStart = root.getChildByName("caveStart3");
            caveStartX3 = caveStart.getFloatAttribute("x");
            caveStartY3 = caveStart.getFloatAttribute("y");

            caveEnd = root.getChildByName("caveEnd3");
            caveEndX3 = caveEnd.getFloatAttribute("x");
            caveEndY3 = caveEnd.getFloatAttribute("y");
        } catch (Exception e) {

        }

        // The finish position is required; checkFinished triggers 100 units before bikeEndX.
        endPos = root.getChildByName("bikeEnd");
        bikeEndX = endPos.getFloatAttribute("x");
        bikeEndY = endPos.getFloatAttribute("y");
        String type;
        float xPos, yPos;

        // Each object gives a sprite name plus x and y, and optional angle, scaleX and scaleY that
        // default to 0, 1 and 1. The name is looked up in the seven atlases in order and the first
        // one that has it wins; a name found in none leaves object null, so setScale throws a
        // NullPointerException and loading stops.
        obs = root.getChildByName("building");
        objects = obs.getChildrenByName("object");

        for (int i = 0; i < objects.size; i++) {
            type = objects.get(i).getAttribute("sprite");
            xPos = objects.get(i).getFloatAttribute("x");
            yPos = objects.get(i).getFloatAttribute("y");
            float angle = 0;
            if (objects.get(i).getAttributes().containsKey("angle")) {
                angle = objects.get(i).getFloatAttribute("angle");
            }
            float scaleX1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleX")) {
                scaleX1 = objects.get(i).getFloatAttribute("scaleX");
            }

            float scaleY1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleY")) {
                scaleY1 = objects.get(i).getFloatAttribute("scaleY");
            }
            LevelPiece object = null;
            if (Assets.pieces1.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces1.getTextureRegion(type));
            } else if (Assets.pieces2.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces2.getTextureRegion(type));
            } else if (Assets.pieces3.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces3.getTextureRegion(type));
            } else if (Assets.pieces4.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces4.getTextureRegion(type));
            } else if (Assets.pieces5.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces5.getTextureRegion(type));
            } else if (Assets.pieces6.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces6.getTextureRegion(type));
            } else if (Assets.pieces7.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces7.getTextureRegion(type));
            }
            object.setScale(scaleX1, scaleY1);
            object.setPosition(xPos, yPos);
            // The XML angle is negated before it is applied, so the rotation direction is reversed
            // from the XML angle.
            object.setRotation(-angle);
            // Bounds are computed after scale, position and rotation are all set, so they reflect
            // the final transform.
            object.calculateBounds();
            buildingArray.add(object);
        }

        // Same parse and atlas lookup as the building layer, filling pathArray.
        obs = root.getChildByName("paths");
        objects = obs.getChildrenByName("object");

        for (int i = 0; i < objects.size; i++) {
            type = objects.get(i).getAttribute("sprite");
            xPos = objects.get(i).getFloatAttribute("x");
            yPos = objects.get(i).getFloatAttribute("y");
            float angle = 0;
            if (objects.get(i).getAttributes().containsKey("angle")) {
                angle = objects.get(i).getFloatAttribute("angle");
            }
            float scaleX1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleX")) {
                scaleX1 = objects.get(i).getFloatAttribute("scaleX");
            }

            float scaleY1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleY")) {
                scaleY1 = objects.get(i).getFloatAttribute("scaleY");
            }
            LevelPiece object = null;
            if (Assets.pieces1.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces1.getTextureRegion(type));
            } else if (Assets.pieces2.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces2.getTextureRegion(type));
            } else if (Assets.pieces3.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces3.getTextureRegion(type));
            } else if (Assets.pieces4.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces4.getTextureRegion(type));
            } else if (Assets.pieces5.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces5.getTextureRegion(type));
            } else if (Assets.pieces6.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces6.getTextureRegion(type));
            } else if (Assets.pieces7.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces7.getTextureRegion(type));
            }
            object.setScale(scaleX1, scaleY1);
            object.setPosition(xPos, yPos);
            object.setRotation(-angle);
            object.calculateBounds();
            pathArray.add(object);
        }

        // Same parse and lookup, filling foregroundArray.
        obs = root.getChildByName("foregrounds");
        objects = obs.getChildrenByName("object");

        for (int i = 0; i < objects.size; i++) {
            type = objects.get(i).getAttribute("sprite");
            xPos = objects.get(i).getFloatAttribute("x");
            yPos = objects.get(i).getFloatAttribute("y");
            float angle = 0;
            if (objects.get(i).getAttributes().containsKey("angle")) {
                angle = objects.get(i).getFloatAttribute("angle");
            }
            float scaleX1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleX")) {
                scaleX1 = objects.get(i).getFloatAttribute("scaleX");
            }

            float scaleY1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleY")) {
                scaleY1 = objects.get(i).getFloatAttribute("scaleY");
            }
            LevelPiece object = null;
            if (Assets.pieces1.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces1.getTextureRegion(type));
            } else if (Assets.pieces2.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces2.getTextureRegion(type));
            } else if (Assets.pieces3.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces3.getTextureRegion(type));
            } else if (Assets.pieces4.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces4.getTextureRegion(type));
            } else if (Assets.pieces5.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces5.getTextureRegion(type));
            } else if (Assets.pieces6.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces6.getTextureRegion(type));
            } else if (Assets.pieces7.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces7.getTextureRegion(type));
            }
            object.setScale(scaleX1, scaleY1);
            object.setPosition(xPos, yPos);
            object.setRotation(-angle);
            object.calculateBounds();
            foregroundArray.add(object);
        }

        // Smashables are optional: without the element the array is empty, so the constructor and
        // updateSmashable loop zero times and Settings.smashableAmount becomes 0.
        obs = root.getChildByName("smashable");
        if (obs != null) {
            objects = obs.getChildrenByName("object");
            smashableArray = new Smashable[objects.size];

            for (int i = 0; i < objects.size; i++) {
                type = objects.get(i).getAttribute("sprite");
                xPos = objects.get(i).getFloatAttribute("x");
                yPos = objects.get(i).getFloatAttribute("y");
                float angle = 0;
                if (objects.get(i).getAttributes().containsKey("angle")) {
                    angle = objects.get(i).getFloatAttribute("angle");
                }
                float scaleX1 = 1;
                if (objects.get(i).getAttributes().containsKey("scaleX")) {
                    scaleX1 = objects.get(i).getFloatAttribute("scaleX");
                }

                float scaleY1 = 1;
                if (objects.get(i).getAttributes().containsKey("scaleY")) {
                    scaleY1 = objects.get(i).getFloatAttribute("scaleY");
                }
                // Each matching branch passes this level into the Smashable constructor and sets a
                // position and rotation; the shared lines after the chain then set the scale, the
                // XML position, the negated angle and the bounds, replacing what the branch set.
                Smashable object = null;
                if (Assets.pieces1.getTextureRegion(type) != null) {
                    object = new Smashable(
                            Assets.pieces1.getTextureRegion(type), this);
                    object.setPosition(x, y);
                    object.setRotation(angle);
                } else if (Assets.pieces2.getTextureRegion(type) != null) {
                    object = new Smashable(
                            Assets.pieces2.getTextureRegion(type), this);
                    object.setPosition(x, y);
                    object.setRotation(angle);

                } else if (Assets.pieces3.getTextureRegion(type) != null) {
                    object = new Smashable(
                            Assets.pieces3.getTextureRegion(type), this);
                    object.setPosition(x, y);
                    object.setRotation(angle);
                } else if (Assets.pieces4.getTextureRegion(type) != null) {
                    object = new Smashable(
                            Assets.pieces4.getTextureRegion(type), this);
                    object.setPosition(x, y);
                    object.setRotation(angle);
                } else if (Assets.pieces5.getTextureRegion(type) != null) {
                    object = new Smashable(
                            Assets.pieces5.getTextureRegion(type), this);
                    object.setPosition(x, y);
                    object.setRotation(angle);
                } else if (Assets.pieces6.getTextureRegion(type) != null) {
                    object = new Smashable(
                            Assets.pieces6.getTextureRegion(type), this);
                    object.setPosition(x, y);
                    object.setRotation(angle);
                } else if (Assets.pieces7.getTextureRegion(type) != null) {
                    object = new Smashable(
                            Assets.pieces7.getTextureRegion(type), this);
                    object.setPosition(x, y);
                    object.setRotation(angle);
                }

                object.setScale(scaleX1, scaleY1);
                object.setPosition(xPos, yPos);
                object.setRotation(-angle);
                object.calculateBounds();
                smashableArray[i] = object;
            }
        } else {
            // level without smashables
            smashableArray = new Smashable[0];
        }
        // Cars are required; each car is stored both in carobjectArray, which supplies the
        // children, and in carArray, which update walks.
        obs = root.getChildByName("cars");
        objects = obs.getChildrenByName("object");
        carArray = new LevelPieceCar[objects.size];

        for (int i = 0; i < objects.size; i++) {
            type = objects.get(i).getAttribute("sprite");
            xPos = objects.get(i).getFloatAttribute("x");
            yPos = objects.get(i).getFloatAttribute("y");
            float angle = 0;
            if (objects.get(i).getAttributes().containsKey("angle")) {
                angle = objects.get(i).getFloatAttribute("angle");
            }
            float scaleX1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleX")) {
                scaleX1 = objects.get(i).getFloatAttribute("scaleX");
            }

            float scaleY1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleY")) {
                scaleY1 = objects.get(i).getFloatAttribute("scaleY");
            }
            LevelPieceCar object = null;
            if (Assets.pieces1.getTextureRegion(type) != null) {
                // The car also receives carobjectArray and its XML position at construction,
                // before the shared setters below run.
                object = new LevelPieceCar(
                        Assets.pieces1.getTextureRegion(type),
                        carobjectArray, xPos, yPos);

            } else if (Assets.pieces2.getTextureRegion(type) != null) {
                object = new LevelPieceCar(
                        Assets.pieces2.getTextureRegion(type),
                        carobjectArray, xPos, yPos);
            } else if (Assets.pieces3.getTextureRegion(type) != null) {
                object = new LevelPieceCar(
                        Assets.pieces3.getTextureRegion(type),
                        carobjectArray, xPos, yPos);
            } else if (Assets.pieces4.getTextureRegion(type) != null) {
                object = new LevelPieceCar(
                        Assets.pieces4.getTextureRegion(type),
                        carobjectArray, xPos, yPos);
            } else if (Assets.pieces5.getTextureRegion(type) != null) {
                object = new LevelPieceCar(
                        Assets.pieces5.getTextureRegion(type),
                        carobjectArray, xPos, yPos);
            } else if (Assets.pieces6.getTextureRegion(type) != null) {
                object = new LevelPieceCar(
                        Assets.pieces6.getTextureRegion(type),
                        carobjectArray, xPos, yPos);
            } else if (Assets.pieces7.getTextureRegion(type) != null) {
                object = new LevelPieceCar(
                        Assets.pieces7.getTextureRegion(type),
                        carobjectArray, xPos, yPos);
            }

            object.setScale(scaleX1, scaleY1);
            object.setPosition(xPos, yPos);
            object.setRotation(-angle);
            object.calculateBounds();
            carobjectArray.add(object);
            carArray[i] = object;
        }

        // Same parse and lookup, filling backgroundArray.
        obs = root.getChildByName("backgrounds");
        objects = obs.getChildrenByName("object");

        for (int i = 0; i < objects.size; i++) {
            type = objects.get(i).getAttribute("sprite");
            xPos = objects.get(i).getFloatAttribute("x");
            yPos = objects.get(i).getFloatAttribute("y");
            float angle = 0;
            if (objects.get(i).getAttributes().containsKey("angle")) {
                angle = objects.get(i).getFloatAttribute("angle");
            }
            float scaleX1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleX")) {
                scaleX1 = objects.get(i).getFloatAttribute("scaleX");
            }

            float scaleY1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleY")) {
                scaleY1 = objects.get(i).getFloatAttribute("scaleY");
            }
            LevelPiece object = null;
            if (Assets.pieces1.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces1.getTextureRegion(type));
            } else if (Assets.pieces2.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces2.getTextureRegion(type));
            } else if (Assets.pieces3.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces3.getTextureRegion(type));
            } else if (Assets.pieces4.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces4.getTextureRegion(type));
            } else if (Assets.pieces5.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces5.getTextureRegion(type));
            } else if (Assets.pieces6.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces6.getTextureRegion(type));
            } else if (Assets.pieces7.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces7.getTextureRegion(type));
            }

            object.setScale(scaleX1, scaleY1);
            object.setPosition(xPos, yPos);
            object.setRotation(-angle);
            object.calculateBounds();
            backgroundArray.add(object);
        }

        // Same parse and lookup, filling treeForeArray.
        obs = root.getChildByName("foretrees");
        objects = obs.getChildrenByName("object");

        for (int i = 0; i < objects.size; i++) {
            type = objects.get(i).getAttribute("sprite");
            xPos = objects.get(i).getFloatAttribute("x");
            yPos = objects.get(i).getFloatAttribute("y");
            float angle = 0;
            if (objects.get(i).getAttributes().containsKey("angle")) {
                angle = objects.get(i).getFloatAttribute("angle");
            }
            float scaleX1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleX")) {
                scaleX1 = objects.get(i).getFloatAttribute("scaleX");
            }

            float scaleY1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleY")) {
                scaleY1 = objects.get(i).getFloatAttribute("scaleY");
            }
            LevelPiece object = null;
            if (Assets.pieces1.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces1.getTextureRegion(type));
            } else if (Assets.pieces2.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces2.getTextureRegion(type));
            } else if (Assets.pieces3.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces3.getTextureRegion(type));
            } else if (Assets.pieces4.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces4.getTextureRegion(type));
            } else if (Assets.pieces5.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces5.getTextureRegion(type));
            } else if (Assets.pieces6.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces6.getTextureRegion(type));
            } else if (Assets.pieces7.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces7.getTextureRegion(type));
            }

            object.setScale(scaleX1, scaleY1);
            object.setPosition(xPos, yPos);
            object.setRotation(-angle);
            object.calculateBounds();
            treeForeArray.add(object);
        }

        // Same parse and lookup, filling treeBackArray.
        obs = root.getChildByName("backtrees");
        objects = obs.getChildrenByName("object");

        for (int i = 0; i < objects.size; i++) {
            type = objects.get(i).getAttribute("sprite");
            xPos = objects.get(i).getFloatAttribute("x");
            yPos = objects.get(i).getFloatAttribute("y");
            float angle = 0;
            if (objects.get(i).getAttributes().containsKey("angle")) {
                angle = objects.get(i).getFloatAttribute("angle");
            }
            float scaleX1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleX")) {
                scaleX1 = objects.get(i).getFloatAttribute("scaleX");
            }

            float scaleY1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleY")) {
                scaleY1 = objects.get(i).getFloatAttribute("scaleY");
            }
            LevelPiece object = null;
            if (Assets.pieces1.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces1.getTextureRegion(type));
            } else if (Assets.pieces2.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces2.getTextureRegion(type));
            } else if (Assets.pieces3.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces3.getTextureRegion(type));
            } else if (Assets.pieces4.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces4.getTextureRegion(type));
            } else if (Assets.pieces5.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces5.getTextureRegion(type));
            } else if (Assets.pieces6.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces6.getTextureRegion(type));
            } else if (Assets.pieces7.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces7.getTextureRegion(type));
            }

            object.setScale(scaleX1, scaleY1);
            object.setPosition(xPos, yPos);
            object.setRotation(-angle);
            object.calculateBounds();
            treeBackArray.add(object);
        }

        // Same parse and lookup, filling treeMidArray.
        obs = root.getChildByName("trees");
        objects = obs.getChildrenByName("object");

        for (int i = 0; i < objects.size; i++) {
            type = objects.get(i).getAttribute("sprite");
            xPos = objects.get(i).getFloatAttribute("x");
            yPos = objects.get(i).getFloatAttribute("y");
            float angle = 0;
            if (objects.get(i).getAttributes().containsKey("angle")) {
                angle = objects.get(i).getFloatAttribute("angle");
            }
            float scaleX1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleX")) {
                scaleX1 = objects.get(i).getFloatAttribute("scaleX");
            }

            float scaleY1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleY")) {
                scaleY1 = objects.get(i).getFloatAttribute("scaleY");
            }
            LevelPiece object = null;
            if (Assets.pieces1.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces1.getTextureRegion(type));
            } else if (Assets.pieces2.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces2.getTextureRegion(type));
            } else if (Assets.pieces3.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces3.getTextureRegion(type));
            } else if (Assets.pieces4.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces4.getTextureRegion(type));
            } else if (Assets.pieces5.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces5.getTextureRegion(type));
            } else if (Assets.pieces6.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces6.getTextureRegion(type));
            } else if (Assets.pieces7.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces7.getTextureRegion(type));
            }

            object.setScale(scaleX1, scaleY1);
            object.setPosition(xPos, yPos);
            object.setRotation(-angle);
            object.calculateBounds();
            treeMidArray.add(object);
        }

        // Same parse and lookup, filling objectArray; here rotation is set before scale and
        // position.
        obs = root.getChildByName("objects");
        objects = obs.getChildrenByName("object");

        for (int i = 0; i < objects.size; i++) {
            type = objects.get(i).getAttribute("sprite");
            xPos = objects.get(i).getFloatAttribute("x");
            yPos = objects.get(i).getFloatAttribute("y");
            float angle = 0;
            if (objects.get(i).getAttributes().containsKey("angle")) {
                angle = objects.get(i).getFloatAttribute("angle");
            }
            float scaleX1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleX")) {
                scaleX1 = objects.get(i).getFloatAttribute("scaleX");
            }

            float scaleY1 = 1;
            if (objects.get(i).getAttributes().containsKey("scaleY")) {
                scaleY1 = objects.get(i).getFloatAttribute("scaleY");
            }
            LevelPiece object = null;
            if (Assets.pieces1.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces1.getTextureRegion(type));
            } else if (Assets.pieces2.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces2.getTextureRegion(type));
            } else if (Assets.pieces3.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces3.getTextureRegion(type));
            } else if (Assets.pieces4.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces4.getTextureRegion(type));
            } else if (Assets.pieces5.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces5.getTextureRegion(type));
            } else if (Assets.pieces6.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces6.getTextureRegion(type));
            } else if (Assets.pieces7.getTextureRegion(type) != null) {
                object = new LevelPiece(
                        Assets.pieces7.getTextureRegion(type));
            }

            object.setRotation(-angle);
            object.setScale(scaleX1, scaleY1);
            object.setPosition(xPos, yPos);
            object.calculateBounds();
            objectArray.add(object);
        }

        // Seeded below any real ground x so the first accepted point in load raises it.
        finishX = -10;

        // Created before the optional sections so the lists exist, empty, even when those elements
        // are missing.
        levelPoints = new ArrayList<Point>(0);
        checkpointPoints = new ArrayList<Point>(0);
        zombiePoints = new ArrayList<BaseZombie>(0);

        // Checkpoints are optional; a missing element throws into the empty catch, and points read
        // before a failing entry are kept.
        try {
            obs = root.getChildByName("checkpoint");
            objects = obs.getChildrenByName("check");

            for (int i = 0; i < objects.size; i++) {

                xPos = objects.get(i).getFloatAttribute("x");
                yPos = objects.get(i).getFloatAttribute("y");
                checkpointPoints.add(new Point(xPos, yPos));
            }
        } catch (Exception e) {

        }

        // Zombie spawns are optional; each needs x, y and an integer type, and entries read before
        // a failing one are kept.
        try {
            obs = root.getChildByName("zombie");
            objects = obs.getChildrenByName("zomb");

            for (int i = 0; i < objects.size; i++) {

                xPos = objects.get(i).getFloatAttribute("x");
                yPos = objects.get(i).getFloatAttribute("y");
                int type1 = objects.get(i).getIntAttribute("type");
                zombiePoints.add(new BaseZombie(xPos, yPos, type1));
            }
        } catch (Exception e) {

        }

        // Ground types 0 to 4 are built in turn; lowestPoint, finishX and camX carry over between
        // the calls, while each call starts its own spacing filter.
        load(0, root);
        load(1, root);
        load(2, root);
        load(3, root);
        load(4, root);

    }

    /**
     * Reads every ground element of one type, filters its points, and adds one edge fixture per
     * pair of consecutive accepted points to the shared ground body with the collision category of
     * that type. Points are in pixels and the edges in physics units.
     */
    public void load(int groundType, XmlReader.Element root) {
        Point previousLocation = new Point(-1000, 1000);
        Point location;
        XmlReader.Element collision = root.getChildByName("collision");

        Array<XmlReader.Element> grounds = null;

        // Collision category bits by type: ground 32, ground2 2, ground3 1, ground4 8, ground5 4.
        // The truck's fixture masks decide which of these it hits.
        short category = 0;

        // A groundType outside 0 to 4 leaves grounds null, and grounds.size below then throws a
        // NullPointerException.
        if (groundType == 0) {
            grounds = collision.getChildrenByName("ground");
            category = 32;
        } else if (groundType == 1) {
            grounds = collision.getChildrenByName("ground2");
            category = 2;
        } else if (groundType == 2) {
            grounds = collision.getChildrenByName("ground3");
            category = 1;
        } else if (groundType == 3) {
            grounds = collision.getChildrenByName("ground4");
            category = 8;
        } else if (groundType == 4) {
            grounds = collision.getChildrenByName("ground5");
            category = 4;
        }

        for (int i = 0; i < grounds.size; i++) {
            Array<XmlReader.Element> points = grounds.get(i).getChildrenByName("point");
            for (int j = 0; j < points.size; j++) {

                int xPos = points.get(j).getIntAttribute("x");
                int yPos = points.get(j).getIntAttribute("y");
                // Tracked on every point read, before the spacing filter, so dropped points can
                // still lower it.
                if (yPos < lowestPoint) {
                    lowestPoint = yPos;
                }

                location = new Point(xPos, yPos);
                // Points closer than 15 units to the last accepted point are dropped. An accepted
                // point is appended once. previousLocation starts at (-1000, 1000) for each ground
                // type and carries over between ground elements of that type.
                if (AVMathFunctions.distanceBetweenPoints(location, previousLocation) > 15) {
                    levelPoints.add(location);
                    // The running maximum moves only on a strictly greater x; for accepted points
                    // at x 0, 800 and 600, finishX becomes 1300 and camX 800.
                    if (xPos + FINISH_DISTANCE > finishX) {
                        finishX = xPos + FINISH_DISTANCE;
                        camX = xPos;
                    }
                    previousLocation = location;
                }
            }

            // The first ground element of the first call creates the static body; its initial edge
            // runs vertically at x 0 from y -2000 to 2000, given directly in physics units, with
            // no bounce and no category filter set here.
            if (groundBody == null) {
                BodyDef lineDef = new BodyDef();
                lineDef.type = BodyDef.BodyType.StaticBody;
                groundBody = world.createBody(lineDef);

                FixtureDef lineFixture = new FixtureDef();
                lineFixture.friction = 1;
                lineFixture.restitution = 0;
                EdgeShape lineShape = new EdgeShape();
                Vector2 p1 = new Vector2(0, -2000);
                Vector2 p2 = new Vector2(0, 2000);

                lineShape.set(p1, p2);
                lineFixture.shape = lineShape;
                // Box2D copies the shape into the fixture, so the shape can be disposed right
                // after createFixture.
                groundBody.createFixture(lineFixture);
                lineShape.dispose();
                // The GROUND user data lets contact handling recognise this body.
                groundBody.setUserData(Consts.GROUND);
            }

            // Each consecutive pair of accepted points becomes one edge; an element with 0 or 1
            // accepted points adds no fixture. These edges bounce with restitution 0.5, unlike the
            // initial one.
            for (int l = 0; l < levelPoints.size() - 1; l++) {
                FixtureDef lineFixture = new FixtureDef();
                lineFixture.friction = 1;
                lineFixture.restitution = 0.5f;
                EdgeShape lineShape = new EdgeShape();

                // Pixel coordinates are divided by BikePhysics.PTM_RATIO to convert them into
                // physics units.
                Vector2 p1 = new Vector2(
                        (float) (levelPoints.get(l).x / BikePhysics.PTM_RATIO),
                        (float) (levelPoints.get(l).y / BikePhysics.PTM_RATIO));
                Vector2 p2 = new Vector2(
                        (float) (levelPoints.get(l + 1).x / BikePhysics.PTM_RATIO),
                        (float) (levelPoints.get(l + 1).y / BikePhysics.PTM_RATIO));

                lineFixture.filter.categoryBits = category;
                lineShape.set(p1, p2);
                lineFixture.shape = lineShape;
                groundBody.createFixture(lineFixture);
                lineShape.dispose();

            }
            // Cleared per element, so no edge joins the last point of one ground element to the
            // first point of the next.
            levelPoints = new ArrayList<Point>(0);
        }
    }

    public Body getGroundBody() {
        return groundBody;
    }

    public int getFinishX() {
        return finishX;
    }

    public void pan() {
        panning = true;
    }

    public boolean getPanning() {
        return panning;
    }

    /**
     * Single player always advances the ghost; multiplayer advances it only after Settings.go.
     * When replying to or posting a challenge the ghost and its name are hidden instead of
     * advanced.
     */
    public void ghostUpdate(float dt) {
        if ((Settings.go && Settings.isMultiplayer) || !Settings.isMultiplayer) {
            if (Settings.replyingToChallenge || Settings.postingAChallenge) {
                ghostTruckHolders[0].visible = false;
                ghostReadIn.setNameVisible(false);
            } else {
                ghostReadIn.update(dt, ghostTruckHolders);
                // The ghost position is converted to physics units so it can be compared with the
                // truck's physics position.
                ghostVector.set(ghostReadIn.getCurrentX() / BikePhysics.PTM_RATIO,
                        ghostReadIn.getCurrentY() / BikePhysics.PTM_RATIO);
            }
        } else if (Settings.isMultiplayer) {
            // Before go in multiplayer the ghost is only hidden, with its vector zeroed, in
            // challenge modes; otherwise it stays where it is.
            if (Settings.replyingToChallenge || Settings.postingAChallenge) {
                ghostTruckHolders[0].visible = false;
                ghostVector.set(0, 0);
                ghostReadIn.setNameVisible(false);
            }
        }
    }

    public Vector2 getGhostVector() {
        return ghostVector;
    }

    public Vector2 getTruckVector() {
        return truck.getFramePosition();
    }

    /**
     * Runs one frame using the truck's art position xs, ys. The camera follows only while the
     * truck is alive, the finish and checkpoint checks run after the camera, and the return value
     * is the headlight state, or false for truck types without headlights.
     */
    public boolean update(float deltaTime, Game game) {
        float xs = truck.getArtX();
        float ys = truck.getArtY();
        startFlag.update(deltaTime);
        endFlag.update(deltaTime);

        // Zombies get the truck's x shifted right by half its width, while cars and smashables get
        // the unshifted xs.
        updateZombies(
                deltaTime, truck.getWidth() / 2 + xs, ys, game);
        updateCars(deltaTime, xs, ys, game);
        updateSmashable(
                deltaTime, xs, ys, game);
        if (!truck.isDead()) {
            updateSinglePlayerCamera(deltaTime);

        }
        // Written after the camera update, so readers get this frame's offset.
        LEVEL_X = -x;
        LEVEL_Y = -y;
        checkFinished(xs);
        checkCheckpoints(xs, ys);
        if (Settings.truck != CLAUDE && Settings.truck != TRAIN && Settings.truck != ROCKET && Settings.truck != GALLEON && Settings.truck != BONE_TRUCK) {
            return updateHeadlights(xs, ys);
        } else {
            return false;
        }
    }

    /**
     * A checkpoint is taken when the truck is strictly inside the 600 by 600 square centred on it;
     * every frame inside, and for each matching checkpoint in list order, setCheckpoint is called
     * again.
     */
    public void checkCheckpoints(float xs, float ys) {
        for (int i = 0; i < checkpointPoints.size(); i++) {
            if (xs > checkpointPoints.get(i).x - 300 && xs < checkpointPoints.get(i).x + 300 && ys > checkpointPoints.get(i).y - 300 && ys < checkpointPoints.get(i).y + 300) {
                truck.setCheckpoint(checkpointPoints.get(i).x, checkpointPoints.get(i).y);
            }
        }
    }

    /**
     * Fires once the truck is past bikeEndX minus 100 and is neither finished nor dead. It plays
     * the brake sound, stops the engine, clears playEngine and finishes the truck, and the
     * getFinished check keeps it from firing again after that.
     */
    public void checkFinished(float xs) {

        if (xs > bikeEndX - 100 && truck.getFinished() == false && truck.isDead() == false) {
            soundPlayer.playSound(SoundIndex.BRAKE);
            playEngine = false;
            soundPlayer.stopEngine();
            truck.finished();
        }
    }

    /**
     * Finishes the truck with the brake sound and engine stop but without the guards of
     * checkFinished, and leaves playEngine unchanged.
     */
    public void forceFinish() {
        soundPlayer.playSound(SoundIndex.BRAKE);
        soundPlayer.stopEngine();
        truck.finished();

    }

    /**
     * Each car runs its collision check against the truck position before its own update.
     */
    public void updateCars(float deltaTime, float xs, float ys, Game game) {
        int size = carArray.length;
        for (int c = 0; c < size; c++) {
            carArray[c].collisionCheck(
                    xs, ys, game);
            carArray[c].update(deltaTime);
        }
    }

    /**
     * Every smashable is checked against the truck position and its horizontal speed, and gets the
     * whole array as well. A true result appends its index to Settings.smashableHitArray, which
     * the constructor reads after a checkpoint restart.
     */
    public void updateSmashable(float deltaTime, float xs, float ys, Game game) {
        float speed = truck.getFrameSpeed().x;
        int size = smashableArray.length;
        for (int c = 0; c < size; c++) {

            if (smashableArray[c].collisionCheck(
                    xs, ys, speed, game, smashableArray)) {
                Settings.smashableHitArray.add(c);
            }
            // The update takes time in 60 per second frame units: deltaTime 1/60 passes 1 and
            // deltaTime 1/30 passes 2.
            smashableArray[c].update(60 * deltaTime);
        }
    }

    /**
     * Each zombie is updated before its collision check; a true result appends its index to
     * Settings.zombiesHitArray for the checkpoint restore.
     */
    public void updateZombies(float deltaTime, float xs, float ys, Game game) {
        for (int i = 0; i < zombieList.length; i++) {
            zombieList[i].update(deltaTime, xs, ys);
            if (zombieList[i].collisionCheck(xs, ys, game)) {
                Settings.zombiesHitArray.add(i);
            }
        }
    }

    /**
     * Runs a latch state machine for each of up to three caves, all writing the shared
     * headlightsOn, so the cave evaluated last wins in a frame. Each cave's if and else-if chain
     * takes at most one branch per frame.
     */
    public boolean updateHeadlights(float xs, float ys) {
        // 1st cave
        if (caveStartX != 1000000 && caveStartX != 0) {
            // Entering: x in the 300 units after the cave start and y within 200 of caveStartY
            // turns the lights on once. With the cave start at (2000, 100), a truck at (2100, 150)
            // matches, as 2100 lies between 2000 and 2300 and 150 lies within 200 of 100.
            if (xs > caveStartX && xs < caveStartX + 300 && turnedOn == false && ys + 200 > caveStartY && ys - 200 < caveStartY) {
                headlightsOn = true;
                turnedOn = true;
            } else if (xs > caveEndX && turnedOff == false && ys + 200 > -caveEndY && ys - 200 < -caveEndY) {
                headlightsOn = false;
                turnedOff = true;
            } else if (xs < caveStartX && turnedOn == true && ys + 200 > caveStartY && ys - 200 < caveStartY) {
                turnedOn = false;
                headlightsOn = false;
            } else if (xs > caveStartX && xs < caveEndX && turnedOff == true && ys + 200 > -caveEndY && ys - 200 < -caveEndY) {
                headlightsOn = true;
                turnedOff = false;
            }
        }

        // 2nd cave
        if (caveStartX2 != 1000000 && caveStartX2 != 0) {
            // Same four transitions for the second cave, with its own latches.
            if (xs > caveStartX2 && xs < caveStartX2 + 300 && turnedOn2 == false && ys + 200 > caveStartY2 && ys - 200 < caveStartY2) {
                headlightsOn = true;
                turnedOn2 = true;
            } else if (xs > caveEndX2 && turnedOff2 == false && ys + 200 > -caveEndY2 && ys - 200 < -caveEndY2) {
                headlightsOn = false;
                turnedOff2 = true;
            } else if (xs < caveStartX2 && turnedOn2 == true && ys + 200 > caveStartY2 && ys - 200 < caveStartY2) {
                turnedOn2 = false;
                headlightsOn = false;
            } else if (xs > caveStartX2 && xs < caveEndX2 && turnedOff2 == true && ys + 200 > -caveEndY2 && ys - 200 < -caveEndY2) {
                headlightsOn = true;
                turnedOff2 = false;
            }
        }

        // 3rd cave
        if (caveStartX3 != 1000000 && caveStartX3 != 0) {
            // Same four transitions for the third cave, with its own latches.
            if (xs > caveStartX3 && xs < caveStartX3 + 300 && turnedOn3 == false && ys + 200 > caveStartY3 && ys - 200 < caveStartY3) {
                headlightsOn = true;
                turnedOn3 = true;
            } else if (xs > caveEndX3 && turnedOff3 == false && ys + 200 > -caveEndY3 && ys - 200 < -caveEndY3) {
                headlightsOn = false;
                turnedOff3 = true;
            } else if (xs < caveStartX3 && turnedOn3 == true && ys + 200 > caveStartY3 && ys - 200 < caveStartY3) {
                turnedOn3 = false;
                headlightsOn = false;
            } else if (xs > caveStartX3 && xs < caveEndX3 && turnedOff3 == true && ys + 200 > -caveEndY3 && ys - 200 < -caveEndY3) {
                headlightsOn = true;
                turnedOff3 = false;
            }
        }

        return headlightsOn;
    }

    public Truck getBike() {
        return truck;
    }

    /**
     * Puts camX back to the value captured at the end of construction.
     */
    public void resetPan() {
        camX = startPan;
    }

    public void resetBike() {
        truck.reset();
    }

    public void hideBike() {
    }

    public void Crush(Body objectA) {

    }

    public void resetLevel() {

    }

    /**
     * Moves the level offset x to follow the truck horizontally, leading it by the smoothed speed,
     * and separately clamps y to keep the truck within 50 units vertically. While panning, x
     * instead slides at a fixed rate toward a quarter truck width past the truck and then panning
     * ends.
     */
    public void updateSinglePlayerCamera(float deltaTime) {
        float truckX = truck.getBikePosX();
        float truckY = truck.getBikePosY();

        if (!panning) {

            if (!truck.getFlipped()) {

                // Coming back from the flipped state, the ring buffer and write index are cleared
                // so old negative samples do not pull the lead the wrong way.
                if (flipped) {
                    cameraCount = 0;
                    for (int i = 0; i < cameraSpeeds.length; i++) {
                        cameraSpeeds[i] = 0;
                        flipped = false;
                    }
                }
                // A sample is taken only while difference is under 80; a horizontal speed of 10
                // gives a difference of 30, which is written to the current slot. A speed of 30
                // gives 90, which stops sampling until the decay brings it under 80.
                if (difference < 80) {
                    difference = truck.getFrameSpeed().x * 3;
                    cameraSpeeds[cameraCount] = difference;
                    cameraCount++;
                    if (cameraCount == cameraSpeeds.length) {
                        cameraCount = 0;
                    }
                }

                // Decay by band: under 3 it falls 18 per second, over 10 it falls 60 per second,
                // and between them it falls by 6 times itself per second. At 60 frames per second,
                // 5 becomes 4.5 and 90 becomes 89.
                if (difference / 10 < 0.3f) {
                    difference -= 18 * deltaTime;
                } else if (difference / 10 > 1.0f) {
                    difference -= 60 * deltaTime;
                } else {
                    difference -= (difference / 10) * 60 * deltaTime;
                }

                // Facing forward the value never goes below 0.
                if (difference < 0) {
                    difference = 0;
                }
                // cameraLead holds the mean of the 20 ring slots. Slots not written since the last
                // reset count as 0, so the mean ramps up over the first 20 samples.
                cameraLead = 0;
                for (int i = 0; i < cameraSpeeds.length; i++) {
                    cameraLead += cameraSpeeds[i];
                }
                cameraLead /= cameraSpeeds.length;

                // The offset x is held at most -(truckX + width / 4 - cameraLead) * scaleX and at
                // least -(truckX + width) * scaleX. Example: truckX 1000, width 100, cameraLead 30
                // and scale 1 keep x between -1100 and -995.
                if (-(truckX + truck.getWidth() / 4 - cameraLead) * scaleX < x) {
                    x = -(truckX + truck.getWidth() / 4 - cameraLead) * scaleX;
                } else if (-(truckX + truck.getWidth()) * scaleX > x) {
                    x = -(truckX + truck.getWidth()) * scaleX;
                }
            } else {
                if (!flipped) {
                    cameraCount = 0;
                    for (int i = 0; i < cameraSpeeds.length; i++) {
                        cameraSpeeds[i] = 0;
                        flipped = true;
                    }
                }
                // Mirrored sampling for the flipped truck: samples are taken while difference is
                // above -80, and the negative speed gives negative samples.
                if (difference > -80) {
                    difference = truck.getFrameSpeed().x * 3;
                    cameraSpeeds[cameraCount] = difference;
                    cameraCount++;
                    if (cameraCount == cameraSpeeds.length) {
                        cameraCount = 0;
                    }
                }

                // Mirrored decay toward 0: above -3 it rises 18 per second, below -15 it rises 90
                // per second, and between them the subtraction of a negative fraction raises it.
                // At 60 frames per second, -20 becomes -18.5 and -10 becomes -9.
                if (difference / 10 > -0.3f) {
                    difference += 18 * deltaTime;
                } else if (difference / 10 < -1.5f) {
                    difference += 90 * deltaTime;
                } else {
                    difference -= (difference / 10) * 60 * deltaTime;
                }

                // While flipped the value never goes above 0.
                if (difference > 0) {
                    difference = 0;
                }
                cameraLead = 0;
                for (int i = 0; i < cameraSpeeds.length; i++) {
                    cameraLead += cameraSpeeds[i];
                }

                cameraLead /= cameraSpeeds.length;

                // This is the mirrored clamp: x is held at least -(truckX - width / 4 - cameraLead)
                // * scaleX and at most -(truckX - width) * scaleX.
                if (-(truckX - truck.getWidth() / 4 - cameraLead) * scaleX > x) {
                    x = -(truckX - truck.getWidth() / 4 - cameraLead) * scaleX;

                } else if (-(truckX - truck.getWidth()) * scaleX < x) {
                    x = -(truckX - truck.getWidth()) * scaleX;
                }
            }

        } else {
            // While panning, x moves 30 units per frame at 60 frames per second, which is 1800 per
            // second, until it passes the quarter-width target; panning then ends and the
            // speed-based clamps take over next frame.
            if (truck.getFlipped()) {
                if (-(truckX - truck.getWidth() / 4) * scaleX > x) {
                    x += 30 * deltaTime * 60;
                } else {
                    panning = false;
                }
            } else if (-(truckX + truck.getWidth() / 4) * scaleX < x) {
                x -= 30 * deltaTime * 60;
            } else {
                panning = false;
            }
        }

        prevTruckX = truckX;

        // Keeps y between -(truckY + 50) and -(truckY - 50), times scaleY; with truckY 200 and
        // scale 1, y stays between -250 and -150. This runs during panning as well.
        if (-(truckY - 50) * scaleY < y) {
            y = -(truckY - 50) * scaleY;
        } else if (-(50 + truckY) * scaleY > y) {
            y = -(50 + truckY) * scaleY;
        }
    }

    public void swapGhostFollowing() {

    }

    /**
     * False once checkFinished has fired, so the caller can stop the engine sound from then on.
     */
    public boolean getPlayEngine() {
        return playEngine;
    }
}
