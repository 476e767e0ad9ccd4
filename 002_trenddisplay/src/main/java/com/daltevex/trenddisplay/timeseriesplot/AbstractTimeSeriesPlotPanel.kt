/*
 * Lays out a time series plot: the axis plot panel fills the center, a north row holds a combo box
 * for the model's y selection, and a south row holds combo boxes for size on the west and time on
 * the east. All three combo boxes list the same axis models from the model's axis group.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.selection.MutableSingleSelection
import com.daltevex.high_d.axis.AxisModel
import com.daltevex.plot.AxisPlotPanel
import org.mkui.component.CPComponent
import org.mkui.component.CPFactory
import org.mkui.component.panel.CPFillMiddlePanel
import org.mkui.component.panel.CPVerticalFillMiddlePanel

open class AbstractTimeSeriesPlotPanel(factory: CPFactory, axisPlotPanel: AxisPlotPanel?, timeSeriesPlot: TimeSeriesPlot<*, *>) : TimeSeriesPlotPanel {
    private val nativeComponent: CPVerticalFillMiddlePanel
    /**
     * Kept as a field so setYPanelVisible can put the same row back after hiding it.
     */
    var north: CPFillMiddlePanel
    override val component: CPComponent
        get() = nativeComponent

    override fun setYPanelVisible(b: Boolean) {
        // Hiding removes the north row, which holds the y selector; showing puts it back.
        if (!b) {
            nativeComponent.setNorth(null)
        } else {
            nativeComponent.setNorth(north)
        }
    }

    init {
        nativeComponent = factory.createVerticalFillMiddlePanel()
        north = factory.createFillMiddlePanel()
        // The plot must already have a model with an axis group, and axisPlotPanel must be
        // non-null, or the !! calls throw.
        north.setWest(factory.createComboBox(timeSeriesPlot.model!!.y as MutableSingleSelection<AxisModel<*, *>>, timeSeriesPlot.model!!.axisGroupModel!!.axisModels))
        nativeComponent.setNorth(north)
        val south = factory.createFillMiddlePanel()
        val xVariable = timeSeriesPlot.model!!.time as MutableSingleSelection<AxisModel<*, *>>
        val xAxisModels = timeSeriesPlot.model!!.axisGroupModel!!.axisModels
        val sizeVariable = timeSeriesPlot.model!!.size as MutableSingleSelection<AxisModel<*, *>>
        val sizeAxisModels = timeSeriesPlot.model!!.axisGroupModel!!.axisModels
        south.setWest(factory.createComboBox(sizeVariable, sizeAxisModels))
        south.setEast(factory.createComboBox(xVariable, xAxisModels))
        nativeComponent.setSouth(south)
        nativeComponent.setCenter(axisPlotPanel!!.component)
    }
}
