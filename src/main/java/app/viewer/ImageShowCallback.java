package app.viewer;

import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import org.jetbrains.annotations.NotNull;

/**
 * Definiert einen Datenvertrag, welcher von der anzeigenden Komponente implementiert werden muss.
 */
public interface ImageShowCallback {
	/**
	 * Das gewuenschte Bild soll angezeigt werden
	 *
	 * @param index       Der Index des Bildes, welches angezeigt werden soll
	 * @param albumFileID Identifikation des Bildes
	 */
	void onShowImage(@NotNull FragmentActivity parentActivity, @NotNull ImageView view, int index, @NotNull String albumFileID);
}
