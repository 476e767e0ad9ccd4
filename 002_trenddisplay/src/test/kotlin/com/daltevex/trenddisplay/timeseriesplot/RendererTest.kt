/*
 * Checks the paths that GeneralPathTimeSeriesRenderer and CardinalSplineTimeSeriesRenderer build
 * for one series, and the pixels that HeatmapTimeSeriesRenderer paints. segments reads each path
 * back as M and L strings of whole pixel coordinates, so the expected paths can be written out
 * literally. The heatmap is checked by the alpha of whole image columns.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.interval.SimpleBoundedInterval
import com.daltevex.igraphics.swing.SwingIGraphics
import com.daltevex.trenddisplay.eventFrame
import java.awt.image.BufferedImage
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.mkui.color.colorOf
import org.mkui.geom.Shape
import org.mkui.palette.PaletteFactory
import org.mkui.transform.SimpleTwoDScreenTransform
import org.molap.series.TimeSeries.TimeMode

/** World 0..10 on both axes onto 100 x 100 pixels, y growing upwards. */
class RendererTest {
    /**
     * There are ten pixels per world unit and y is flipped, so world (1, 2) lands at pixel (10,
     * 80) and world y 8 lands at row 20.
     */
    private val transform = SimpleTwoDScreenTransform(SimpleBoundedInterval(0.0, 10.0, 0.0, 10.0), SimpleBoundedInterval(0.0, 10.0, 0.0, 10.0)).apply { setScreenSize(100, 100) }

    private fun series(vararg points: Pair<Double, Double?>) = DataFrameTimeSeries(eventFrame(points.map { listOf("a", it.first, it.second, 0.0) }), "Time", "Value")

    private fun configuration(renderer: TimeSeriesPlotRenderer, lineType: TimeSeriesPlotConfiguration.LineType) =
        TimeSeriesPlotConfiguration(renderer, colorOf(0, 0, 0), lineType, TimeSeriesPlotConfiguration.MarkerType.None, false)

    private fun line(renderer: TimeSeriesPlotRenderer, lineType: TimeSeriesPlotConfiguration.LineType, vararg points: Pair<Double, Double?>) =
        segments(renderer.getShape(series(*points), transform, TimeMode.Absolute, configuration(renderer, lineType)).second)

    private fun segments(shape: Shape): List<String> {
        val iterator = shape.getPathIterator()
        val segments = mutableListOf<String>()
        val data = FloatArray(6)
        while (!iterator.isDone) {
            val type = iterator.currentSegment(data)
            // Segment type 0 is a move and prints as M; every other type prints as L with only its
            // first point, truncated to Int.
            segments += "${if (type == 0) "M" else "L"}${data[0].toInt()},${data[1].toInt()}"
            iterator.next()
        }
        return segments
    }

    @Test
    fun straightAndStepLinesMergeSamplesOnOnePixelColumn() {
        val points = arrayOf(1.0 to 2.0, 1.02 to 8.0, 1.04 to 4.0, 5.0 to 6.0)
        // Times 1.0, 1.02 and 1.04 share column 10, which is drawn as its first, highest, lowest
        // and last value (rows 80, 20, 80 and 60) before the line goes on to column 50.
        assertEquals(listOf("M10,80", "L10,80", "L10,20", "L10,80", "L10,60", "L50,40"), line(GeneralPathTimeSeriesRenderer(), TimeSeriesPlotConfiguration.LineType.Straight, *points))
        // Step adds L50,60, holding the last value 4 until time 5 before moving to 6.
        assertEquals(listOf("M10,80", "L10,80", "L10,20", "L10,80", "L10,60", "L50,60", "L50,40"), line(GeneralPathTimeSeriesRenderer(), TimeSeriesPlotConfiguration.LineType.Step, *points))
        // A first sample on pixel column 0 starts its own column.
        assertEquals(listOf("M0,80", "L0,80", "L50,40"), line(GeneralPathTimeSeriesRenderer(), TimeSeriesPlotConfiguration.LineType.Straight, 0.0 to 2.0, 5.0 to 6.0))
    }

    @Test
    fun aNullValueBreaksTheLine() {
        // The null at time 2 ends the first subpath after column 10, and a new M starts at column
        // 30, so column 20 gets no vertex.
        assertEquals(listOf("M10,80", "L10,80", "M30,60", "L30,60", "L40,40"),
            line(GeneralPathTimeSeriesRenderer(), TimeSeriesPlotConfiguration.LineType.Straight, 1.0 to 2.0, 2.0 to null, 3.0 to 4.0, 4.0 to 6.0))
    }

    @Test
    fun catmullRomSplinePassesThroughItsPoints() {
        val vertices = line(CardinalSplineTimeSeriesRenderer(), TimeSeriesPlotConfiguration.LineType.Straight, 1.0 to 2.0, 3.0 to 8.0, 5.0 to 4.0, 7.0 to 6.0)
            .map { it.substring(1).split(",").map(String::toInt) }
        // More than eight vertices for four samples means that points between the samples were
        // added.
        assertTrue(vertices.size > 8)
        for ((x, y) in listOf(10 to 80, 30 to 20, 50 to 60, 70 to 40)) {
            assertTrue(vertices.any { Math.abs(it[0] - x) <= 1 && Math.abs(it[1] - y) <= 1 }, "$x,$y")
        }
    }

    @Test
    fun heatmapDrawsBandsBetweenItsPoints() {
        // A new ARGB image is fully transparent, so any nonzero alpha marks a painted pixel.
        val image = BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB)
        val renderer = HeatmapTimeSeriesRenderer(PaletteFactory.instance)
        renderer.draw(series(1.0 to 2.0, 3.0 to 8.0, 7.0 to 4.0), transform, SwingIGraphics(image.createGraphics()), TimeMode.Absolute,
            configuration(renderer, TimeSeriesPlotConfiguration.LineType.Straight), false, false)
        for (x in listOf(10, 20, 40, 69)) {
            // Columns 10 to 69 lie between times 1 and 7, and every row must be painted, so the
            // band fills the full height.
            assertTrue((0 until 100).all { image.getRGB(x, it) ushr 24 != 0 }, "column $x")
        }
        assertTrue((0 until 100).all { image.getRGB(85, it) == 0 })
        // A missing value starts a new run: no band across the gap.
        val gap = BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB)
        renderer.draw(series(1.0 to 2.0, 3.0 to null, 5.0 to 8.0, 7.0 to 4.0), transform, SwingIGraphics(gap.createGraphics()), TimeMode.Absolute,
            configuration(renderer, TimeSeriesPlotConfiguration.LineType.Straight), false, false)
        // Column 30 holds the null sample, while column 60 lies between times 5 and 7 and must
        // still be painted.
        assertTrue((0 until 100).all { gap.getRGB(30, it) == 0 })
        assertTrue((0 until 100).all { gap.getRGB(60, it) ushr 24 != 0 })
    }
}
