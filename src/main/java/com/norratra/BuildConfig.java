package com.norratra;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.norratra";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
  public static final String HOSTNAME = "app.example";
  public static final String PORT = "443";
  public static final String PROTOCOL = "https";
  public static final String GOOGLE_CLIENT_ID = "YOUR_GOOGLE_CLIENT_ID";
  public static final String IOS_GOOGLE_KEY = "YOUR_IOS_GOOGLE_KEY";
}
