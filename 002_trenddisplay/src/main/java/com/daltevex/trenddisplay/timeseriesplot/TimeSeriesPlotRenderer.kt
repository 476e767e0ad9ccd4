/*
 * Defines series rendering: getShape returns a pair of shapes for a series under a screen
 * transform, time mode and configuration, and draw paints it, also told whether it is probed or
 * selected.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.geom.Shape
import org.mkui.graphics.IGraphics
import org.mkui.transform.TwoDScreenTransform
import org.molap.series.TimeSeries

interface TimeSeriesPlotRenderer {

    fun getShape(timeSeries: TimeSeries<Int, *>?, screenTransform: TwoDScreenTransform, mode: TimeSeries.TimeMode, configuration: TimeSeriesPlotConfiguration): Pair<Shape, Shape>

    fun draw(timeSeries: TimeSeries<Int, *>?, screenTransform: TwoDScreenTransform, g2: IGraphics, mode: TimeSeries.TimeMode, configuration: TimeSeriesPlotConfiguration, probed: Boolean, selected: Boolean)

}
