package com.example.ixlera;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.ixlera";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 40;
  public static final String VERSION_NAME = "1.7.9";
  public static final String TINKER_ID = "1.7.3.1";
  public static final String MESSAGE = "I am the base apk";
  public static final String PLATFORM = "all";
}
