// Stand-in for the maker's timer library, written from this project's callers.
package com.daltevex.common.timer

interface CPTimerListener {
    fun timerTriggered()
}

/** A one-shot timer: restart (re)starts its delay, after which its listener is called once. */
fun interface CPTimer {
    fun restart()
}
