package com.zalrilix.v2;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
