package com.galrarel.dzcq.beltato;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "com.qmxyj.beltato";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qihoo";
  public static final int VERSION_CODE = 109;
  public static final String VERSION_NAME = "1.0.9";
}
