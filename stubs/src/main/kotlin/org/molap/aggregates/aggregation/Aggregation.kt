// Stand-in for the maker's aggregation library, written from this project's callers.
package org.molap.aggregates.aggregation

import org.molap.dataframe.DataFrame
import org.molap.dataframe.DataFrameColumn
import org.molap.series.AbstractTimeSeries
import java.util.Date
import kotlin.time.Instant

abstract class Aggregation(val name: String) {
    abstract fun <R, C> evaluate(dataFrame: DataFrame<R, C, *>, rows: List<R>): Any?
}

class FirstAggregation(private val column: Any?, name: String) : Aggregation(name) {
    fun `as`(name: String): Aggregation = FirstAggregation(column, name)

    @Suppress("UNCHECKED_CAST")
    override fun <R, C> evaluate(dataFrame: DataFrame<R, C, *>, rows: List<R>): Any? =
        rows.firstOrNull()?.let { dataFrame.getValueAt(it, column as C) }
}

class TimeSeriesAggregation(private val x: DataFrameColumn<*, *, *>, private val y: DataFrameColumn<*, *, *>) : Aggregation(y.name) {
    @Suppress("UNCHECKED_CAST")
    override fun <R, C> evaluate(dataFrame: DataFrame<R, C, *>, rows: List<R>): Any? {
        val x = x as DataFrameColumn<R, *, *>
        val y = y as DataFrameColumn<R, *, *>
        return RowsTimeSeries(rows.map { row -> numberOf(x[row])?.toLong() ?: error("Not a time: ${x[row]}") }, rows.map { y[it] })
    }
}

private class RowsTimeSeries(private val times: List<Long>, private val values: List<Any?>) : AbstractTimeSeries<Int, Any?>() {
    private val minTime = times.min()
    private val maxTime = times.max()

    override fun getMinTime() = minTime

    override fun getMaxTime() = maxTime

    override fun size() = values.size

    override fun keys(): Iterable<Int> = values.indices

    override fun get(key: Int) = values[key]

    override fun getAbsoluteTime(key: Int) = times[key]

    override fun getRelativeTime(key: Int) = times[key] - minTime

    override fun getSequantialTime(key: Int) = key.toLong()

    override fun toString() = "${values.size} events"
}

internal fun numberOf(value: Any?): Number? = when (value) {
    is Number -> value
    is Instant -> value.toEpochMilliseconds()
    is java.time.Instant -> value.toEpochMilli()
    is Date -> value.time
    else -> null
}
