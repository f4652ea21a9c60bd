package com.jalvazo.mooda.fragment

import com.jalvazo.mooda.R
import com.jalvazo.mooda.span.ToolBackgroundColor

/** The text background colour panel of the editor. */
class PickColorBgFragment : PickColorFragment() {
    override val layoutId = R.layout.fragment_piker_bg_color

    fun bindColor(tool: ToolBackgroundColor) {
        onPick = tool::selectColor
    }
}
