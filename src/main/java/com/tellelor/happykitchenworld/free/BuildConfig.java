package com.tellelor.happykitchenworld.free;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tellelor.happykitchenworld.free";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.6.5096";
  public static final int VERSION_CODE = 365096;
}
