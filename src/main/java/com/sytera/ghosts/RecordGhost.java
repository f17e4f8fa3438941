/*
 * Captures the player's track as ghost samples and builds the string that ReadInGhost parses.
 * addGhost stores a sample at most every 100 ms of wall-clock time: in single player it appends to
 * GhostStatic.completeString, in multiplayer to GhostStatic.ghostArray. outputString then adds the
 * header, thins multiplayer samples by race time, and stores the result in Settings. The buffers
 * are static and only cleared on a fresh start or by resetData, so a recorder built after a
 * checkpoint keeps adding to the same run.
 */
package com.sytera.ghosts;

import com.sytera.libgdxparts.Game;
import com.sytera.math.AVMathFunctions;
import com.sytera.rage.Settings;
import com.sytera.rage.physics.BikePhysics;

public class RecordGhost {
    /**
     * Minimum gap in milliseconds between stored samples.
     */
    float frameUpdate = 100;
    String truckType;
    String versionNumber;
    /**
     * Static, so the header is added only once per run across recorder instances; it is cleared
     * together with the buffers.
     */
    static boolean addedTruckType = false;
    long timeSinceLast;

    public RecordGhost(String truckType, String versionNumber) {
        if (!Settings.checkpointPassed) {
            Settings.ghostString = "";
            GhostStatic.completeString = "";
            GhostStatic.ghostArray.clear();
            addedTruckType = false;
        }

        // Replaces the truck name with its index in TRUCK_LOOKUP as text, and leaves the loop by
        // setting i to the length. The name must be in the table for ReadInGhost to parse the
        // header.
        for (int i = 0; i < Settings.TRUCK_LOOKUP.length; i++) {
            if (truckType.equals(Settings.TRUCK_LOOKUP[i])) {
                truckType = i + "";
                i = Settings.TRUCK_LOOKUP.length;
            }
        }

        this.truckType = truckType;
        this.versionNumber = versionNumber;
        // The clock starts here, so the first sample is taken no sooner than 100 ms after
        // construction.
        timeSinceLast = System.currentTimeMillis();
    }

    public void addGhost(long time, float x, float y, float rotation, int flipped) {
        // Position is multiplied by BikePhysics.PTM_RATIO, and rotation is converted from radians
        // to degrees before storing.
        float scaledX = x * BikePhysics.PTM_RATIO;
        float scaledY = y * BikePhysics.PTM_RATIO;
        float degrees = (float) AVMathFunctions.radiansToDegrees(rotation);


        // Samples arriving within 100 ms of the last stored one are dropped. The gap is measured
        // with the system clock, while the stored time is the caller's value.
        if (System.currentTimeMillis() - timeSinceLast >= frameUpdate) {

            if (!Settings.isMultiplayer) {
                GhostStatic.completeString = GhostStatic.completeString
                                                     .concat(toOneDP(scaledX) + ":" + toOneDP(scaledY) + ":" + toOneDP(degrees) + ":" + time + ":" + flipped + "&");
            } else {
                GhostStatic.ghostArray.add(new GhostInfo(time, toOneDP(scaledX), toOneDP(scaledY), toOneDP(degrees), flipped));
            }

            timeSinceLast = System.currentTimeMillis();
        }

    }

    /**
     * Truncates toward zero to one decimal, so 12.37 becomes 123 and then 12.3, and -12.37 becomes
     * -12.3. The float result may not be exact.
     */
    public float toOneDP(float number) {
        int temp = (int) (number * 10);
        return (float) temp / 10;
    }

    /**
     * Leaves Settings.ghostString and the saved per-level strings untouched.
     */
    public void resetData() {
        GhostStatic.completeString = "";
        GhostStatic.ghostArray.clear();
        addedTruckType = false;
    }

