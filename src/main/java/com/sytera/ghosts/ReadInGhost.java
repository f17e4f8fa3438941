/*
 * Replays a recorded ghost. The constructor parses a header before '#' and samples after it, each
 * x:y:rotation:time:flipped ending in '&', into GhostInfo objects. It also picks the body, tyre
 * and offsets from the header's truck index. Callers then call setStartPos once and update every
 * frame. Elapsed time and sample index live in Settings.accumTime and Settings.ghostPos under this
 * player's slot, so a ghost rebuilt after a checkpoint resumes from them.
 */
package com.sytera.ghosts;

import com.sytera.gdxutils.Entity;
import com.sytera.rage.Assets;
import com.sytera.rage.Settings;
import com.sytera.text.AVTextObject;

import java.util.ArrayList;

public class ReadInGhost {

    /**
     * Cleared by nextFrame when no later sample remains; update then does nothing and getGhostDone
     * reports true.
     */
    boolean update = true;
    /**
     * Time stamp of the sample at ghostPos, which is the start of the segment being interpolated.
     */
    float frameChangeTime = 0;
    int visibleGhost = 0;
    String ghostType = "";
    String tyreType = "";
    float x = 0;
    float y = 0;
    AVTextObject playerName = new AVTextObject(Assets.multiplayerFont);
    int player;
    ArrayList<GhostInfo> ghostInfo;
    /**
     * Per-body offsets picked in the constructor and handed to callers through the getters.
     */
    float xOffset, yOffset;
    float[] prevPositions;
    long finalTime;
    /**
     * Set when there are no samples; update and setStartPos then leave the ghost entity alone.
     */
    boolean noGhost;

    public ReadInGhost(String ghostString, int player, int nameToShow, Entity ghostHolder) {
        ghostHolder.addChild(playerName);
        // nameToShow 1 labels the ghost as the player and 2 as the opponent; any other value sets
        // no text.
        if (nameToShow == 1) {
            playerName.setText("You");
        } else if (nameToShow == 2) {
            playerName.setText(Settings.opponentName);
        }


        this.player = player;
        // On a fresh start the given string is saved and playback rewinds. Past a checkpoint the
        // saved string replaces the argument and time resumes where it stopped; the segment's
        // start time is set once the samples are read.
        if (!Settings.checkpointPassed) {
            Settings.savedGhostString = ghostString;
            Settings.accumTime[player] = 0;
            Settings.ghostPos[player] = 0;
        } else {
            ghostString = Settings.savedGhostString;
        }

        // An empty saved string rewinds time and index to 0, even past a checkpoint.
        if ("".equals(Settings.savedGhostString)) {
            Settings.accumTime[player] = 0;
            Settings.ghostPos[player] = 0;
        }

        update = true;

        if (ghostString != null && !ghostString.equals("")) {

            ghostInfo = new ArrayList<GhostInfo>();

            // The header reads version:truckIndex:, and the index selects a body name from
            // TRUCK_LOOKUP. A non-numeric or out-of-range index throws here.
            String startString = ghostString.split("#")[0];
            String startVersion = startString.split(":")[0];
            ghostType = Settings.TRUCK_LOOKUP[Integer.parseInt(startString.split(":")[1])];
            // Each known body name maps to a tyre sprite name and draw offsets; any other name
            // gets no tyre and offsets of -23 and -10.
            if (ghostType.equals("truckNewestest")) {
                tyreType = "truckTyreNewestest";
                xOffset = -13;
                yOffset = -5;
            } else if (ghostType.equals("tank")) {
                tyreType = "army tyre";
                xOffset = 7;
                yOffset = -20;
            } else if (ghostType.equals("zbomb")) {
                tyreType = "truckTyreNewestest";
                xOffset = -5;
                yOffset = -15;
            } else if (ghostType.equals("bone truck")) {
                tyreType = "bone tyre";
                xOffset = -23;
                yOffset = -20;

            } else if (ghostType.equals("ghost ship scaled")) {
                tyreType = "";
                xOffset = -10;
                yOffset = -80;

            } else if (ghostType.equals("beetle body")) {
                tyreType = "girl tyre";
                xOffset = 3;
                yOffset = -6;
            } else if (ghostType.equals("flame car (new)001")) {
                tyreType = "flame tyre";
                xOffset = 20;
                yOffset = -25;
            } else if (ghostType.equals("loco engine")) {
                tyreType = "loco tyre";
                xOffset = -24;
                yOffset = -20;
            } else if (ghostType.equals("cowboy truck")) {
                tyreType = "cowboy tyre";
                xOffset = 10;
                yOffset = -20;

            } else {
                tyreType = "";
                xOffset = -23;
                yOffset = -10;
            }

            // A header with nothing after '#', such as "1:3: #", splits into a single element, so
            // the ghost is marked empty.
            if (ghostString.split("#").length > 1) {
                String[] ghostStrings = ghostString.split("#")[1].split("&");

                // split drops the empty element after the closing "&", so every element is a
                // sample and all are parsed. finalTime takes the time of the last sample.
                for (int i = 0; i < ghostStrings.length; i++) {
                    // Field order is x, y, rotation, time, flipped, so time comes from index 3. A
                    // sample with fewer than five fields throws.
                    String[] tempStrings = ghostStrings[i].split(":");
                    ghostInfo.add(new GhostInfo(Long.parseLong(tempStrings[3]), Float.parseFloat(tempStrings[0]), Float.parseFloat(tempStrings[1]), Float.parseFloat(tempStrings[2]), Integer.parseInt(tempStrings[4])));

                    if (i == ghostStrings.length - 1) {

                        finalTime = Long.parseLong(tempStrings[3]);
                    }
                }
                // Past a checkpoint, the segment resumes from the time of its first sample, as
                // nextFrame set it, so the ghost stays where it was on its path.
                if (Settings.checkpointPassed && Settings.ghostPos[player] > 0) {
                    frameChangeTime = ghostInfo.get(Settings.ghostPos[player]).getTime();
                }
            } else {
                noGhost = true;
            }
        } else {
            noGhost = true;
        }
        prevPositions = new float[5];
        for (int i = 0; i < prevPositions.length; i++) {
            prevPositions[i] = 0;
        }

    }

