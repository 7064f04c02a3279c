package com.norsara.newborn.carillon;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.norsara.newborn.carillon";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 21;
  public static final String VERSION_NAME = "1.0.0";
  // Fields from build type: release
  public static final boolean TESTING = false;
  public static final String API_URL = "/api/v2/";
  public static final String BASE_URL = "http://api.kidswear.example";
}
