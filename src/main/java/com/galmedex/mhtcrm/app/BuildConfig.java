package com.galmedex.mhtcrm.app;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.galmedex.mhtcrm.coway";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "COWAY";
    public static final int VERSION_CODE = 5;
    public static final String VERSION_NAME = "1.3";
}
