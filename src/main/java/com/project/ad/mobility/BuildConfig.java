package com.project.ad.mobility;

/** Written by hand: the build has no Android Gradle plugin to generate it. */
public final class BuildConfig {
    public static final boolean DEBUG = true;
    public static final String APPLICATION_ID = "com.project.ad.mobility";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 108;
    public static final String VERSION_NAME = "1.0.8";
}
