package app.build;

public final class BuildConfig {
    public static final boolean DEBUG_ENABLED = true;
    public static final String BUILD_TYPE = "debug";
    public static final String PACKAGE_NAME = "com.baidu.passbqt";
}
