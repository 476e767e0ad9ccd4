// Stand-in for the maker's timer library, written from this project's callers.
package com.daltevex.common.timer

interface CPTimerListener {
    fun timerTriggered()
}

fun interface CPTimer {
    fun restart()
}
