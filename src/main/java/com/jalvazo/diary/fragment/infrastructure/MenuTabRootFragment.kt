/*
 * Shows one child fragment picked by an id string. newInstance stores the id in the arguments
 * bundle, and initView reads it back once the layout is inflated. showChildFragment asks
 * BottomTabFactory for the matching fragment and starts it inside R.id.container_id. Any exception
 * from building or starting the child is logged and swallowed, so the root is left with an empty
 * container.
 */
package com.jalvazo.diary.fragment.infrastructure

import android.os.Bundle
import android.view.View
import com.jalvazo.diary.controller.BottomTabFactory
import com.jalvazo.timehealingdiary.R
import com.miroto.mumulibrary.base.BaseFragment
import com.miroto.mumulibrary.extentions.log

class MenuTabRootFragment : BaseFragment() {

    companion object {
        fun newInstance(id:String): MenuTabRootFragment {

            val args = Bundle()
            args.putString("id",id)

            val fragment = MenuTabRootFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.default_root
    }

    override fun initView(view: View) {

        // If the arguments or the "id" entry is missing, toString() on null yields the string
        // "null", and that string is passed on as the id.
        val id = arguments?.get("id").toString()
        showChildFragment(id)

    }

    private fun showChildFragment(id:String) {
        try {
            startChildFragment(
                    R.id.container_id,
                    BottomTabFactory.create(id)
            )


        } catch (e:Exception){
            e.log()
        }
    }
}
