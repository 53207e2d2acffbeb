package com.talvavia.snakeoff;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.talvavia.snakeoff";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "googleplay";
    public static final boolean IS_FIX_IP = false;
    public static final int VERSION_CODE = 2048;
    public static final String VERSION_NAME = "1.7.2";
}
