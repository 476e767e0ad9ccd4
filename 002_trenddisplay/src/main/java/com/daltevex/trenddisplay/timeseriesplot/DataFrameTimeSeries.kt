/*
 * Presents one column of a data frame as a time series keyed by row, reading each row's time from
 * a second column and converting it to epoch milliseconds. The constructor scans every row once to
 * fix the minimum and maximum time. Relative times are offsets from that minimum, and sequential
 * times are row positions in the frame's index.
 */
package com.daltevex.trenddisplay.timeseriesplot

import kotlin.reflect.KClass
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toInstant
import org.molap.dataframe.DataFrame
import org.molap.series.AbstractTimeSeries
import org.molap.series.TimeSeries

/**
 * A [TimeSeries] backed by a [DataFrame]
 */
class DataFrameTimeSeries<R, C, V>(private val dataFrame: DataFrame<R, C, V>, private val time: C, private val value: C) : AbstractTimeSeries<R, V>(), TimeSeries<R, V> {

    /**
     * These are set only during construction, so rows added or changed later do not move them; an
     * empty frame leaves both at 0.
     */
    private var minTime = 0L
    private var maxTime = 0L
    init {
        dataFrame.rows().forEachIndexed { i, key ->
            val t = getAbsoluteTime(key)
            // The first row sets both the minimum and the maximum.
            if (i == 0 || t > maxTime) {
                maxTime = t
            }
            if (i == 0 || t < minTime) {
                minTime = t
            }
        }
    }

    /**
     * LocalDateTime values are placed in the system default zone, while LocalDate values are taken
     * at UTC midnight. Any other value must be a Number and is used as it is.
     */
    override fun getAbsoluteTime(key: R): Long {
        return when (val v = dataFrame.getValueAt(key, time)) {
            is Instant -> v.toEpochMilliseconds()
            is LocalDateTime -> v.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
            is LocalDate -> v.atStartOfDayIn(TimeZone.UTC).toEpochMilliseconds()
            else -> (v as Number).toLong()
        }
    }

    /**
     * Example: with a minimum of 1000 and a row time of 1500, this returns 500.
     */
    override fun getRelativeTime(key: R): Long {
        return getAbsoluteTime(key) - minTime
    }

    override fun getSequantialTime(key: R): Long {
        return dataFrame.rowIndex.getAddress(key).toLong()
    }

    fun getName(): Any? = value

    override fun get(key: R): V = dataFrame.getValueAt(key, value)

    fun getKey(i: Int): R = dataFrame.rowIndex.getKey(i)

    override fun size(): Int = dataFrame.rowIndex.size

    fun getAddress(key: R): Int = dataFrame.rowIndex.getAddress(key)

    override fun getMinTime(): Long = minTime

    override fun getMaxTime(): Long = maxTime

    override fun keys(): Iterable<R> = dataFrame.rowIndex.keys()

    val type: KClass<*>
        get() = dataFrame.getColumnClass(value)
}
