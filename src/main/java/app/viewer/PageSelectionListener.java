package app.viewer;

/**
 * Wird benachrichtigt, wenn sich die ausgewaehlte Seite geaendert hat.
 */
public interface PageSelectionListener {
	/**
	 * Signalisiert, dass eine Seite ausgewaehlt wurde
	 *
	 * @param startPosition Position der ausgewaehlten Seite
	 */
	void onPageSelected(int startPosition);
}
