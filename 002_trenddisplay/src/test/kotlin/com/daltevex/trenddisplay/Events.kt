/*
 * Test fixtures for TrendDisplayLogic: seven out-of-order events, a data frame over them, and a
 * builder for a logic with optional time and id columns. Helpers read a master row's per-column
 * series back as plain lists of times and values.
 */
package com.daltevex.trenddisplay

import com.daltevex.molap.dataframe.java.TableModelDataFrame
import javax.swing.table.DefaultTableModel
import org.mkui.colormap.ColorMapFactory
import org.mkui.component.CPFactory
import org.mkui.palette.PaletteFactory
import org.molap.dataframe.DataFrame
import org.molap.series.TimeSeries

/** Events of three ids, out of order: a at times 1, 2, 3; b at 1, 3; c at 1, 5. */
val EVENTS = listOf(
    listOf("b", 3.0, 30.0, 1.0), listOf("a", 2.0, 20.0, 2.0), listOf("c", 1.0, 100.0, 3.0), listOf("a", 1.0, 10.0, 4.0),
    listOf("b", 1.0, 5.0, 5.0), listOf("a", 3.0, 35.0, 6.0), listOf("c", 5.0, 50.0, 7.0),
)

/** A frame over a TableModel with the columns Name (String), Time, Value and Size (Double). */
@Suppress("UNCHECKED_CAST")
fun eventFrame(rows: List<List<Any?>> = EVENTS): DataFrame<Int, String, Any> {
    // Each row list becomes an Object array so that DefaultTableModel can hold it.
    val model = object : DefaultTableModel(rows.map { it.toTypedArray() }.toTypedArray(), arrayOf<Any>("Name", "Time", "Value", "Size")) {
        // Column 0 is String and the rest are Double, so Time, Value and Size read as numbers.
        override fun getColumnClass(column: Int): Class<*> = if (column == 0) String::class.java else java.lang.Double::class.java
    }
    return TableModelDataFrame(model) as DataFrame<Int, String, Any>
}

fun logicOf(dataFrame: DataFrame<Int, String, Any> = eventFrame(), time: String? = null, id: String? = null): TrendDisplayLogic<Int, String, Any> {
    val settings = TrendDisplaySettings<String>()
    // A null argument leaves that setting at its default.
    time?.let { settings.time.value = it }
    id?.let { settings.id.value = it }
    return TrendDisplayLogic(dataFrame, settings, CPFactory.getInstance(), ColorMapFactory(PaletteFactory.getInstance()))
}

@Suppress("UNCHECKED_CAST")
fun TrendDisplayLogic<*, *, *>.series(index: Int, column: String) = masterDataFrame.getValueAt(masterDataFrame.getRowKey(index), column) as TimeSeries<Int, Any?>

/**
 * Each key is mapped through getTime in the given mode, which is Absolute by default.
 */
fun TimeSeries<Int, *>.times(mode: TimeSeries.TimeMode = TimeSeries.TimeMode.Absolute) = keys().map { getTime(mode, it) }

fun TimeSeries<Int, *>.values() = keys().map { get(it) }
