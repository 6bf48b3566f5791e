package com.brivaza.base;

/**
 * Build constants of the base library (release build: debug logging off).
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.brivaza.base";
}
