/*
 * Prints each data frame event to standard output, then marks the master layer drawing as changed
 * so it redraws with the new data.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.molap.aggregates.cube.Group
import org.molap.dataframe.DataFrameEvent
import org.molap.dataframe.DataFrameListener

internal class MasterDataFrameListener(private val drawing: AbstractTimeSeriesPlotView.AbstractMasterVisualLayerIDrawing) : DataFrameListener<Group, String> {
    override fun dataFrameChanged(event: DataFrameEvent<Group, String>) {
        println(event)
        drawing.notifyIDrawingChanged()
    }
}