    public void update(float dt, Entity[] ghost) {

        // Caps dt at 1/20, so a dt of 0.2 adds 50 to accumTime instead of 200.
        if (dt > 1f / 20) {
            dt = 1f / 20;
        }

        if (update && !noGhost) {
            Settings.accumTime[player] += dt * 1000;

            // At most one sample is passed per frame. If playback falls several samples behind,
            // the fraction in interpolateFrame goes past 1 until it catches up.
            if (ghostInfo.size() > Settings.ghostPos[player] + 1 && ghostInfo.get(Settings.ghostPos[player] + 1).getTime() < Settings.accumTime[player]) {

                nextFrame();

            }

            interpolateFrame(ghost);

        }
    }

    /**
     * Snaps the ghost straight to the sample at the stored index, without easing. noGhost is
     * tested first, so a null sample list is never read.
     */
    public void setStartPos(Entity[] ghost) {
        if (!noGhost && ghostInfo.size() > 0) {
            ghost[visibleGhost].setPosition(ghostInfo.get(Settings.ghostPos[player]).getX(), ghostInfo.get(Settings.ghostPos[player]).getY());
            ghost[visibleGhost].setRotation(ghostInfo.get(Settings.ghostPos[player]).getRotation());
            playerName.setPosition(ghost[visibleGhost].getX() - playerName.getWidth() / 2, ghost[visibleGhost].getY() + 40);
            x = ghost[visibleGhost].getX();
            y = ghost[visibleGhost].getY();
        } else {
            noGhost = true;
        }

    }

    public float getXOffset() {
        return xOffset;
    }

    public float getYOffset() {
        return yOffset;
    }

    public float getCurrentX() {
        return x;
    }

    public float getCurrentY() {
        return y;
    }

    /**
     * With 5 samples, moving from index 3 to 4 exceeds size - 2 = 3. The index therefore returns
     * to 3 and playback stops once sample 4's time has passed.
     */
    public void nextFrame() {

        Settings.ghostPos[player]++;

        if (Settings.ghostPos[player] > ghostInfo.size() - 2) {
            Settings.ghostPos[player]--;
            update = false;
        } else {
            frameChangeTime = ghostInfo.get(Settings.ghostPos[player]).getTime();
        }

    }

    public void interpolateFrame(Entity[] ghost) {
        if (ghostInfo.size() > Settings.ghostPos[player] + 1) {
            // Samples at times 1000 and 1100 with accumTime 1050 give (1050 - 1000) / 100 = 0.5,
            // the midpoint of position and rotation.
            float fraction = (Settings.accumTime[player] - frameChangeTime) / (ghostInfo.get(Settings.ghostPos[player] + 1).getTime() - ghostInfo.get(Settings.ghostPos[player]).getTime());

            float x;
            float y;
            float rotation;

            x = ghostInfo.get(Settings.ghostPos[player]).getX() + (((ghostInfo.get(Settings.ghostPos[player] + 1).getX() - ghostInfo.get(Settings.ghostPos[player]).getX()) * fraction));
            y = ghostInfo.get(Settings.ghostPos[player]).getY() + (((ghostInfo.get(Settings.ghostPos[player] + 1).getY() - ghostInfo.get(Settings.ghostPos[player]).getY()) * fraction));
            rotation = ghostInfo.get(Settings.ghostPos[player]).getRotation() + (((ghostInfo.get(Settings.ghostPos[player] + 1).getRotation() - ghostInfo.get(Settings.ghostPos[player]).rotation) * fraction));

            // After the first segment the ghost eases toward the target, closing a fifth of the x
            // gap and a quarter of the y gap per call. For example, a 10 px x gap shrinks by 2.
            if (Settings.ghostPos[player] == 0) {
                // set the position to the first position
                ghost[visibleGhost].setPosition(x, y);
            } else {
                // interpolate to the current point
                ghost[visibleGhost].setPosition(ghost[visibleGhost].getX() + (x - ghost[visibleGhost].getX()) / 5, ghost[visibleGhost].getY() + (y - ghost[visibleGhost].getY()) / 4);
            }


            playerName.setPosition(ghost[visibleGhost].getX() - playerName.getWidth() / 2, ghost[visibleGhost].getY() + 40);
            ghost[visibleGhost].setRotation(rotation);
            int scale = 1;
            // Any positive flipped value on the current sample mirrors the ghost horizontally and
            // keeps its vertical scale.
            if (ghostInfo.get(Settings.ghostPos[player]).flipped > 0) {
                scale = -1;
            }

            ghost[visibleGhost].setScale(scale, ghost[visibleGhost].scaleY);

            this.x = ghost[visibleGhost].getX();
            this.y = ghost[visibleGhost].getY();

        }
    }

    public String getGhostType() {
        return ghostType;
    }

    public String getGhostTyre() {
        return tyreType;
    }

    /**
     * Only nextFrame clears update, so a ghost with no samples never reports done.
     */
    public boolean getGhostDone() {
        return (!update);
    }

    public void setNameVisible(boolean b) {
        playerName.visible = b;
    }

}
