package com.torverel.installer;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
