package app.viewer;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Datenvertrag fuer Komponenten, welche ein Thumbnail anzeigen sollen.
 */
public interface ThumbnailShowCallback {
	/**
	 * Das gewuenschte Bild soll angezeigt werden
	 *
	 * @param index       Fortlaufende ID
	 * @param albumFileID Identifikation des Bildes
	 */
	void onShowImage(@NotNull FragmentActivity parentActivity, @NotNull ImageView view, int index, @NotNull String albumFileID);
}
