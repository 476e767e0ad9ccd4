// Stand-in for the maker's helper library, written from this project's callers.
package com.daltevex.helper

import java.util.Random
import javax.swing.table.DefaultTableModel
import javax.swing.table.TableModel

object TableHelper {
    @JvmStatic
    fun createRandomTableModel(numericColumns: Int, rows: Int, names: Int): TableModel {
        val random = Random()
        val columnNames = listOf("Name") + (1..numericColumns).map { "Column $it" }
        val data = Array(rows) { row ->
            Array<Any?>(numericColumns + 1) { if (it == 0) "Name ${row % names + 1}" else random.nextDouble() * 1000 }
        }
        return object : DefaultTableModel(data, columnNames.toTypedArray()) {
            override fun getColumnClass(column: Int): Class<*> = if (column == 0) String::class.java else Double::class.javaObjectType
        }
    }
}
