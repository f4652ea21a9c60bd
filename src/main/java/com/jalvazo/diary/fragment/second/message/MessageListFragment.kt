/*
 * Message list screen built on ListFragment. createControl supplies a MessageListControl bound to
 * this fragment, and shouldAddFlag answers false to the base class. newInstance attaches an empty
 * arguments bundle.
 */
package com.jalvazo.diary.fragment.second.message

import android.os.Bundle
import com.jalvazo.diary.controller.MessageListControl
import com.miroto.utillibrary.recyclerview.complex.ListControl
import com.miroto.utillibrary.recyclerview.complex.ListFragment

/**
 * 查看消息列表
 */
class MessageListFragment:ListFragment() {
    companion object {
        fun newInstance(): MessageListFragment {

            val args = Bundle()

            val fragment = MessageListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun shouldAddFlag(): Boolean = false
    override fun createControl(): ListControl? = MessageListControl(this)


}
