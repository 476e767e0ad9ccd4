// Stand-in for the maker's table library, written from this project's callers.
package com.daltevex.high_d.table

/** A table over a data frame: N is the toolkit's component type, C its colour type, R the row and K the column type. */
interface Table<N, C, F, R, K, V> {
    fun getNativeComponent(): N
}
