package com.zalritor.brands;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.zalritor.music";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "Music";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.3";
  public static final String KEY = "YOUR_BASE64_PUBLIC_KEY";
}
