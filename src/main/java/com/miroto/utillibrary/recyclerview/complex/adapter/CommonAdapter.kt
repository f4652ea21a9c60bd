/*
 * The concrete adapter: every inflated row is wrapped in a plain CommonViewHolder, and all data
 * handling and binding come from BaseCommonAdapter.
 */
package com.miroto.utillibrary.recyclerview.complex.adapter

import android.view.View
import android.view.ViewGroup
import com.miroto.mumulibrary.base.BaseFragment
import com.miroto.utillibrary.recyclerview.complex.holder.CommonViewHolder

class CommonAdapter(fragment: BaseFragment) : BaseCommonAdapter<CommonViewHolder>() {



    override fun createViewHolder(view: View, parent: ViewGroup): CommonViewHolder {
        return CommonViewHolder(view, parent)
    }

    override fun onViewAttachedToWindow(holder: CommonViewHolder) {
        super.onViewAttachedToWindow(holder)
    }

}
