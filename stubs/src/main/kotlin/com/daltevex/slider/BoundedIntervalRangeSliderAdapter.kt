// Stand-in for the maker's slider library, written from this project's callers.
package com.daltevex.slider

import com.daltevex.common.interval.MutableBoundedInterval
import kotlin.math.max
import kotlin.math.min

class BoundedIntervalRangeSliderAdapter(private val interval: MutableBoundedInterval, val lowMargin: Int, val highMargin: Int) {
    private val span get() = interval.maximum - interval.minimum

    val low: Double
        get() = if (span > 0) (min(interval.start, interval.end) - interval.minimum) / span else 0.0

    val high: Double
        get() = if (span > 0) (max(interval.start, interval.end) - interval.minimum) / span else 1.0

    fun setRange(low: Double, high: Double) = interval.setValue(interval.minimum + low * span, (high - low) * span)

    fun addChangeListener(listener: () -> Unit) = interval.addBoundedIntervalListener { listener() }
}
