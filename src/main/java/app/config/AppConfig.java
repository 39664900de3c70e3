/*
 * Holds fixed build settings as compile-time constants: debug off, release build type, and version
 * code 1 named 1.0.
 */
package app.config;

/**
 * @Description: <br> 应该跟 BuildConfig 一样的
 */
public final class AppConfig {

    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.amh.lib.base.activity.inclusion";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
}
