/*
 * Renders a group's time series from the master data frame in the selection color, with the
 * configured width at double the plot's line width. The renderer gets false and true as its two
 * flags.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.graphics.IGraphics
import org.mkui.visual.VisualLayer
import org.molap.aggregates.cube.Group
import org.molap.series.TimeSeries
import org.molap.subset.SubsetDataFrame

/**
 * Draws selected time series.
 */
internal class TimeSeriesSelectedDrawing(private val plot: AbstractTimeSeriesPlotView<*, *>, visualLayer: VisualLayer<Group>, filteredDataFrame: SubsetDataFrame<Group, String, Any?>) : AbstractTimeSeriesPlotView.AbstractMasterVisualLayerIDrawing(visualLayer, filteredDataFrame) {

    var configuration: TimeSeriesPlotConfiguration = plot.getTimeSeriesPlotConfiguration(plot.style.value, plot.colorTheme.value.selection)

    init {
        // Example: a plot line width of 1.5 gives 3.0f in the configuration.
        configuration.lineWidth = plot.lineWidth.value.toFloat() * 2f
    }

    override fun draw(g: IGraphics, group: Group, width: Double, height: Double) {
        val timeSeries = plot.model!!.masterDataFrame!!.getValueAt(group, plot.model!!.y.selected!!.column.toString()) as TimeSeries<Int, *>?
        if (timeSeries != null) {
            // The graphics stroke is reset to the plain plot width before rendering. This is
            // separate from the doubled width held in the configuration.
            g.setLineWidth(plot.lineWidth.value.toDouble())
            configuration.renderer.draw(timeSeries, plot.screenTransform, g, plot.mode.value, configuration, false, true)
        }
    }
}
