package com.app.antmechanic;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final boolean ENVIRONMENT = true;
  public static final String APPLICATION_ID = "com.app.antmechanic";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huawei";
  public static final String WX_APP_ID = "YOUR_WX_APP_ID";
  public static final String HOST = "http://gateway.example/@@http://files.example/@@http://service.example/";
  public static final String HOST1 = "http://gateway.example/@@http://files.example/@@http://service.example/";
  public static final int VERSION_CODE = 15;
  public static final String VERSION_NAME = "1.2.8";
}
