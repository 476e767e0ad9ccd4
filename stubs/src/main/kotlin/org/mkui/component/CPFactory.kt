// Stand-in for the maker's cross-platform component library, written from this project's callers.
package org.mkui.component

import com.daltevex.common.selection.MutableSingleSelection
import com.daltevex.common.selection.SingleSelectionEvent
import com.daltevex.common.selection.SingleSelectionListener
import javax.swing.JComboBox
import org.mkui.component.panel.CPFillMiddlePanel
import org.mkui.component.panel.CPVerticalFillMiddlePanel

interface CPInteractiveComponent : CPComponent

open class CPFactory {
    open fun createVerticalFillMiddlePanel(): CPVerticalFillMiddlePanel = CPVerticalFillMiddlePanel()

    open fun createFillMiddlePanel(): CPFillMiddlePanel = CPFillMiddlePanel()

    open fun <T> createComboBox(selection: MutableSingleSelection<T>, items: List<T>): CPComponent {
        val box = ComboBox(items)
        box.selectedItem = selection.selected
        @Suppress("UNCHECKED_CAST")
        box.addActionListener { selection.setSelected(box.selectedItem as T?) }
        selection.addSingleSelectionListener(object : SingleSelectionListener<T> {
            override fun selectionChanged(event: SingleSelectionEvent<T>) {
                box.selectedItem = selection.selected
            }
        })
        return box
    }

    private class ComboBox(items: List<*>) : JComboBox<Any?>(items.toTypedArray()), CPComponent {
        override fun getNativeComponent(): Any = this
    }

    companion object {
        @get:JvmName("instance")
        val instance: CPFactory = CPFactory()

        fun getInstance(): CPFactory = instance
    }
}
