/*
 * One recorded ghost sample: a time stamp, x and y position, rotation in degrees and a flipped
 * flag. The fields are package-private, so RecordGhost and ReadInGhost read them directly as well
 * as through the getters.
 */
package com.sytera.ghosts;

public class GhostInfo {
    long time;
    float x, y;
    float rotation;
    int flipped;

    public GhostInfo(long time, float x, float y, float rotation, int flipped) {
        this.time = time;
        this.x = x;
        this.y = y;
        this.rotation = rotation;
        this.flipped = flipped;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getRotation() {
        return rotation;
    }

    public long getTime() {
        return time;
    }

    public int getFlipped() {
        return flipped;
    }
}
