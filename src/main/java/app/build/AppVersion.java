/*
 * Holds the application version name as a public compile-time string constant.
 */
package app.build;

public class AppVersion implements AppInfo {
    public static final String VERSION_NAME = "1.5.5";
}
