/*
 * Requests a redraw of the master layer drawing on every visual change, without asking what
 * changed.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.visual.VisualListener

internal class MasterVisualLayerListener(private val drawing: AbstractTimeSeriesPlotView.AbstractMasterVisualLayerIDrawing) : VisualListener {
    override fun visualChanged() {
        drawing.notifyIDrawingChanged()
    }
}
