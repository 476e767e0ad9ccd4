// Stand-in for the maker's Swing data frame library, written from this project's callers.
package com.daltevex.molap.dataframe.java

import org.molap.dataframe.AbstractDataFrame
import org.molap.dataframe.Index
import org.molap.dataframe.ListIndex
import javax.swing.event.TableModelEvent
import javax.swing.table.TableModel
import kotlin.reflect.KClass

class TableModelDataFrame(private val model: TableModel) : AbstractDataFrame<Int, String, Any?>() {
    private var columns = columnNames()

    init {
        model.addTableModelListener { event ->
            if (event.firstRow == TableModelEvent.HEADER_ROW) {
                columns = columnNames()
            }
            fireDataFrameChanged()
        }
    }

    private fun columnNames() = ListIndex((0 until model.columnCount).map { model.getColumnName(it) })

    override val rowIndex = object : Index<Int> {
        override val size: Int
            get() = model.rowCount

        override fun getKey(address: Int) = address

        override fun getAddress(key: Int) = key
    }
    override val columnIndex: Index<String>
        get() = columns

    override fun getValueAt(row: Int, column: String): Any? = model.getValueAt(row, columns.getAddress(column))

    override fun getColumnName(column: String) = column

    override fun getColumnClass(column: String): KClass<*> = model.getColumnClass(columns.getAddress(column)).kotlin
}
