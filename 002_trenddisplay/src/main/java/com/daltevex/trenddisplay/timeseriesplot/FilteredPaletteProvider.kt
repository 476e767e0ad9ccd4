/*
 * Supplies the ghosted palette of the plot's current color theme, read again on every access so
 * theme changes apply.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.canvas.PaletteProvider
import org.mkui.palette.FixedPalette

internal class FilteredPaletteProvider(private val plot: AbstractTimeSeriesPlotView<*, *>) : PaletteProvider {
    override val palette: FixedPalette
        get() = plot.colorTheme.value.ghostedPalette
}
