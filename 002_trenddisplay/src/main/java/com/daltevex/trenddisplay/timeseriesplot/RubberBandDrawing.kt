/*
 * Draws the rubber band with the plot's own color theme property, so the band uses the same theme
 * as the rest of the plot.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.properties.Property

import org.mkui.graphics.colortheme.ColorTheme
import org.mkui.rubberband.RubberBand
import org.mkui.rubberband.RubberbandDrawing

internal class RubberBandDrawing(private val plot: AbstractTimeSeriesPlotView<*, *>, rubberBand: RubberBand) : RubberbandDrawing(rubberBand) {
    override fun getColorTheme(): Property<ColorTheme> {
        return plot.colorTheme
    }
}
