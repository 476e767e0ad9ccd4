// Stand-in for the maker's cross-platform panel library, written from this project's callers.
package org.mkui.component.panel

import java.awt.BorderLayout
import java.awt.Component
import javax.swing.JPanel
import org.mkui.component.CPComponent

open class CPFillMiddlePanel : JPanel(BorderLayout()), CPComponent {
    fun setWest(component: CPComponent?) = place(component, BorderLayout.WEST)

    fun setEast(component: CPComponent?) = place(component, BorderLayout.EAST)

    override fun getNativeComponent(): Any = this
}

open class CPVerticalFillMiddlePanel : JPanel(BorderLayout()), CPComponent {
    fun setNorth(component: CPComponent?) = place(component, BorderLayout.NORTH)

    fun setSouth(component: CPComponent?) = place(component, BorderLayout.SOUTH)

    fun setCenter(component: CPComponent?) = place(component, BorderLayout.CENTER)

    override fun getNativeComponent(): Any = this
}

private fun JPanel.place(component: CPComponent?, position: String) {
    (layout as BorderLayout).getLayoutComponent(position)?.let { remove(it) }
    component?.let { add(it.getNativeComponent() as Component, position) }
    revalidate()
    repaint()
}
