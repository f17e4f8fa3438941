/*
 * Holds the app's C2D_MESSAGE permission name as a constant.
 */
package com.sytera.zombietruck;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.sytera.zombietruck.permission.C2D_MESSAGE";
    }
}
