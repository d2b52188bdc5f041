package com.peltavo.solitaire.classic.tripeaks3;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.peltavo.solitaire.classic.tripeaks3";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tripeaks_v3";
  public static final int VERSION_CODE = 23;
  public static final String VERSION_NAME = "1.62.1";
}
