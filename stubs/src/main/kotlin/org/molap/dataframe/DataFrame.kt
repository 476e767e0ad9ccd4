// Stand-in for the maker's data frame library, written from this project's callers.
package org.molap.dataframe

import org.molap.aggregates.aggregation.Aggregation
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass

interface Index<K> {
    val size: Int
    fun getKey(address: Int): K
    fun getAddress(key: K): Int
    fun keys(): Iterable<K> = (0 until size).map { getKey(it) }
}

class ListIndex<K>(private val keys: List<K>) : Index<K> {
    private val addresses = HashMap<K, Int>().also { map -> keys.forEachIndexed { i, key -> map[key] = i } }

    override val size: Int
        get() = keys.size

    override fun getKey(address: Int): K = keys[address]

    override fun getAddress(key: K): Int = addresses[key] ?: -1

    override fun keys(): Iterable<K> = keys
}

class DataFrameColumn<R, C, out V>(private val dataFrame: DataFrame<R, C, V>, private val key: C) {
    val name: String
        get() = dataFrame.getColumnName(key)

    operator fun get(row: R): V = dataFrame.getValueAt(row, key)
}

class DataFrameEvent<R, C>(private val dataFrame: DataFrame<R, C, *>) {
    override fun toString() = "DataFrameEvent(${dataFrame::class.simpleName}: $dataFrame, ${dataFrame.columnIndex.size} columns)"
}

interface DataFrameListener<R, C> {
    fun dataFrameChanged(event: DataFrameEvent<R, C>)
}

interface DataFrame<R, C, out V> {
    val rowIndex: Index<R>
    val columnIndex: Index<C>

    val rowCount: Int
        get() = rowIndex.size

    fun rows(): Iterable<R> = rowIndex.keys()

    fun getRowKey(index: Int): R = rowIndex.getKey(index)

    fun getRowAddress(row: R): Int = rowIndex.getAddress(row)

    fun getValueAt(row: R, column: C): V

    fun getColumnName(column: C): String

    fun getColumnClass(column: C): KClass<*>

    fun getColumn(column: C): DataFrameColumn<R, C, V>? = if (columnIndex.getAddress(column) >= 0) DataFrameColumn(this, column) else null

    fun addDataFrameListener(listener: DataFrameListener<R, C>)

    fun aggregate(filter: Boolean, vararg aggregations: Aggregation): AggregateDataFrame<R, C> =
        AggregateDataFrame(this, filter, aggregations.toList(), emptyList())
}

abstract class AbstractDataFrame<R, C, out V> : DataFrame<R, C, V> {
    private val listeners = CopyOnWriteArrayList<DataFrameListener<R, C>>()

    override fun addDataFrameListener(listener: DataFrameListener<R, C>) {
        listeners += listener
    }

    protected fun fireDataFrameChanged() {
        val event = DataFrameEvent(this)
        for (listener in listeners) {
            listener.dataFrameChanged(event)
        }
    }

    override fun toString() = "$rowCount rows"
}

internal class RowsDataFrame<R, C, V>(private val source: DataFrame<R, C, V>, rows: List<R>) : AbstractDataFrame<R, C, V>() {
    override val rowIndex = ListIndex(rows)
    override val columnIndex: Index<C>
        get() = source.columnIndex

    override fun getValueAt(row: R, column: C): V = source.getValueAt(row, column)

    override fun getColumnName(column: C) = source.getColumnName(column)

    override fun getColumnClass(column: C) = source.getColumnClass(column)
}

class DelegatedDataFrame<R, C, V> : AbstractDataFrame<R, C, V>() {
    private var delegate: DataFrame<R, C, V>? = null

    fun setDelegate(delegate: DataFrame<R, C, V>) {
        this.delegate = delegate
        fireDataFrameChanged()
    }

    override val rowIndex: Index<R>
        get() = delegate?.rowIndex ?: ListIndex(emptyList())
    override val columnIndex: Index<C>
        get() = delegate?.columnIndex ?: ListIndex(emptyList())

    override fun getValueAt(row: R, column: C): V = checkNotNull(delegate) { "No delegate" }.getValueAt(row, column)

    override fun getColumnName(column: C) = checkNotNull(delegate) { "No delegate" }.getColumnName(column)

    override fun getColumnClass(column: C) = checkNotNull(delegate) { "No delegate" }.getColumnClass(column)

    fun printSchema() {
        println("Schema (${columnIndex.size} columns):")
        for (column in columnIndex.keys()) {
            println("  ${getColumnName(column)}: ${getColumnClass(column).simpleName}")
        }
    }
}

enum class SortOrder { ASCENDING, DESCENDING }

class SingleSortKey<out C>(val column: C, val order: SortOrder)

@Suppress("UNCHECKED_CAST")
internal val valueOrder = Comparator<Any> { a, b ->
    if (a is Number && b is Number) a.toDouble().compareTo(b.toDouble()) else (a as Comparable<Any>).compareTo(b)
}

fun <R, C, V> DataFrame<R, C, V>.orderRows(vararg keys: SingleSortKey<C>): DataFrame<R, C, V> {
    val order = keys.map { key ->
        val byValue = compareBy<R, Any?>(nullsFirst(valueOrder)) { getValueAt(it, key.column) }
        if (key.order == SortOrder.DESCENDING) byValue.reversed() else byValue
    }.reduce { first, next -> first.then(next) }
    return RowsDataFrame(this, rows().sortedWith(order))
}
