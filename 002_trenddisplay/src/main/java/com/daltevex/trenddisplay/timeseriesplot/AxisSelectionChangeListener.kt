/*
 * Keeps the plot's interval listener attached only to the interval of the currently selected axis
 * model, then refreshes the plot's axis type and intervals after each selection change.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.selection.SingleSelectionEvent
import com.daltevex.common.selection.SingleSelectionListener
import com.daltevex.high_d.axis.AxisModel

internal class AxisSelectionChangeListener<Row, Column>(private val plot: AbstractTimeSeriesPlotView<Row, Column>) : SingleSelectionListener<AxisModel<Row, Column>> {
    override fun selectionChanged(event: SingleSelectionEvent<AxisModel<Row, Column>>) {
        // Detaches from the old axis first, so its interval edits stop triggering updates; a null
        // selection or null interval is skipped.
        if (event.previousSelection != null) {
            if ((event.previousSelection as AxisModel).interval != null) {
                (event.previousSelection as AxisModel).interval!!.removeBoundedIntervalListener(plot.intervalListener)
            }
        }

        if (event.currentSelection != null) {
            if ((event.currentSelection as AxisModel).interval != null) {
                (event.currentSelection as AxisModel).interval!!.addBoundedIntervalListener(plot.intervalListener)
            }
        }

        // These run after the listener has moved, so the refresh reads the newly selected axis.
        plot.updateAxisType()
        plot.updateIntervals()
    }
}
