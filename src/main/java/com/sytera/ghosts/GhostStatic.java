/*
 * Static buffers that RecordGhost fills: a sample list in multiplayer, a serialized string
 * otherwise.
 */
package com.sytera.ghosts;

import java.util.ArrayList;

public class GhostStatic {
    public static ArrayList<GhostInfo> ghostArray = new ArrayList<GhostInfo>();
    public static String completeString = "";
}
