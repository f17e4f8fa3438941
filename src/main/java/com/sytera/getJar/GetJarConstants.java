/*
 * Static configuration for the purchase code: an app token, an encryption key, a log tag and the
 * table of offered products, grouped into truck unlocks and level packs.
 */
package com.sytera.getJar;

public class GetJarConstants {
    /**
     * Neither APP_TOKEN nor ENCRYPTION_KEY is final, so other code can assign them at runtime.
     */
    public static String APP_TOKEN = "YOUR_APP_TOKEN";

    public static String ENCRYPTION_KEY = "YOUR_ENCRYPTION_KEY";

    /**
     * The products array below is public and not final, so both its entries and the array
     * reference can be replaced at runtime. Each entry passes ID, name, description, amount and
     * cost in constructor order.
     */
    public static final String TAG = "Consumables Sample";

    /**
     * Products available for purchase.
     */
    public static AVProduct[] products = new AVProduct[]{

            // truck_unlocks
            new AVProduct("DOOM_BUGGY", "Doom Buggy", "Get the mighty Doom Buggy", 1, 45),
            new AVProduct("ZOMBOCALYPSE", "Zombocalypse", "Get the unstoppable Zombocalypse", 1, 45),
            new AVProduct("CLAWD", "Clawd", "Get the awesome Clawd", 1, 85),
            new AVProduct("THE_SHERRIF", "The Sherrif", "Get the all American Sherrif", 1, 125),
            new AVProduct("PAIN_TRAIN", "Pain Train", "Get the monstrous Pain Train", 1, 165),
            new AVProduct("Z_BOMB", "Z Bomb", "Get the explosive Z Bomb", 1, 205),
            new AVProduct("BONE_CRUSHER", "Bone Crusher", "Get the Hellish Bone Crusher", 1, 280),
            new AVProduct("GHOSTLY_GALLEON", "Ghostly Galleon", "Get the Ghastly Ghostly Galleon", 1900, 420),

            new AVProduct("HELLFIRE_TRUCK", "Get the invincible Hellfire truck", "no banner adverts", 00, 600),

            // level packs
            new AVProduct("PACK_2", "Level Pack 2", "Unlock Level Pack 2", 1, 45),
            new AVProduct("PACK_3", "Level Pack 3", "Unlock Level Pack 3", 1, 45),
            new AVProduct("PACK_4", "Level Pack 4", "Unlock Level Pack 4", 1, 45),
            new AVProduct("PACK_5", "Level Pack 5", "Unlock Level Pack 5", 1, 45),};

}
