// Stand-in for the maker's plot library, written from this project's callers.
package com.daltevex.plot

import com.daltevex.plot.guide.Guide
import com.daltevex.plot.guide.OneDScreenTransformAxisGuide
import java.awt.Component
import java.awt.Dimension
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.GridBagConstraints
import java.awt.GridBagLayout
import java.awt.Insets
import javax.swing.Box
import javax.swing.JComponent
import javax.swing.JPanel
import org.mkui.component.CPComponent

class SwingAxisPlotPanel(xGuide: Guide, yGuide: Guide) : AxisPlotPanel, CPComponent {
    private val panel = JPanel(GridBagLayout())
    val leftYAxisContainer: JComponent = AxisStrip(yGuide as OneDScreenTransformAxisGuide)
    val bottomTimeAxisContainer: JComponent = AxisStrip(xGuide as OneDScreenTransformAxisGuide)
    private val top = Box.createVerticalBox()
    private val right = Box.createHorizontalBox()
    private var showTop = false
    private var topVisible = false
    private var showLeft = true
    private var leftVisible = true

    override val component: CPComponent
        get() = this

    init {
        place(top, 1, 0, GridBagConstraints.HORIZONTAL)
        place(leftYAxisContainer, 0, 1, GridBagConstraints.VERTICAL)
        place(right, 2, 1, GridBagConstraints.VERTICAL)
        place(bottomTimeAxisContainer, 1, 2, GridBagConstraints.HORIZONTAL)
        setRightAxisVisible(false)
        update()
    }

    private fun place(c: Component, x: Int, y: Int, fill: Int, weight: Double = 0.0) =
        panel.add(c, GridBagConstraints(x, y, 1, 1, weight, weight, GridBagConstraints.CENTER, fill, Insets(0, 0, 0, 0), 0, 0))

    override fun getNativeComponent(): JComponent = panel

    fun addComponent(component: JComponent) = place(component, 1, 1, GridBagConstraints.BOTH, 1.0)

    fun addTopTimeAxisComponent(component: JComponent) {
        top.add(component)
        panel.revalidate()
    }

    fun addRightYAxisComponent(component: JComponent) {
        right.add(component)
        panel.revalidate()
    }

    fun setShowTopTimeAxis(show: Boolean) {
        showTop = show
        update()
    }

    fun setTopAxisVisible(visible: Boolean) {
        topVisible = visible
        update()
    }

    fun setShowLeftYAxis(show: Boolean) {
        showLeft = show
        update()
    }

    fun setLeftAxisVisible(visible: Boolean) {
        leftVisible = visible
        update()
    }

    fun setRightAxisVisible(visible: Boolean) {
        right.isVisible = visible
        panel.revalidate()
    }

    private fun update() {
        top.isVisible = showTop && topVisible
        leftYAxisContainer.isVisible = showLeft && leftVisible
        panel.revalidate()
    }

    fun repaintAxes() {
        for (strip in listOf(leftYAxisContainer, bottomTimeAxisContainer)) {
            strip.revalidate()
            strip.repaint()
        }
    }

    private class AxisStrip(private val guide: OneDScreenTransformAxisGuide) : JComponent() {
        override fun getPreferredSize(): Dimension =
            if (guide.type == Guide.Type.Left) Dimension(guide.thickness(), 0) else Dimension(0, guide.thickness())

        override fun paintComponent(g: Graphics) {
            if (isOpaque) {
                g.color = background
                g.fillRect(0, 0, width, height)
            }
            g.color = foreground
            guide.drawAxis(g as Graphics2D, size)
        }
    }
}
