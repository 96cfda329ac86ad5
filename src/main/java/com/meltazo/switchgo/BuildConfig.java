package com.meltazo.switchgo;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
