/*
 * Binds one template to the selection handler as a no-argument function; calling it reports that
 * template.
 */
package com.miroto.camera.collage

internal class TemplateSelectCallback(
    private val onTemplateSelected: (CollageTemplate) -> Unit,
    private val template: CollageTemplate
) : () -> Unit {
    fun onSelect() {
        onTemplateSelected(template)
    }

    override fun invoke() {
        onSelect()
    }
}
