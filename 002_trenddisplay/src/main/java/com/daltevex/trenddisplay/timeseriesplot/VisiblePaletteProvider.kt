/*
 * Supplies the visible palette of the plot's current color theme, looked up anew on every access.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.canvas.PaletteProvider
import org.mkui.palette.FixedPalette

internal class VisiblePaletteProvider(private val plot: AbstractTimeSeriesPlotView<*, *>) : PaletteProvider {
    override val palette: FixedPalette
        get() = plot.colorTheme.value.visiblePalette
}
