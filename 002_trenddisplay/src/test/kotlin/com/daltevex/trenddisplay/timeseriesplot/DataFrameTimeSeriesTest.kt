/*
 * Checks the doubles a DataFrameTimeSeries gives for number, Instant and LocalDate times in
 * absolute, relative and sequential mode, and its minimum and maximum time.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.trenddisplay.eventFrame
import com.daltevex.trenddisplay.times
import kotlin.time.Instant
import kotlinx.datetime.LocalDate
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.molap.series.TimeSeries
import org.molap.series.TimeSeries.TimeMode

class DataFrameTimeSeriesTest {
    private fun series(vararg times: Any): TimeSeries<Int, Any> = DataFrameTimeSeries(eventFrame(times.mapIndexed { i, t -> listOf("a", t, i * 10.0, 0.0) }), "Time", "Value")

    /**
     * Gathers the three modes, then minTime and maxTime as doubles, so that one assertEquals
     * checks all four.
     */
    private fun TimeSeries<Int, *>.allModes() = listOf(times(TimeMode.Absolute), times(TimeMode.Relative), times(TimeMode.Sequential), listOf(minTime.toDouble(), maxTime.toDouble()))

    @Test
    fun numberTimesInTheThreeModes() {
        // Relative subtracts the smallest time, 20, giving 0, 30 and 10, and sequential counts
        // rows; the Double 50.5 is expected back as 50.0.
        assertEquals(listOf(listOf(20.0, 50.0, 30.0), listOf(0.0, 30.0, 10.0), listOf(0.0, 1.0, 2.0), listOf(20.0, 50.0)), series(20, 50.5, 30L).allModes())
        // A time of 0 is a time like any other, and negative times have a negative maximum.
        assertEquals(listOf(listOf(0.0, 40.0, 25.0), listOf(0.0, 40.0, 25.0), listOf(0.0, 1.0, 2.0), listOf(0.0, 40.0)), series(0, 40, 25).allModes())
        assertEquals(listOf(-30.0, -10.0), series(-30, -10, -20).allModes()[3])
    }

    @Test
    fun instantAndLocalDateTimesAreEpochMilliseconds() {
        // The rows are out of time order, and the results keep row order: sequential is 0, 1,
        // while relative is 3000 - 1000 = 2000 and then 0.
        assertEquals(listOf(listOf(3000.0, 1000.0), listOf(2000.0, 0.0), listOf(0.0, 1.0), listOf(1000.0, 3000.0)),
            series(Instant.fromEpochMilliseconds(3000), Instant.fromEpochMilliseconds(1000)).allModes())
        assertEquals(listOf(listOf(86400000.0, 3 * 86400000.0), listOf(0.0, 2 * 86400000.0), listOf(0.0, 1.0), listOf(86400000.0, 3 * 86400000.0)),
            series(LocalDate(1970, 1, 2), LocalDate(1970, 1, 4)).allModes())
    }
}
