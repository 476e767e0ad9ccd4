// Stand-in for the maker's Swing graphics library, written from this project's callers.
package com.daltevex.igraphics.swing

import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics2D

class SwingITiming(private val name: String) {
    private var start = 0L
    private var millis = 0L

    fun start() {
        start = System.nanoTime()
    }

    fun end() {
        millis = (System.nanoTime() - start) / 1_000_000
    }

    fun draw(g: Graphics2D, size: Dimension, y: Int) {
        val text = "$name: $millis ms"
        val g2 = g.create() as Graphics2D
        g2.color = Color.GRAY
        g2.drawString(text, size.width - g2.fontMetrics.stringWidth(text) - 4, y + g2.fontMetrics.ascent)
        g2.dispose()
    }
}
