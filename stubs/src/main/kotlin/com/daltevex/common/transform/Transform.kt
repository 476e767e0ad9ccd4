// Stand-in for the maker's screen transform library, written from this project's callers.
package com.daltevex.common.transform

import com.daltevex.common.interval.BoundedIntervalListener
import com.daltevex.common.interval.MutableBoundedInterval
import org.mkui.transform.OneDScreenTransform

class ScreenTransformEvent

interface ScreenTransformListener {
    fun transformChanged(event: ScreenTransformEvent)
}

class ComplexOneDScreenTransform(interval: MutableBoundedInterval, screenStart: Int, screenEnd: Int, round: Boolean, robust: Boolean) :
    OneDScreenTransform(interval, screenStart, screenEnd, round, robust)

class RangesScreenTransformCoordinator(x: MutableBoundedInterval?, y: MutableBoundedInterval?) {
    private var x: MutableBoundedInterval? = null
    private var y: MutableBoundedInterval? = null
    private var ratio = 1.0
    private var adjusting = false
    private val listener = BoundedIntervalListener { event -> follow(event.interval) }

    init {
        setRanges(x, y)
    }

    fun setRanges(x: MutableBoundedInterval?, y: MutableBoundedInterval?) {
        this.x?.removeBoundedIntervalListener(listener)
        this.y?.removeBoundedIntervalListener(listener)
        this.x = x
        this.y = y
        if (x != null && y != null) {
            ratio = y.extent / x.extent
            x.addBoundedIntervalListener(listener)
            y.addBoundedIntervalListener(listener)
        }
    }

    private fun follow(changed: MutableBoundedInterval) {
        if (adjusting) return
        adjusting = true
        val other = if (changed === x) y!! else x!!
        val extent = if (changed === x) changed.extent * ratio else changed.extent / ratio
        other.setValue(other.start + (other.extent - extent) / 2, extent)
        adjusting = false
    }
}
