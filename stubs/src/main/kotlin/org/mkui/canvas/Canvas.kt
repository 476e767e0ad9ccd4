// Stand-in for the maker's canvas library, written from this project's callers.
package org.mkui.canvas

import com.daltevex.common.properties.MutableProperty
import com.daltevex.common.properties.PropertyEvent
import com.daltevex.common.properties.PropertyListener
import com.daltevex.common.properties.SimpleMutableProperty
import com.daltevex.igraphics.swing.SwingIGraphics
import java.awt.Color
import java.awt.Graphics
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.event.ComponentAdapter
import java.awt.event.ComponentEvent
import java.awt.event.KeyAdapter
import java.awt.event.MouseAdapter
import java.util.concurrent.CopyOnWriteArrayList
import javax.swing.JComponent
import org.mkui.color.MkColor
import org.mkui.component.CPInteractiveComponent
import org.mkui.geom.Rectangle
import org.mkui.graphics.AbstractIDrawing
import org.mkui.graphics.IGraphics
import org.mkui.graphics.pressure.LinearPressure
import org.mkui.palette.Palette
import java.awt.event.KeyEvent as AwtKeyEvent
import java.awt.event.MouseEvent as AwtMouseEvent
import java.awt.event.MouseWheelEvent as AwtMouseWheelEvent

interface CanvasListener {
    fun sizeChange(width: Int, height: Int)
}

class KeyEvent(val keyCode: Int)

interface KeyListener {
    fun keyTyped(event: KeyEvent)
    fun keyPressed(event: KeyEvent)
    fun keyReleased(event: KeyEvent)
}

interface MouseListener {
    fun mouseClicked(event: MouseEvent)
    fun mousePressed(event: MouseEvent)
    fun mouseReleased(event: MouseEvent)
    fun mouseEntered(event: MouseEvent)
    fun mouseExited(event: MouseEvent)
}

interface MouseMotionListener {
    fun mouseDragged(event: MouseEvent)
    fun mouseMoved(event: MouseEvent)
}

interface MouseWheelListener {
    fun mouseWheelMoved(event: MouseWheelEvent)
}

interface PaletteProvider {
    val palette: Palette
}

enum class Rendering {
    AlphaBlended
}

class CPCanvas : JComponent(), CPInteractiveComponent {
    val showTiming: MutableProperty<Boolean> = SimpleMutableProperty(false)

    private class Layer(val drawing: AbstractIDrawing, val graphics: (Graphics2D) -> IGraphics)

    private val layers = CopyOnWriteArrayList<Layer>()
    private val canvasListeners = CopyOnWriteArrayList<CanvasListener>()
    private val mouseListeners = CopyOnWriteArrayList<MouseListener>()
    private val motionListeners = CopyOnWriteArrayList<MouseMotionListener>()
    private val wheelListeners = CopyOnWriteArrayList<MouseWheelListener>()
    private val keyListeners = CopyOnWriteArrayList<KeyListener>()

    init {
        isFocusable = true
        showTiming.addPropertyListener(object : PropertyListener<Boolean> {
            override fun propertyChanged(event: PropertyEvent<Boolean>) = repaint()
        })
        addComponentListener(object : ComponentAdapter() {
            override fun componentResized(e: ComponentEvent) = canvasListeners.forEach { it.sizeChange(width, height) }
        })
        val mouse = object : MouseAdapter() {
            override fun mouseClicked(e: AwtMouseEvent) = MouseEvent(e).let { m -> mouseListeners.forEach { it.mouseClicked(m) } }

            override fun mousePressed(e: AwtMouseEvent) {
                requestFocusInWindow()
                MouseEvent(e).let { m -> mouseListeners.forEach { it.mousePressed(m) } }
            }

            override fun mouseReleased(e: AwtMouseEvent) = MouseEvent(e).let { m -> mouseListeners.forEach { it.mouseReleased(m) } }
            override fun mouseEntered(e: AwtMouseEvent) = MouseEvent(e).let { m -> mouseListeners.forEach { it.mouseEntered(m) } }
            override fun mouseExited(e: AwtMouseEvent) = MouseEvent(e).let { m -> mouseListeners.forEach { it.mouseExited(m) } }
            override fun mouseDragged(e: AwtMouseEvent) = MouseEvent(e).let { m -> motionListeners.forEach { it.mouseDragged(m) } }
            override fun mouseMoved(e: AwtMouseEvent) = MouseEvent(e).let { m -> motionListeners.forEach { it.mouseMoved(m) } }
            override fun mouseWheelMoved(e: AwtMouseWheelEvent) = MouseWheelEvent(e).let { m -> wheelListeners.forEach { it.mouseWheelMoved(m) } }
        }
        super.addMouseListener(mouse)
        super.addMouseMotionListener(mouse)
        super.addMouseWheelListener(mouse)
        super.addKeyListener(object : KeyAdapter() {
            override fun keyTyped(e: AwtKeyEvent) = KeyEvent(e.keyCode).let { k -> keyListeners.forEach { it.keyTyped(k) } }
            override fun keyPressed(e: AwtKeyEvent) = KeyEvent(e.keyCode).let { k -> keyListeners.forEach { it.keyPressed(k) } }
            override fun keyReleased(e: AwtKeyEvent) = KeyEvent(e.keyCode).let { k -> keyListeners.forEach { it.keyReleased(k) } }
        })
    }

    override fun getNativeComponent(): Any = this

    fun addCanvasListener(listener: CanvasListener) {
        canvasListeners += listener
    }

    fun addMouseListener(listener: MouseListener) {
        mouseListeners += listener
    }

    fun addMouseMotionListener(listener: MouseMotionListener) {
        motionListeners += listener
    }

    fun addMouseWheelListener(listener: MouseWheelListener) {
        wheelListeners += listener
    }

    fun addKeyListener(listener: KeyListener) {
        keyListeners += listener
    }

    fun addLayer(drawing: AbstractIDrawing) = install(Layer(drawing) { SwingIGraphics(it) })

    fun addDensityLayer(rendering: Rendering, drawing: AbstractIDrawing, pressure: LinearPressure, paletteProvider: PaletteProvider) =
        install(Layer(drawing) { g ->
            val palette = paletteProvider.palette
            val color = palette.getColorAt(pressure.getColorIndex(1.0, palette.colorCount))
            g.color = (if (rendering == Rendering.AlphaBlended) color.copy(alpha = color.alpha / 2) else color).getNativeColor()
            object : SwingIGraphics(g) {
                override fun setColor(color: MkColor) {}
            }
        })

    private fun install(layer: Layer) {
        layers += layer
        layer.drawing.canvases += this
        repaint()
    }

    fun removeAllLayers() {
        layers.forEach { it.drawing.canvases -= this }
        layers.clear()
        repaint()
    }

    fun refresh() = repaint()

    fun redraw() = repaint()

    override fun paintComponent(g: Graphics) {
        val start = System.nanoTime()
        val c = g.clipBounds ?: java.awt.Rectangle(0, 0, width, height)
        val clip = Rectangle(c.x, c.y, c.width, c.height)
        for (layer in layers) {
            if (layer.drawing.isActive()) {
                val g2 = g.create() as Graphics2D
                try {
                    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON)
                    layer.drawing.draw(layer.graphics(g2), null, width.toDouble(), height.toDouble(), clip)
                } finally {
                    g2.dispose()
                }
            }
        }
        if (showTiming.value) {
            g.color = Color.GRAY
            g.drawString("Canvas: %.1f ms".format((System.nanoTime() - start) / 1e6), 4, height - 4)
        }
    }
}
