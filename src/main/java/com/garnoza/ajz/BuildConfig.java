package com.garnoza.ajz;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.garnoza.ajz";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 7;
  public static final String VERSION_NAME = "1.1.7";
  public static final String API_HOST = System.getProperty("ajz.api.host", "http://203.0.113.10:8011");
  public static final boolean LOG_DEBUG = true;
  public static final boolean USE_CANARY = false;
}
