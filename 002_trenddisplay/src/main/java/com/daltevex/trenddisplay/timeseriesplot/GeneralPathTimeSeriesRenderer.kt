/*
 * Turns a time series into two screen-space paths, one of line segments and one of square markers,
 * then strokes them with the configured colours. getShape walks the keys in order and maps each
 * sample through the screen transform. A RangePoint merges samples that land on the same pixel
 * column into one vertical span. A missing value drops that point, so the next sample opens a new
 * subpath and the gap stays open. draw builds both paths through getShape and paints the line path
 * first, then the markers over it.
 */
package com.daltevex.trenddisplay.timeseriesplot

import kotlin.Pair
import org.mkui.geom.GeneralPath
import org.mkui.geom.Path2D
import org.mkui.geom.Rectangle2D
import org.mkui.graphics.IGraphics
import org.mkui.transform.TwoDScreenTransform
import org.molap.series.TimeSeries

class GeneralPathTimeSeriesRenderer : TimeSeriesPlotRenderer {

    /**
     * Example: samples at x=10 with y 40, 20, 30, then x=11 with y 35. The three samples at x=10
     * only update the RangePoint (yMin 20, yMax 40, y 30). Reaching x=11 adds lines to (10,20),
     * (10,40) and (10,30), then on to (11,35).
     */
    override fun getShape(timeSeries: TimeSeries<Int, *>?, screenTransform: TwoDScreenTransform, mode: TimeSeries.TimeMode, configuration: TimeSeriesPlotConfiguration): Pair<Path2D.Double, Path2D.Double> {
        val markerPath = GeneralPath()
        val linePath = GeneralPath()

        var p: RangePoint? = null
        if (timeSeries != null) {
            for (i in timeSeries.keys()!!) {
                val x = screenTransform.xWorldToScreen(timeSeries.getTime(mode, i))
                val yScreen = timeSeries.get(i)?.let { screenTransform.yWorldToScreen((it as Number).toDouble()) }
                if (yScreen != null) {
                    if (p != null) {
                        if (x != p.x) {
                            // Draw the vertical extent of all points that collapsed onto the previous x
                            if (p.yMin != p.yMax && configuration.lineType != TimeSeriesPlotConfiguration.LineType.None) {
                                linePath.lineTo(p.x.toDouble(), p.yMin.toDouble())
                                linePath.lineTo(p.x.toDouble(), p.yMax.toDouble())
                                linePath.lineTo(p.x.toDouble(), p.y.toDouble())
                            }
                            if (configuration.lineType != TimeSeriesPlotConfiguration.LineType.None) {
                                // Step holds the previous y across to the new x before moving
                                // vertically, which gives a horizontal segment followed by a
                                // vertical one.
                                if (configuration.lineType == TimeSeriesPlotConfiguration.LineType.Step) {
                                    linePath.lineTo(x.toDouble(), p.y.toDouble())
                                }
                                linePath.lineTo(x.toDouble(), yScreen.toDouble())
                            }
                        }
                        p.setValue(x, yScreen)
                    } else {
                        p = RangePoint()
                        p.setValue(x, yScreen)
                        // Adds a zero-length segment at the starting point, so even a run of one
                        // sample puts a segment into the line path.
                        linePath.moveTo(x.toDouble(), yScreen.toDouble())
                        linePath.lineTo(x.toDouble(), yScreen.toDouble())
                    }
                    if (configuration.markerType != TimeSeriesPlotConfiguration.MarkerType.None) {
                        val markerSize = configuration.markerSize.toDouble()
                        // The marker is a square of markerSize centred on the sample. With size 6
                        // at (100,50), it spans x 97 to 103 and y 47 to 53.
                        val markerShape = Rectangle2D.Double(x - markerSize / 2.0, yScreen - markerSize / 2.0, markerSize, markerSize)

                        // Passing false appends each square as its own subpath, so markers are not
                        // joined to each other.
                        markerPath.append(markerShape.getPathIterator(), false)
                    }
                } else {
                    p = null
                }
            }
        }

        return Pair(markerPath, linePath)
    }
    override fun draw(timeSeries: TimeSeries<Int, *>?, screenTransform: TwoDScreenTransform, g2: IGraphics, mode: TimeSeries.TimeMode, configuration: TimeSeriesPlotConfiguration, probed: Boolean, selected: Boolean) {
        val shape = getShape(timeSeries, screenTransform, mode, configuration)
        val markerPath = shape.first
        val linePath = shape.second
        g2.color = configuration.lineColor
        g2.lineWidth = configuration.lineWidth
        g2.pickDraw(linePath, null, null, null)
        g2.color = configuration.markerColor
        g2.pickDraw(markerPath, null, null, null)
    }

    // Tracks the last screen x and the y range of all points mapped to it
    private inner class RangePoint {
        var x: Int = Int.MIN_VALUE // no column yet, so the first sample starts one
        var y: Int = 0
        var yMin: Int = 0
        var yMax: Int = 0

        /**
         * The same x widens the min/max range and keeps the latest y as the point the column exits
         * from. A new x resets y, yMin and yMax to the new value. Starting at Int.MIN_VALUE makes
         * the first call take the reset branch for any ordinary x.
         */
        fun setValue(x: Int, y: Int) {
            if (this.x == x) {
                if (y < yMin) {
                    yMin = y
                }
                if (y > yMax) {
                    yMax = y
                }
                this.y = y

            } else {
                this.x = x
                this.y = y
                this.yMin = y
                this.yMax = y
            }
        }
    }
}
