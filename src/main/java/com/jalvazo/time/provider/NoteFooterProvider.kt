/*
 * Fills the footer row of a note rendered as a picture: convert sets one text view to a fixed
 * prefix followed by the app name read from string resources.
 */
package com.jalvazo.time.provider

import android.content.Context
import adapter.RecyclerItemProvider
import com.jalvazo.time.R
import com.jalvazo.time.bean.NoteFooter
import com.miroto.utillibrary.provider.RecyclerViewHolder

/** The signature row under a note shared as a picture. */
class NoteFooterProvider(private val context: Context) : RecyclerItemProvider<NoteFooter>(R.layout.provider_note_footer) {
    override fun convert(holder: RecyclerViewHolder, data: NoteFooter) {
        holder.setText(R.id.tv_tip, "来自" + context.getString(R.string.app_name))
    }
}
