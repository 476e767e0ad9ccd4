/*
 * Checks how TrendDisplayLogic aggregates the Events.kt rows into one master row per id, each
 * holding a time series per column. It covers the cases with and without a time or id column, and
 * checks that changing either setting rebuilds the aggregation.
 */
package com.daltevex.trenddisplay

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class TrendDisplayLogicTest {
    @Test
    fun aggregatesOneSeriesPerIdInTimeOrder() {
        val logic = logicOf(time = "Time", id = "Name")
        val master = logic.masterDataFrame
        // Master rows come in id order a, b, c. Sorted by time, a's Values are 10, 20, 35.
        assertEquals(listOf("a", "b", "c"), master.rows().map { master.getValueAt(it, "Name") })
        assertEquals(listOf(1.0, 2.0, 3.0), logic.series(0, "Value").times())
        assertEquals(listOf(10.0, 20.0, 35.0), logic.series(0, "Value").values())
        assertEquals(listOf(100.0, 50.0), logic.series(2, "Value").values())
        // The longest duration is c's, 5 − 1 = 4. The most events belong to a, with 3.
        assertEquals(4L, logic.getMaxDuration("Value"))
        assertEquals(3, logic.getMaxEvents("Value"))
    }

    @Test
    fun withoutIdAllRowsFormOneGroup() {
        val logic = logicOf(time = "Time")
        assertEquals(1, logic.masterDataFrame.rowCount)
        // With no id, all seven events fall into one series sorted by time.
        assertEquals(listOf(1.0, 1.0, 1.0, 2.0, 3.0, 3.0, 5.0), logic.series(0, "Value").times())
        assertEquals(7, logic.getMaxEvents("Value"))
    }

    @Test
    fun withoutTimeNothingIsAggregated() {
        val logic = logicOf(id = "Name")
        // With no time column, no master rows are built, so the maximum duration falls to 0.
        assertEquals(0, logic.masterDataFrame.rowCount)
        assertEquals(0L, logic.getMaxDuration("Value"))
    }

    @Test
    fun changingTimeOrIdRebuildsTheAggregation() {
        val logic = logicOf(time = "Time", id = "Name")
        logic.settings.time.value = "Size"
        // With Size as the time, a's events at sizes 2, 4, 6 reorder its values to 20, 10, 35.
        // Every series still spans 4.
        assertEquals(listOf(2.0, 4.0, 6.0), logic.series(0, "Value").times())
        assertEquals(listOf(20.0, 10.0, 35.0), logic.series(0, "Value").values())
        assertEquals(4L, logic.getMaxDuration("Value"))
        logic.settings.id.value = "Time"
        // Grouping by Time gives the four distinct times 1, 2, 3 and 5, so there are four master
        // rows.
        assertEquals(4, logic.masterDataFrame.rowCount)
    }
}
