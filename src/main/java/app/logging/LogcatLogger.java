package app.logging;

import android.util.Log;

import java.util.logging.Level;

import org.greenrobot.eventbus.Logger;

/**
 * Logger, welcher die Ausgaben ueber Android Logcat schreibt
 */
public class LogcatLogger implements Logger {
	/**
	 * Computed once when the class loads; it stays false where android.util.Log cannot be found.
	 */
	private static final boolean androidLogAvailable;
	// Prueft beim Laden der Klasse, ob die Android Log-Klasse vorhanden ist
	static {
		boolean available;
		try {
			// Check if Android Util library is available (Nur auf Android nutzbar!)
			Class.forName("android.util.Log");
			available = true;
		} catch (ClassNotFoundException ignored) {
			available = false;
		}
		androidLogAvailable = available;
	}

	private final String tag;

	public LogcatLogger(String tag) {
		this.tag = tag;
	}

	public static boolean isAndroidLogAvailable() {
		return androidLogAvailable;
	}

	/**
	 * Wandelt den Loglevel von Java in die Priority von Android Log um
	 * @param level Loglevel
	 * @return Android Log Priority
	 */
	private int toAndroidPriority(Level level) {
		final int levelInt = level.intValue();

		// Maps by numeric level: FINEST (300) and FINER (400) become VERBOSE, FINE (500) and
		// CONFIG (700) become DEBUG, and SEVERE (1000) or higher becomes ERROR.
		if (levelInt < Level.INFO.intValue()) {
			if (levelInt < Level.FINE.intValue()) {
				return Log.VERBOSE;
			}
			return Log.DEBUG;
		}
		if (levelInt < Level.WARNING.intValue()) {
			return Log.INFO;
		}
		if (levelInt < Level.SEVERE.intValue()) {
			return Log.WARN;
		}
		return Log.ERROR;
	}

	@Override
	public void log(Level level, String msg) {
		// OFF is skipped because its value (Integer.MAX_VALUE) would otherwise be logged as ERROR.
		if (level != Level.OFF)
			Log.println(toAndroidPriority(level), tag, msg);
	}

	@Override
	public void log(Level level, String msg, Throwable e) {
		if (level != Level.OFF)
			Log.println(toAndroidPriority(level), tag, msg + '\n' + Log.getStackTraceString(e));
	}
}
