/*
 * Renders a group's time series from the master data frame in the first ghosted palette color at
 * half the plot's line width. It only renders while showFiltered is on and the base layer is
 * active.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.graphics.IGraphics
import org.mkui.visual.VisualLayer
import org.molap.aggregates.cube.Group
import org.molap.series.TimeSeries
import org.molap.subset.SubsetDataFrame

/**
 * Draws the currently filtered time series in time series plot, in the first ghosted color at half the line width.
 */
internal class TimeSeriesFilteredDrawing(private val plot: AbstractTimeSeriesPlotView<*, *>, visualLayer: VisualLayer<Group>, filteredDataFrame: SubsetDataFrame<Group, String, Any?>) : AbstractTimeSeriesPlotView.AbstractMasterVisualLayerIDrawing(visualLayer, filteredDataFrame) {

    /**
     * Built once at construction from the current style and the first ghosted color. The style
     * assertion throws if no style is set, and first() throws on an empty palette.
     */
    var configuration: TimeSeriesPlotConfiguration = plot.getTimeSeriesPlotConfiguration(plot.style.value!!, plot.colorTheme.value.ghostedPalette.colors.first())

    init {
        // Example: a plot line width of 3 becomes 1.5f here.
        configuration.lineWidth = plot.lineWidth.value.toFloat() / 2
    }

    /**
     * A null showFiltered value throws instead of counting as off.
     */
    override fun isActive(): Boolean = plot.showFiltered.value!! && super.isActive()

    override fun draw(g: IGraphics, group: Group, width: Double, height: Double) {
        // The cell is looked up by group and by the name of the selected y column. A null cell
        // draws nothing.
        val timeSeries = plot.model!!.masterDataFrame!!.getValueAt(group, plot.model!!.y.selected!!.column.toString()) as TimeSeries<Int, *>?
        if (timeSeries != null) {
            configuration.renderer.draw(timeSeries, plot.screenTransform, g, plot.mode.value, configuration, false, false)
        }
    }
}
