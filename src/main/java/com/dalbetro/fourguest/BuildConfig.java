package com.dalbetro.fourguest;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dalbetro.fiftraining";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "fif";
    public static final int VERSION_CODE = 11;
    public static final String VERSION_NAME = "8.3";
}
