package com.dh.zxingcore;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
