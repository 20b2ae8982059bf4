package com.garlatec.greenfree;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
