// Stand-in for the maker's Swing table library, written from this project's callers.
package com.daltevex.high_d.table.swing

import com.daltevex.common.filter.FilterEvent
import com.daltevex.common.filter.FilterListener
import com.daltevex.common.selection.SelectionEvent
import com.daltevex.common.selection.SelectionListener
import com.daltevex.high_d.table.Table
import java.awt.Color
import javax.swing.JComponent
import javax.swing.JScrollPane
import javax.swing.JTable
import javax.swing.SwingUtilities
import javax.swing.table.AbstractTableModel
import org.mkui.visual.Visual
import org.molap.dataframe.DataFrame
import org.molap.dataframe.DataFrameEvent
import org.molap.dataframe.DataFrameListener

class SwingTable<R, K>(private val dataFrame: DataFrame<R, K, *>, private val visual: Visual<R, K>) : Table<JComponent, Color, Any, R, K, Any> {
    private var rows: List<R> = emptyList()
    private var columns: List<K> = emptyList()
    private var syncing = false
    private val model = object : AbstractTableModel() {
        override fun getRowCount() = rows.size

        override fun getColumnCount() = columns.size

        override fun getColumnName(column: Int) = dataFrame.getColumnName(columns[column])

        override fun getColumnClass(column: Int): Class<*> = dataFrame.getColumnClass(columns[column]).javaObjectType

        override fun getValueAt(row: Int, column: Int): Any? = dataFrame.getValueAt(rows[row], columns[column])
    }
    private val table = JTable(model)
    private val scrollPane = JScrollPane(table)

    init {
        table.selectionModel.addListSelectionListener { e ->
            if (!e.valueIsAdjusting) sync { visual.selection.setSelectedIterable(table.selectedRows.map { rows[it] }) }
        }
        dataFrame.addDataFrameListener(object : DataFrameListener<R, K> {
            override fun dataFrameChanged(event: DataFrameEvent<R, K>) = onEdt(::refresh)
        })
        visual.filter.addFilterListener(object : FilterListener<R> {
            override fun filterChanged(event: FilterEvent<R>) = onEdt(::refresh)
        })
        visual.selection.addSelectionListener(object : SelectionListener<R> {
            override fun selectionChanged(event: SelectionEvent<R>) = onEdt(::select)
        })
        refresh()
    }

    override fun getNativeComponent(): JComponent = scrollPane

    private fun onEdt(action: () -> Unit) = if (SwingUtilities.isEventDispatchThread()) action() else SwingUtilities.invokeLater(Runnable(action))

    private fun sync(block: () -> Unit) {
        if (!syncing) {
            syncing = true
            try {
                block()
            } finally {
                syncing = false
            }
        }
    }

    private fun refresh() = sync {
        val keys = dataFrame.columnIndex.keys().toList()
        rows = dataFrame.rows().filter { !visual.filter.isFiltered(it) }
        if (keys != columns) {
            columns = keys
            model.fireTableStructureChanged()
        } else {
            model.fireTableDataChanged()
        }
        selectRows()
    }

    private fun select() = sync(::selectRows)

    private fun selectRows() {
        val selection = table.selectionModel
        selection.valueIsAdjusting = true
        selection.clearSelection()
        rows.forEachIndexed { i, row -> if (visual.selection.isSelected(row)) selection.addSelectionInterval(i, i) }
        selection.valueIsAdjusting = false
    }
}
