// Stand-in for the maker's aggregation library, written from this project's callers.
package org.molap.aggregates.cube

data class Group(private val values: List<Any?>) {
    override fun toString() = if (values.isEmpty()) "All" else values.joinToString(" / ")
}
