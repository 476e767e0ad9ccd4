/*
 * Recomputes the plot's intervals whenever a bounded interval it listens to changes, without
 * reading the event's details.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.interval.BoundedIntervalEvent
import com.daltevex.common.interval.BoundedIntervalListener

internal class IntervalChangeListener(private val plot: AbstractTimeSeriesPlotView<*, *>) : BoundedIntervalListener {
    override fun boundedIntervalChanged(event: BoundedIntervalEvent) {
        plot.updateIntervals()
    }
}
