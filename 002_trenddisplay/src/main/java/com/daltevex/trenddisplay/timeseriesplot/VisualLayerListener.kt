/*
 * Marks a visual layer's drawing as changed whenever its visual reports any change.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.visual.VisualListener

internal class VisualLayerListener(private val drawing: AbstractTimeSeriesPlotView.AbstractVisualLayerIDrawing<*>) : VisualListener {
    override fun visualChanged() {
        drawing.notifyIDrawingChanged()
    }
}
