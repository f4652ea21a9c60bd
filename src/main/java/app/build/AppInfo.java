package app.build;

/**
 * Marks a class that holds the app's build information as constants.
 */
public interface AppInfo {
}
