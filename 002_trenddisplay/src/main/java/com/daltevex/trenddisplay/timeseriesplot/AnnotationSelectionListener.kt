/*
 * Turns any selection change into a redraw request: every event, whatever it selects, marks the
 * wrapped drawing as changed.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.selection.SelectionEvent
import com.daltevex.common.selection.SelectionListener
import org.mkui.graphics.AbstractIDrawing

internal class AnnotationSelectionListener(private val drawing: AbstractIDrawing) : SelectionListener<Any> {
    override fun selectionChanged(event: SelectionEvent<Any>) {
        drawing.notifyIDrawingChanged()
    }
}
