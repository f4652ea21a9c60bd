/*
 * Hosts the note list as a child fragment under a search box and forwards searches to it. The
 * child is looked up by its tag when it is added and again for each query, so searches reach it
 * only while it is attached. The add button does not call the child directly; it posts an event on
 * the default EventBus.
 */
package com.jalvazo.time.fragment.first

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import com.jalvazo.time.R
import com.jalvazo.time.fragment.second.DiaryNoteFragment
import event.NoteAddEvent
import org.greenrobot.eventbus.EventBus

/**
 * The record tab: the note list (DiaryNoteFragment) under a search box, with a button that adds a
 * note.
 */
class MainTimeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_main_time, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Adds the list only when no child with the tag exists, so a recreated fragment keeps its
        // restored child instead of stacking a second one. commitNow makes the child findable at
        // once.
        if (childFragmentManager.findFragmentByTag(NOTES_TAG) == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.fl_container, DiaryNoteFragment.newInstance(), NOTES_TAG)
                .commitNow()
        }
        view.findViewById<SearchView>(R.id.search_view).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // A null query is searched as an empty string.
                notes()?.search(query.orEmpty())
                return true
            }

            // Clearing the box lists every note again.
            override fun onQueryTextChange(newText: String?): Boolean {
                if (newText.isNullOrEmpty()) notes()?.search("")
                // Returning false leaves the change to the SearchView; typed text is searched only
                // on submit.
                return false
            }
        })
        // Type 2 is the note page's add request, which DiaryNoteFragment answers.
        view.findViewById<View>(R.id.fab_add).setOnClickListener { EventBus.getDefault().post(NoteAddEvent(2)) }
    }

    /**
     * The safe cast yields null when no fragment has the tag or it is of another type, so callers
     * skip the search.
     */
    private fun notes(): DiaryNoteFragment? = childFragmentManager.findFragmentByTag(NOTES_TAG) as? DiaryNoteFragment

    companion object {
        private const val NOTES_TAG = "notes"
    }
}
