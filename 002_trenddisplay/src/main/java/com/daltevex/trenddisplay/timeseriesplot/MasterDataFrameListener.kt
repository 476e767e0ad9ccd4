package com.daltevex.trenddisplay.timeseriesplot

import org.molap.dataframe.DataFrameEvent
import org.molap.dataframe.DataFrameListener

internal class MasterDataFrameListener(private val drawing: AbstractTimeSeriesPlotView.AbstractMasterVisualLayerIDrawing) : DataFrameListener {
    override fun dataFrameChanged(event: DataFrameEvent) {
        println(event)
        // Data frame changes of any kind mark the drawing as changed.
        drawing.notifyIDrawingChanged()
    }
}
