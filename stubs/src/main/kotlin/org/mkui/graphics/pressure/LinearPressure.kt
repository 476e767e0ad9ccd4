// Stand-in for the maker's density library, written from this project's callers.
package org.mkui.graphics.pressure

import kotlin.math.roundToInt

class LinearPressure {
    fun getColorIndex(density: Double, colorCount: Int): Int = ((colorCount - 1) * density.coerceIn(0.0, 1.0)).roundToInt()
}
