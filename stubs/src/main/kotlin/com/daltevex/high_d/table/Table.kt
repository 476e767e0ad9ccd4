// Stand-in for the maker's table library, written from this project's callers.
package com.daltevex.high_d.table

interface Table<N, C, F, R, K, V> {
    fun getNativeComponent(): N
}
