// Stand-in for the maker's Swing scatter plot library, written from this project's callers.
package com.daltevex.high_d.scatterplot.swing

import com.daltevex.common.selection.MutableSingleSelection
import com.daltevex.common.selection.SingleSelectionEvent
import com.daltevex.common.selection.SingleSelectionListener
import com.daltevex.high_d.axis.AxisModel
import com.daltevex.high_d.axis.group.AxisGroupModel
import java.awt.Dimension
import javax.swing.AbstractListModel
import javax.swing.ComboBoxModel
import javax.swing.JComboBox
import javax.swing.JScrollPane
import javax.swing.SwingUtilities
import javax.swing.plaf.basic.ComboPopup
import kotlin.math.max

open class WideComboBox<E> : JComboBox<E>() {
    private var layingOut = false

    override fun doLayout() {
        layingOut = true
        try {
            super.doLayout()
        } finally {
            layingOut = false
        }
    }

    override fun getSize(): Dimension {
        val size = super.getSize()
        val list = (ui?.getAccessibleChild(this, 0) as? ComboPopup)?.list
        if (!layingOut && list != null) {
            val scroller = SwingUtilities.getAncestorOfClass(JScrollPane::class.java, list) as? JScrollPane
            val bar = if (itemCount > maximumRowCount) scroller?.verticalScrollBar?.preferredSize?.width ?: 0 else 0
            size.width = max(size.width, list.preferredSize.width + bar + insets.left + insets.right)
        }
        return size
    }
}

@Suppress("UNCHECKED_CAST")
class AxisSelectionComboBoxModel @JvmOverloads constructor(
    selection: MutableSingleSelection<out AxisModel<*, *>>,
    private val group: AxisGroupModel<*, *>,
    private val withNone: Boolean = false,
) : AbstractListModel<AxisModel<*, *>?>(), ComboBoxModel<AxisModel<*, *>?> {
    private val selection = selection as MutableSingleSelection<AxisModel<*, *>>

    init {
        this.selection.addSingleSelectionListener(object : SingleSelectionListener<AxisModel<*, *>> {
            override fun selectionChanged(event: SingleSelectionEvent<AxisModel<*, *>>) = fireContentsChanged(this@AxisSelectionComboBoxModel, -1, -1)
        })
    }

    private fun items(): List<AxisModel<*, *>?> = if (withNone) listOf(null) + group.axisModels else group.axisModels

    override fun getSize() = items().size

    override fun getElementAt(index: Int) = items()[index]

    override fun getSelectedItem(): Any? = selection.selected

    override fun setSelectedItem(item: Any?) = selection.setSelected(item as AxisModel<*, *>?)
}
