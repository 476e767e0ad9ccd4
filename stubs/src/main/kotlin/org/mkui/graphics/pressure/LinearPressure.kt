// Stand-in for the maker's density library, written from this project's callers.
package org.mkui.graphics.pressure

import kotlin.math.roundToInt

/** Maps a density between 0 and 1 linearly onto the palette, 1 giving its last colour. */
class LinearPressure {
    fun getColorIndex(density: Double, colorCount: Int): Int = ((colorCount - 1) * density.coerceIn(0.0, 1.0)).roundToInt()
}
