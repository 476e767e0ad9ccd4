/*
 * Holds the drawing settings for one plotted time series and tells registered listeners when any
 * of them changes. Each setter stores a new value only if it differs from the current one, then
 * calls notifyConfigurationChanged, which calls configurationChanged on each listener in the order
 * added. The constructor's color seeds both lineColor and markerColor, which can later diverge.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.color.MkColor

class TimeSeriesPlotConfiguration(renderer: TimeSeriesPlotRenderer, color: MkColor, lineType: LineType, markerType: MarkerType, displayValue: Boolean) {

    var renderer: TimeSeriesPlotRenderer = renderer
    set(value) {
        // Reference comparison: assigning an equal but distinct object still notifies.
        if (field !== value) {
            field = value
            notifyConfigurationChanged()
        }
    }

    var lineColor: MkColor = color
        set(value) {
            if (field !== value) {
                field = value
                notifyConfigurationChanged()
            }
        }

    var lineType: LineType = lineType
        set(value) {
            if (field !== value) {
                field = value
                notifyConfigurationChanged()
            }
        }

    var markerColor: MkColor = color
        set(value) {
            if (field !== value) {
                field = value
                notifyConfigurationChanged()
            }
        }

    var markerType: MarkerType = markerType
        set(value) {
            if (field !== value) {
                field = value
                notifyConfigurationChanged()
            }
        }

    /**
     * Not set by the constructor; starts at 0.5f.
     */
    var lineWidth: Float = 0.5f
    set(value) {
        // equals compares boxed floats, so 0.0f and -0.0f count as different, while repeated NaN
        // counts as unchanged.
        if (!field.equals(value)) {
            field = value
            notifyConfigurationChanged()
        }
    }

    var displayValue: Boolean = displayValue
    set(value) {
        if (field != value) {
            field = value
            notifyConfigurationChanged()
        }
    }
    var markerSize: Float = 1.0f
        set(value) {
            // Unlike lineWidth, != uses IEEE comparison, so NaN always notifies and -0.0f equals
            // 0.0f.
            if (field != value) {
                field = value
                notifyConfigurationChanged()
            }
        }

    private val listeners: MutableList<TimeSeriesPlotConfigurationListener> = mutableListOf()

    fun addConfigurationListener(listener: TimeSeriesPlotConfigurationListener) {
        // Duplicates are allowed and are notified once per registration.
        listeners.add(listener)
    }

    fun removeConfigurationListener(listener: TimeSeriesPlotConfigurationListener) {
        // Removes only the first matching registration.
        listeners.remove(listener)
    }

    private fun notifyConfigurationChanged() {
        for (listener in listeners) {
            listener.configurationChanged()
        }
    }

    enum class LineType {
        Straight,
        Step,
        None
    }

    enum class MarkerType {
        None,
        Point,
        VerticalLine,
    }

}
