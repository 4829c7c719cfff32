package com.velneren.tv;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.velneren.tv";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "1.7.2 - Rebirth";

  public static final int VERSION_CODE = 10;
}
