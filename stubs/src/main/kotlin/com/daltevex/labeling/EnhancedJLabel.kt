// Stand-in for the maker's labeling library, written from this project's callers.
package com.daltevex.labeling

import java.awt.AlphaComposite
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.Rectangle
import javax.swing.JLabel
import javax.swing.SwingUtilities

interface EnhancedLabel {
    enum class Effect { Outline }
}

class EnhancedJLabel : JLabel(), EnhancedLabel {
    var effect: EnhancedLabel.Effect? = null
    var effectOpacity = 1f

    override fun paintComponent(g: Graphics) {
        val text = text
        if (effect == EnhancedLabel.Effect.Outline && !text.isNullOrEmpty()) {
            val g2 = g.create() as Graphics2D
            val metrics = g2.getFontMetrics(font)
            val textBounds = Rectangle()
            SwingUtilities.layoutCompoundLabel(
                this, metrics, text, icon, verticalAlignment, horizontalAlignment, verticalTextPosition, horizontalTextPosition,
                Rectangle(insets.left, insets.top, width - insets.left - insets.right, height - insets.top - insets.bottom), Rectangle(), textBounds, iconTextGap
            )
            g2.font = font
            g2.color = background
            g2.composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, effectOpacity)
            for (dx in -1..1) for (dy in -1..1) {
                if (dx != 0 || dy != 0) g2.drawString(text, textBounds.x + dx, textBounds.y + metrics.ascent + dy)
            }
            g2.dispose()
        }
        super.paintComponent(g)
    }
}
