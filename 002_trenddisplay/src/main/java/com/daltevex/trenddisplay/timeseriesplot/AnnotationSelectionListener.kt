package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.selection.SelectionEvent
import com.daltevex.common.selection.SelectionListener

internal class AnnotationSelectionListener(private val drawing: AbstractTimeSeriesPlotView.AnnotationIDrawing) : SelectionListener {
    override fun selectionChanged(event: SelectionEvent) {
        // Any selection change marks the annotation drawing as changed.
        drawing.notifyIDrawingChanged()
    }
}
