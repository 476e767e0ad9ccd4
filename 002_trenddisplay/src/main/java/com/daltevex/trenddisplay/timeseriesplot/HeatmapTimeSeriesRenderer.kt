/*
 * Renders a time series as a heatmap strip. For each sample after the first at a new x, draw fills
 * a full-height band ending at that x. The band's palette colour is chosen from screen y values.
 * Three palettes are looked up once in the constructor, and each draw call picks the selected,
 * probed or normal one. getShape builds line and marker paths the same way as the path renderer
 * but keeps y as doubles in its RangePoint; draw paints directly onto the graphics. A missing
 * value drops the tracking point, so no band reaches back across a gap.
 */
package com.daltevex.trenddisplay.timeseriesplot

import kotlin.Pair
import kotlin.math.max
import org.mkui.geom.GeneralPath
import org.mkui.geom.Path2D
import org.mkui.geom.Rectangle2D
import org.mkui.graphics.IGraphics
import org.mkui.palette.Palette
import org.mkui.palette.PaletteFactory
import org.mkui.transform.TwoDScreenTransform
import org.molap.series.TimeSeries

class HeatmapTimeSeriesRenderer(paletteFactory: PaletteFactory) : TimeSeriesPlotRenderer {

    private val normalColormap: Palette
    private val probedColormap: Palette
    private val selectedColormap: Palette

    /**
     * Each lookup uses !!, so construction throws NullPointerException if the factory returns null
     * for one of these names.
     */
    init {
        normalColormap = paletteFactory["lingrey"]!!.palette
        probedColormap = paletteFactory["Blues"]!!.palette
        selectedColormap = paletteFactory["linred"]!!.palette
    }

    /**
     * The column merging matches the path renderer. yMin, yMax and y are Doubles here, so they
     * pass to lineTo without conversion, while x is still an Int from the transform.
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
                                linePath.lineTo(p.x.toDouble(), p.yMin)
                                linePath.lineTo(p.x.toDouble(), p.yMax)
                                linePath.lineTo(p.x.toDouble(), p.y)
                            }
                            if (configuration.lineType != TimeSeriesPlotConfiguration.LineType.None) {
                                if (configuration.lineType == TimeSeriesPlotConfiguration.LineType.Step) {
                                    linePath.lineTo(x.toDouble(), p.y)
                                }
                                linePath.lineTo(x.toDouble(), yScreen.toDouble())
                            }
                        }
                        p.setValue(x, yScreen.toDouble())
                    } else {
                        p = RangePoint()
                        p.setValue(x, yScreen.toDouble())
                        linePath.moveTo(x.toDouble(), yScreen.toDouble())
                        linePath.lineTo(x.toDouble(), yScreen.toDouble())
                    }
                    if (configuration.markerType != TimeSeriesPlotConfiguration.MarkerType.None) {
                        val markerSize = configuration.markerSize.toDouble()
                        val markerShape = Rectangle2D.Double(x - markerSize / 2.0, yScreen - markerSize / 2.0, markerSize, markerSize)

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
        g2.color = configuration.lineColor

        var p: RangePoint? = null
        // Selection takes priority over probing: a series that is both selected and probed uses
        // the selected palette.
        val colormap = if (selected) selectedColormap else if (probed) probedColormap else normalColormap
        if (timeSeries != null) {

            for (i in timeSeries.keys()!!) {
                val x = screenTransform.xWorldToScreen(timeSeries.getTime(mode, i))
                val yScreen = timeSeries.get(i)?.let { screenTransform.yWorldToScreen((it as Number).toDouble()) }
                if (yScreen != null) {
                    if (p != null) {
                        if (x != p.x) {
                            if (configuration.lineType != TimeSeriesPlotConfiguration.LineType.None) {
                                // Fill the band up to the current x with a color clamped to the palette range
                                var colorIndex = ((colormap.colorCount - 1) * max(yScreen.toDouble(), p.yMax)).toInt()
                                if (colorIndex < 0) {
                                    colorIndex = 0
                                }
                                if (colorIndex >= colormap.colorCount) {
                                    colorIndex = colormap.colorCount - 1
                                }
                                g2.color = colormap.getColorAt(colorIndex)
                                // The rectangle starts at the previous column's x, is x - p.x wide
                                // and spans the full screen height, so each band ends where the
                                // current sample's column begins.
                                g2.fillRectangle(p.x, 0, x - p.x, screenTransform.screenHeight)
                            }
                        }
                        p.setValue(x, yScreen.toDouble())
                    } else {
                        p = RangePoint()
                        p.setValue(x, yScreen.toDouble())

                        // The first sample of a run has no earlier x to fill from. It draws only a
                        // one-pixel vertical line, with its index clamped into the palette range
                        // by coerceIn.
                        val colorIndex = ((colormap.colorCount - 1) * yScreen).coerceIn(0, colormap.colorCount - 1)
                        g2.color = colormap.getColorAt(colorIndex)
                        g2.drawLine(x, 0, x, screenTransform.screenHeight)
                    }
                    if (configuration.markerType != TimeSeriesPlotConfiguration.MarkerType.None) {
                        // The marker line uses whatever colour was set last: the band colour, or
                        // the run's start colour.
                        g2.drawLine(x, 0, x, screenTransform.screenHeight)
                    }
                } else {
                    // After a missing value, the next sample starts a new run with a single line
                    // instead of filling back across the gap.
                    p = null
                }
            }
        }
    }

    // Tracks the last screen x and the y range of all points mapped to it
    private inner class RangePoint {
        var x: Int = Int.MIN_VALUE // no column yet, so the first sample starts one
        var y: Double = 0.0
        var yMin: Double = 0.0
        var yMax: Double = 0.0

        /**
         * In draw, the yMax kept here for the column just left feeds the colour of the next band.
         * A new x resets the range to the single new value.
         */
        fun setValue(x: Int, y: Double) {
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
