// Stand-in for the maker's filter library, written from this project's callers.
package com.daltevex.common.filter

class FilterEvent<T>(val filter: Filter<T>)

interface FilterListener<T> {
    fun filterChanged(event: FilterEvent<T>)
}

interface Filter<T> {
    fun isFiltered(element: T): Boolean
    fun addFilterListener(listener: FilterListener<T>)
    fun removeFilterListener(listener: FilterListener<T>)
}

interface MutableFilter<T> : Filter<T> {
    fun setFilteredState(element: T, filtered: Boolean)
}

class DefaultFilter<T> : MutableFilter<T> {
    private val filtered = HashSet<T>()
    private val listeners = mutableListOf<FilterListener<T>>()

    override fun isFiltered(element: T): Boolean = filtered.contains(element)

    override fun setFilteredState(element: T, filtered: Boolean) {
        val changed = if (filtered) this.filtered.add(element) else this.filtered.remove(element)
        if (changed) {
            val event = FilterEvent(this)
            for (listener in listeners.toList()) {
                listener.filterChanged(event)
            }
        }
    }

    override fun addFilterListener(listener: FilterListener<T>) {
        listeners += listener
    }

    override fun removeFilterListener(listener: FilterListener<T>) {
        listeners -= listener
    }
}
