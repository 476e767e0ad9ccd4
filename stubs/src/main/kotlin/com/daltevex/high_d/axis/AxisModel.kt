// Stand-in for the maker's axis library, written from this project's callers.
package com.daltevex.high_d.axis

import com.daltevex.common.interval.MutableBoundedInterval
import kotlin.reflect.KClass

interface AxisModel<Row, Column> {
    val column: Column
    val name: String
    val type: KClass<*>
    val isNumerical: Boolean
    val minimum: Double
    val maximum: Double
    val interval: MutableBoundedInterval?
    fun getValue(layer: Int, row: Row): Number?
}
