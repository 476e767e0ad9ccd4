/*
 * Draws one group's time series into a horizontal band of the plot. The series is read from the
 * master data frame's cell for the group and the selected y column. The band's screen bounds and
 * value range depend on the layout. A y transform built from them, together with the view's x
 * transform, goes to the configured renderer. The configuration is built once, when the drawing is
 * created, from the view's style and line width at that time.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.interval.SimpleBoundedInterval
import com.daltevex.common.transform.ComplexOneDScreenTransform
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotView.Layout
import org.mkui.color.colorOf
import org.mkui.graphics.IGraphics
import org.mkui.transform.SimpleTwoDScreenTransform
import org.mkui.visual.VisualLayer
import org.molap.aggregates.cube.Group
import org.molap.series.TimeSeries
import org.molap.subset.SubsetDataFrame

class TimeSeriesVisibleDrawing(
    private val view: AbstractTimeSeriesPlotView<*, *>,
    visualLayer: VisualLayer<Group>,
    subset: SubsetDataFrame<Group, String, Any?>
) : AbstractTimeSeriesPlotView.AbstractMasterVisualLayerIDrawing(visualLayer, subset) {

    var configuration: TimeSeriesPlotConfiguration = view.getTimeSeriesPlotConfiguration(
        view.style.value,
        colorOf(0x70, 0x78, 0x87)
    ).apply {
         lineWidth = view.lineWidth.value.toFloat()
    }

    override fun draw(g: IGraphics, group: Group, width: Double, height: Double) {
        // The column key is the string form of the selected y column. Groups whose cell holds no
        // series are not drawn.
        val timeSeries = view.model?.masterDataFrame?.getValueAt(group, view.model?.y?.selected?.column.toString()) as TimeSeries<Int, *>?
        if (timeSeries != null) {
            val y1: Int
            val y2: Int

            // Outside of the overlay layout, each row gets its own horizontal band
            when(view.layout.value) {
                // In Stack layout, row address i of n rows takes world y from n - i down to n - i
                // - 1. With 5 rows, row 0 gets 5 to 4 and row 4 gets 1 to 0.
                Layout.Stack -> {
                    val i = view.model!!.masterDataFrame!!.getRowAddress(group)
                    y1 = view.screenTransform.yWorldToScreen(view.model!!.masterDataFrame!!.rowCount - i)
                    y2 = view.screenTransform.yWorldToScreen(view.model!!.masterDataFrame!!.rowCount - i - 1)
                }
                // In Overlay layout, every series shares the full screen height.
                Layout.Overlay -> {
                    y1 = 0
                    y2 = view.screenTransform.screenHeight
                }
                else -> {
                    val i = view.model!!.masterDataFrame!!.getRowAddress(group)
                    y1 = view.screenTransform.yWorldToScreen(view.model!!.masterDataFrame!!.rowCount - i)
                    y2 = view.screenTransform.yWorldToScreen(view.model!!.masterDataFrame!!.rowCount - i - 1)
                }
            }
            val maxValue: Double
            val minValue: Double
            val screenWidth: Int = view.screenTransform.screenWidth
            val screenHeight = y2 - y1
            // Overlay uses the view's y world interval, with its start as the maximum. The other
            // layouts take the y axis model's range, so every band shares one value scale.
            when(view.layout.value) {
                Layout.Overlay -> {
                    maxValue = view.screenTransform.y.worldInterval.start
                    minValue = view.screenTransform.y.worldInterval.end
                }
                Layout.Stack -> {
                    maxValue = view.model!!.yAxisModel!!.maximum
                    minValue = view.model!!.yAxisModel!!.minimum
                }
                else -> {
                    maxValue = view.model!!.yAxisModel!!.maximum
                    minValue = view.model!!.yAxisModel!!.minimum
                }
            }
            // The interval starts at the maximum and has a negative length. For a maximum of 100
            // and a minimum of 0, it is (100, -100), which covers the range from 100 down to 0
            // across y1 to y2.
            val bandYTransform = ComplexOneDScreenTransform(SimpleBoundedInterval(maxValue, minValue - maxValue) , y1, y2, true, robust = false).apply { setScreenMargins(AbstractTimeSeriesPlotView.MARGIN) }
            // The view's x transform is reused so that the bands line up in time, and the band
            // height is y2 - y1.
            val bandTransform = SimpleTwoDScreenTransform(view.screenTransform.x, bandYTransform, screenWidth, screenHeight, 1.0)

            configuration.renderer.draw(timeSeries, bandTransform, g, view.mode.value, configuration, false, false)
        }
    }
}
