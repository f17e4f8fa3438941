/*
 * Holds the game's texture sheets and font as static fields and loads them in two stages. load()
 * must run first: it creates the AssetManager, builds a few sheets and the font at once, then
 * queues the rest for background loading. Callers then poll makeManagers, reading getProgress for
 * a loading bar, until it returns true; at that point every queued sheet is wrapped in a
 * TextureManager with its matching XML layout. Until then those fields are null.
 */
package com.sytera.rage;

import com.sytera.text.AVFont;
import com.sytera.texture.TextureManager;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

public class Assets {

    /**
     * Set in makeManagers from a queued texture, so null until its first true return.
     */
    public static TextureManager multiplayers;
    public static TextureManager bike;
    public static TextureManager pieces1, pieces2, pieces3, pieces4, pieces5, pieces6, pieces7;
    public static TextureManager zombies;
    public static TextureManager explosion;
    /**
     * Built synchronously in load() and usable right after it, as are multiplayerFont, parallax3,
     * parallax5, levelBack and multiplayerPopup; all other fields wait for makeManagers.
     */
    public static TextureManager titleSheet;
    public static AVFont multiplayerFont;
    public static TextureManager shop;
    public static TextureManager shop2;
    public static TextureManager parallax;
    public static TextureManager parallax2;
    public static TextureManager parallax3;
    public static TextureManager parallax4;
    public static TextureManager parallax5;
    public static TextureManager packSelect;
    public static TextureManager levelBack;
    public static TextureManager multiplayerPopup;
    public static TextureManager multiplayerSheet;
    /**
     * Created in load(); every other method here dereferences it, so calling them before load()
     * throws a NullPointerException.
     */
    static AssetManager manager;
    /**
     * Guards against building the TextureManagers twice, since makeManagers keeps returning true
     * on every call after loading ends.
     */
    static boolean loaded = false;

    /**
     * Only queues the files; nothing is read until manager.update() runs. Each path here must
     * match a get() path in makeManagers exactly, because AssetManager.get throws for an asset
     * that was never loaded.
     */
    public static void managerLoad() {
        manager.load("data/graphics/png/multiplayers.png", Texture.class);
        manager.load("data/graphics/png/bike.png", Texture.class);
        manager.load("data/graphics/png/levelpieces1v2.png", Texture.class);
        manager.load("data/graphics/png/levelpieces2v2.png", Texture.class);
        manager.load("data/graphics/png/levelpieces3v2.png", Texture.class);
        manager.load("data/graphics/png/levelpieces4v2.png", Texture.class);
        manager.load("data/graphics/png/levelpieces5v2.png", Texture.class);
        manager.load("data/graphics/png/levelpieces6v2.png", Texture.class);
        manager.load("data/graphics/png/levelpieces7v2.png", Texture.class);
        manager.load("data/graphics/png/zombies.png", Texture.class);
        manager.load("data/graphics/png/explosion.png", Texture.class);
        manager.load("data/graphics/png/shop.png", Texture.class);
        manager.load("data/graphics/png/shop2.png", Texture.class);
        manager.load("data/graphics/png/multiplayersheet.png", Texture.class);
        manager.load("data/graphics/png/parallax.png", Texture.class);
        manager.load("data/graphics/png/parallax2.png", Texture.class);
        manager.load("data/graphics/png/parallax4.png", Texture.class);
        manager.load("data/graphics/png/packselect.png", Texture.class);
    }

