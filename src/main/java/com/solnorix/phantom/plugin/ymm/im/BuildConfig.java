package com.solnorix.phantom.plugin.ymm.im;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "com.solnorix.phantom.plugin.ymm.im";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.27.7";
  public static final int VERSION_CODE = 62707;
}
