/*
 * A list fragment that takes its ListControl from a SparseArray that all instances share through
 * the companion, rather than creating one itself. Callers store a control in getControlMap() and
 * pass its key under KEY_INDEX; createControl looks it up, and onDestroy removes it again.
 */
package com.miroto.utillibrary.recyclerview.complex

import android.os.Bundle
import android.util.SparseArray
import android.view.View

class CommonListFragment : ListFragment() {
    override fun shouldAddFlag(): Boolean {
        return false
    }

    companion object {
        private val map = SparseArray<ListControl>()
        private var index = 0

        private fun getControl(index: Int): ListControl? {
            return map[index]
        }

        private fun removeControl(control: ListControl?) {
            // Searched by value, because the fragment holds the control rather than its key; a
            // control that is not in the map is ignored.
            val index = map.indexOfValue(control)
            if (index >= 0) {
                map.removeAt(index)
            }
        }

        const val KEY_INDEX = "key_index_internal"

        fun getControlMap(): SparseArray<ListControl> {
            return map
        }

    }

    private var onViewCreatedCallback: () -> Unit = {}

    fun setOnViewCreatedCallback(callback: () -> Unit) {
        onViewCreatedCallback = callback
    }

    override fun createControl(): ListControl? {
        val i = requireArguments().getInt(KEY_INDEX, -1)
        // Without a key it falls back to ListFragment.lastIndex(); a given key is first passed to
        // ListFragment.updateIndex and then used as is.
        val index = if (i == -1) {
            ListFragment.lastIndex()
        } else {
            ListFragment.updateIndex(i)
            i
        }
        return getControl(index)
    }

    override fun onDestroy() {
        super.onDestroy()
        removeControl(dataControl as? ListControl)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreatedCallback.invoke()
    }

}