    /**
     * Each call lets the AssetManager do a slice of loading and returns false while anything is
     * still pending, so it is meant to be called once per frame. The first call that finds
     * everything loaded builds all eighteen TextureManagers from the finished textures and their
     * XML files.
     */
    public static boolean makeManagers() {
        if (manager.update()) {
            if (!loaded) {
                loaded = true;
                multiplayers = new TextureManager(manager.get("data/graphics/png/multiplayers.png",
                        Texture.class), "data/graphics/xml/multiplayers.xml");
                bike = new TextureManager(manager.get("data/graphics/png/bike.png", Texture.class),
                        "data/graphics/xml/bike.xml");
                pieces1 = new TextureManager(manager.get("data/graphics/png/levelpieces1v2.png",
                        Texture.class), "data/graphics/xml/levelpieces1v2.xml");
                pieces2 = new TextureManager(manager.get("data/graphics/png/levelpieces2v2.png",
                        Texture.class), "data/graphics/xml/levelpieces2v2.xml");
                pieces3 = new TextureManager(manager.get("data/graphics/png/levelpieces3v2.png",
                        Texture.class), "data/graphics/xml/levelpieces3v2.xml");
                pieces4 = new TextureManager(manager.get("data/graphics/png/levelpieces4v2.png",
                        Texture.class), "data/graphics/xml/levelpieces4v2.xml");
                pieces5 = new TextureManager(manager.get("data/graphics/png/levelpieces5v2.png",
                        Texture.class), "data/graphics/xml/levelpieces5v2.xml");
                pieces6 = new TextureManager(manager.get("data/graphics/png/levelpieces6v2.png",
                        Texture.class), "data/graphics/xml/levelpieces6v2.xml");
                pieces7 = new TextureManager(manager.get("data/graphics/png/levelpieces7v2.png",
                        Texture.class), "data/graphics/xml/levelpieces7v2.xml");
                zombies = new TextureManager(manager.get("data/graphics/png/zombies.png",
                        Texture.class), "data/graphics/xml/zombies.xml");
                explosion = new TextureManager(manager.get("data/graphics/png/explosion.png",
                        Texture.class), "data/graphics/xml/explosion.xml");
                shop = new TextureManager(manager.get("data/graphics/png/shop.png", Texture.class),
                        "data/graphics/xml/shop.xml");
                shop2 = new TextureManager(manager.get("data/graphics/png/shop2.png", Texture.class),
                        "data/graphics/xml/shop2.xml");
                multiplayerSheet = new TextureManager(
                        manager.get("data/graphics/png/multiplayersheet.png", Texture.class),
                        "data/graphics/xml/multiplayersheet.xml");
                parallax = new TextureManager(manager.get("data/graphics/png/parallax.png",
                        Texture.class), "data/graphics/xml/parallax.xml");
                parallax2 = new TextureManager(manager.get("data/graphics/png/parallax2.png",
                        Texture.class), "data/graphics/xml/parallax2.xml");
                parallax4 = new TextureManager(manager.get("data/graphics/png/parallax4.png",
                        Texture.class), "data/graphics/xml/parallax4.xml");
                packSelect = new TextureManager(manager.get("data/graphics/png/packselect.png",
                        Texture.class), "data/graphics/xml/packselect.xml");
            }
            // Returned on every call once loading is done, whether or not this call did the
            // building.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Fraction of the queued assets loaded so far, from 0 to 1, as the AssetManager reports it;
     * the synchronous loads in load() are not counted.
     */
    public static float getProgress() {
        return manager.getProgress();
    }

    public static void load() {
        // Must exist before managerLoad queues into it at the end of this method.
        manager = new AssetManager();

        // Built directly rather than through the manager, so these are ready as soon as load()
        // returns, before background loading ends.
        titleSheet = new TextureManager("data/graphics/png/titlesheet.png", "data/graphics/xml/titlesheet.xml");
        multiplayerFont = new AVFont("data/graphics/png/ghoultext.png", "data/graphics/xml/ghoultext.xml", 0);
        parallax3 = new TextureManager("data/graphics/png/parallax3.png", "data/graphics/xml/parallax3.xml");
        parallax5 = new TextureManager("data/graphics/png/parallax5.png", "data/graphics/xml/parallax5.xml");
        levelBack = new TextureManager("data/graphics/png/levelbackgrounds.png",
                "data/graphics/xml/levelbackgrounds.xml");
        multiplayerPopup = new TextureManager("data/graphics/png/multiplayerpopup.png",
                "data/graphics/xml/multiplayerpopup.xml");

        // Queued last, so makeManagers and getProgress track only the eighteen sheets listed
        // there.
        managerLoad();
    }
}
