/*
 * Restarts the plot's timer on every screen transform change instead of redrawing at once; each
 * change starts the timer's wait over.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.transform.ScreenTransformEvent
import com.daltevex.common.transform.ScreenTransformListener

internal class ScreenTransformChangeListener(private val plot: AbstractTimeSeriesPlotView<*, *>) : ScreenTransformListener {
    override fun transformChanged(event: ScreenTransformEvent) {
        plot.timer.restart()
    }
}
