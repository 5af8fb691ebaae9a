package com.norraria.lelailife;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
