/*
 * Turns a time series into two screen shapes, a spline line and a marker path, and draws the line
 * first and the markers over it. Each key's time and value are mapped to screen space. Each run of
 * non-null values builds its own ControlPath, and a null value ends the run, so the line has a gap
 * there. Each finished run becomes a Catmull-Rom spline in one ControlPath that holds every curve,
 * and the line path is built from those curves. RangePoint carries the last screen point from one
 * step of the loop to the next.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotConfiguration.MarkerType
import org.mkui.geom.GeneralPath
import org.mkui.geom.Rectangle2D
import org.mkui.geom.Shape
import org.mkui.geom.curve.CatmullRomSpline
import org.mkui.geom.curve.ControlPath
import org.mkui.geom.curve.GroupIterator
import org.mkui.geom.curve.Point
import org.mkui.geom.curve.ShapeMultiPath
import org.mkui.graphics.IGraphics
import org.mkui.transform.TwoDScreenTransform
import org.molap.series.TimeSeries
import org.molap.series.TimeSeries.TimeMode

class CardinalSplineTimeSeriesRenderer : TimeSeriesPlotRenderer {
    override fun getShape(
        timeSeries: TimeSeries<Int, *>?,
        screenTransform: TwoDScreenTransform,
        mode: TimeMode,
        configuration: TimeSeriesPlotConfiguration
    ): Pair<Shape, Shape> {
        val markerPath = GeneralPath()
        val linePath = ShapeMultiPath(2)
        if (timeSeries != null) {
            var controlPath: ControlPath? = null
            val totalControlPath: ControlPath = ControlPath()
            var point: RangePoint? = null
            // `controlPath` is non-null only while a run of non-null values is open, and `point`
            // holds that run's latest screen point.
            for (i in timeSeries.keys()!!) {
                val x = screenTransform.xWorldToScreen(timeSeries.getTime(mode, i))
                val y = timeSeries[i]
                if (y != null) {
                    val yScreen = screenTransform.yWorldToScreen((y as Number).toDouble())
                    if (controlPath != null) {
                        if (point != null) {
                            controlPath.addPoint(createPoint(
                                x.toDouble(),
                                yScreen.toDouble()
                            ))
                        } else {
                            println("Error")
                        }
                    } else {
                        // A new run adds its first point twice, because Catmull-Rom draws only
                        // between the inner control points. The doubled start lets the curve begin
                        // at the first sample.
                        controlPath = ControlPath()
                        controlPath.addPoint(createPoint(
                            x.toDouble(),
                            yScreen.toDouble()
                        ))
                        controlPath.addPoint(createPoint(
                            x.toDouble(),
                            yScreen.toDouble()
                        ))
                    }
                    if (point != null) {
                        point.setValue(x, yScreen)
                    } else {
                        point = RangePoint()
                        point.setValue(x, yScreen)
                    }
                    // The marker is a square of side markerSize centred on the sample. For size 6
                    // at (100, 50), it spans x 97 to 103 and y 47 to 53. Any type other than None
                    // gives this square.
                    if (configuration.markerType != MarkerType.None) {
                        val markerSize = configuration.markerSize
                        val markerShape =
                            Rectangle2D.Double(x - markerSize / 2.0, yScreen - markerSize / 2.0, markerSize.toDouble(), markerSize.toDouble())
                        markerPath.append(markerShape.getPathIterator(), false)
                    }
                } else {
                    // A null value closes the run with one more control point, at this key's x and
                    // the run's last y, as the end tangent. For screen samples (10,a), (20,b),
                    // null at 30, the points are (10,a), (10,a), (20,b), (30,b), and the curve
                    // runs from x 10 to 20.
                    if (controlPath != null) {
                        controlPath.addPoint(createPoint(
                            x.toDouble(),
                            point!!.y.toDouble()
                        ))
                        // The group iterator covers every control point of the run, from 0 to
                        // numPoints - 1.
                        val spline = CatmullRomSpline(controlPath, GroupIterator(0, controlPath.numPoints() - 1))
                        totalControlPath.addCurve(spline)
                    }
                    controlPath = null
                    point = null
                }
            }

            // A run still open at the end is closed by repeating its last point. A lone last
            // sample at (40,c) gives (40,c) three times.
            if (controlPath != null) {
                controlPath.addPoint(createPoint(
                    point!!.x.toDouble(),
                    point.y.toDouble()
                ))
                val spline = CatmullRomSpline(controlPath, GroupIterator(0, controlPath.numPoints() - 1))
                totalControlPath.addCurve(spline)
            }

            linePath.flatness = 1.0
            for (i in 0 until totalControlPath.numCurves()) {
                val spline = totalControlPath.getCurve(i)
                spline.appendTo(linePath)
            }
        }


        return Pair(markerPath, linePath)
    }

    override fun draw(
        timeSeries: TimeSeries<Int,*>?,
        screenTransform: TwoDScreenTransform,
        g2: IGraphics,
        mode: TimeMode,
        configuration: TimeSeriesPlotConfiguration,
        probed: Boolean,
        selected: Boolean
    ) {

        val shape = getShape(timeSeries, screenTransform, mode, configuration)
        val markerPath = shape.first
        val linePath = shape.second

        // The line is drawn before the markers so that the markers stay visible on top of it.
        g2.color = configuration.lineColor
        g2.pickDraw(linePath, null, null, null)
        g2.color = configuration.markerColor
        g2.pickDraw(markerPath, null,null,  null)
    }

    /**
     * Holds the latest screen point. Repeated calls at the same screen x widen yMin and yMax, and
     * a new x resets both to that y.
     */
    private class RangePoint {
        var y = 0
        var x = 0
        var yMin = 0
        var yMax = 0
        fun setValue(x: Int, y: Int) {
            if (this.x == x) {
                if (y < yMin) yMin = y
                if (y > yMax) yMax = y
                this.y = y
            } else {
                this.x = x
                this.y = y
                yMin = y
                yMax = y
            }
        }
    }

    companion object {
        /**
         * Wraps the coordinates in a Point whose location returns the same array on every read.
         */
        private fun createPoint(x: Double, y: Double): Point {
            val coordinates = doubleArrayOf(x, y)
            return object : Point {
                override val location: DoubleArray
                    get() = coordinates
            }

        }
    }

}
