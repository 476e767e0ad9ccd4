// Stand-in for the maker's geometry library, written from this project's callers.
package org.mkui.geom

interface PathIterator {
    val isDone: Boolean
    fun currentSegment(coords: FloatArray): Int
    fun next()
}

interface Shape {
    fun getPathIterator(): PathIterator
}

class Point(val x: Double, val y: Double) {
    constructor(x: Int, y: Int) : this(x.toDouble(), y.toDouble())
}

class Rectangle(val x: Int, val y: Int, val width: Int, val height: Int)

object Line2D {
    fun ptSegDist(x1: Double, y1: Double, x2: Double, y2: Double, px: Double, py: Double): Double =
        java.awt.geom.Line2D.ptSegDist(x1, y1, x2, y2, px, py)
}