    public void outputString(boolean failedLevel, Game game) {

        if (!Settings.isMultiplayer) {
            // The header is version:truckIndex: followed by a space and '#', so version "1" with
            // truck index 3 puts "1:3: #" before the samples.
            if (!addedTruckType) {
                GhostStatic.completeString = versionNumber + ":" + truckType + ":" + " " + "#" + GhostStatic.completeString;
                addedTruckType = true;
            }
        } else {

            addedTruckType = true;
            // In multiplayer the header replaces completeString before the collected samples
            // are appended, so a second call (a finish after a checkpoint restart) rebuilds the
            // whole string instead of appending the samples once more.
            GhostStatic.completeString = versionNumber + ":" + truckType + ":" + " " + "#";

            // check time and run through the array
            // if time is below 30 do all
            // if time is between 30 and 60 then half
            // if time is over 60 then do a quarter
            int frameSkip = 0;

            // Each sample is checked against the 30000 and 60000 limits on Settings.time. With 10
            // samples and a time of 45000, samples 0, 2, 4, 6 and 8 are kept.
            for (int i = 0; i < GhostStatic.ghostArray.size(); i++) {
                if (Settings.time < 30000) {
                    GhostStatic.completeString = GhostStatic.completeString.concat(GhostStatic.ghostArray.get(i).x + ":" + GhostStatic.ghostArray.get(i).y + ":" + GhostStatic.ghostArray.get(i).rotation + ":" + GhostStatic.ghostArray
                                                                                                                                                                                                   .get(i).time + ":" + GhostStatic.ghostArray
                                                                                                                                                                                                                                .get(i).flipped + "&");
                } else if (Settings.time <= 60000) {
                    if (frameSkip == 0) {
                        GhostStatic.completeString = GhostStatic.completeString
                                                             .concat(GhostStatic.ghostArray
                                                                             .get(i).x + ":" + GhostStatic.ghostArray
                                                                                                  .get(i).y + ":" + GhostStatic.ghostArray
                                                                                                                            .get(i).rotation + ":" + GhostStatic.ghostArray
                                                                                                                                                             .get(i).time + ":" + GhostStatic.ghostArray
                                                                                                                                                                                          .get(i).flipped + "&");
                    }
                    frameSkip = (frameSkip + 1) % 2;
                } else {
                    if (frameSkip == 0) {
                        GhostStatic.completeString = GhostStatic.completeString
                                                             .concat(GhostStatic.ghostArray
                                                                             .get(i).x + ":" + GhostStatic.ghostArray
                                                                                                  .get(i).y + ":" + GhostStatic.ghostArray
                                                                                                                            .get(i).rotation + ":" + GhostStatic.ghostArray
                                                                                                                                                             .get(i).time + ":" + GhostStatic.ghostArray
                                                                                                                                                                                          .get(i).flipped + "&");
                    }
                    // Counts 0 to 3, so above 60000 samples 0, 4, 8 and so on are written.
                    frameSkip = (frameSkip + 1) % 4;
                }
            }

        }
        // compare and save the string

        if (Settings.isMultiplayer) {
            // Multiplayer results stay in Settings.ghostString and are not saved to the per-level
            // table.
            Settings.ghostString = GhostStatic.completeString;
        } else {
            // Saves only when three conditions hold. First: no stored time, a stored time slower
            // than this run, or a stored flag of "false". Second: the run completed, or it failed
            // and the stored flag is missing or "false". Third: no checkpoint was passed, unless
            // the run completed. Slot 0 holds the string, slot 1 the time as text, and slot 2
            // "true" or "false", so a failed run never replaces one flagged "true".
            if ((Settings.ghostStringArray[Settings.pack][Settings.level][1] == null || (!"".equals(Settings.ghostStringArray[Settings.pack][Settings.level][1]) && Integer
                                                                                                                                                                .parseInt(Settings.ghostStringArray[Settings.pack][Settings.level][1]) > Settings.time) || Settings.ghostStringArray[Settings.pack][Settings.level][2]
                                                                                                                                                                                                                                                                                    .equals("false"))
                                                                                                                                                                                                                                                                     && (
                            !failedLevel ||
                            (failedLevel && (Settings.ghostStringArray[Settings.pack][Settings.level][2] == null || Settings.ghostStringArray[Settings.pack][Settings.level][2].equals("false"))))
                                                                                                                                                                                                                                                                     &&
                                (!Settings.checkpointPassed || (Settings.checkpointPassed && !failedLevel))) {

                Settings.ghostString = "";
                Settings.ghostStringArray[Settings.pack][Settings.level][0] = GhostStatic.completeString;
                Settings.ghostStringArray[Settings.pack][Settings.level][1] = Settings.time + "";

                if (!failedLevel) {
                    Settings.ghostStringArray[Settings.pack][Settings.level][2] = "true";
                } else {
                    Settings.ghostStringArray[Settings.pack][Settings.level][2] = "false";
                }

                // Persisting is handed to the game's base object after the table is updated.
                game.getBase().saveGhost();
            }
        }
    }

}
