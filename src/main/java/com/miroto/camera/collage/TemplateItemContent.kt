/*
 * Renders one entry of a lazy list of collage templates as a padded, clickable icon. The icon
 * shows the selected image for the current template and the unselected image for the others. The
 * invoke operator finds the template by index, builds a select callback remembered per handler and
 * template, and attaches it through a clickable modifier. Tapping passes that template to the
 * selection handler.
 */
package com.miroto.camera.collage

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

internal class TemplateItemContent(
    private val items: List<CollageTemplate>,
    private val onTemplateSelected: (CollageTemplate) -> Unit,
    private val selectedTemplate: CollageTemplate
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        val template = items[index]
        val itemModifier = Modifier.padding(8.dp)
        // Remembering keeps the same callback instance across recompositions while neither key
        // changes, so the clickable modifier gets an unchanged click handler.
        val selectedCallback = remember(onTemplateSelected, template) {
            TemplateSelectCallback(onTemplateSelected, template)
        }
        Box(
            modifier = itemModifier.withOnSelect(selectedCallback),
            contentAlignment = Alignment.Center
        ) {
            Image(
                painter = painterResource(
                    id = if (template == selectedTemplate) {
                        template.selectedIcon
                    } else {
                        template.unselectedIcon
                    }
                ),
                contentDescription = template.label
            )
        }
    }
}

private fun Modifier.withOnSelect(onSelect: () -> Unit): Modifier = clickable(onClick = onSelect)
