/*
 * Renders a group's time series from the master data frame in the probing color at one and a half
 * times the plot's line width. The renderer gets true as its first flag and false as its second.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.graphics.IGraphics
import org.mkui.visual.VisualLayer
import org.molap.aggregates.cube.Group
import org.molap.series.TimeSeries
import org.molap.subset.SubsetDataFrame

/**
 * Draws highlighted time series.
 */
internal class TimeSeriesProbedDrawing(private val plot: AbstractTimeSeriesPlotView<*, *>, visualLayer: VisualLayer<Group>, filteredDataFrame: SubsetDataFrame<Group, String, Any?>) : AbstractTimeSeriesPlotView.AbstractMasterVisualLayerIDrawing(visualLayer, filteredDataFrame) {

    var configuration: TimeSeriesPlotConfiguration = plot.getTimeSeriesPlotConfiguration(plot.style.value, plot.colorTheme.value.probing)

    init {
        // Example: a plot line width of 2 becomes 3.0f. The width is fixed when this drawing is
        // built.
        configuration.lineWidth = plot.lineWidth.value.toFloat() * 1.5f
    }

    override fun draw(g: IGraphics, group: Group, width: Double, height: Double) {
        // A missing model, master data frame or y selection throws here. A null cell simply skips
        // drawing.
        val timeSeries = plot.model!!.masterDataFrame!!.getValueAt(group, plot.model!!.y.selected!!.column.toString()) as TimeSeries<Int, *>?
        if (timeSeries != null) {
            configuration.renderer.draw(timeSeries, plot.screenTransform, g, plot.mode.value, configuration, true, false)
        }
    }
}
