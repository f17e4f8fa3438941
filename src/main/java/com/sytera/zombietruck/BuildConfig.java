package com.sytera.zombietruck;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
