package com.pelrirel.thermomterH5_MVS;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pelrirel.thermomterH5_MVS";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "3.5.2";
  public static final int VERSION_CODE = 3502;
}
