// Stand-in for the maker's interval library, written from this project's callers.
package com.daltevex.common.interval;

public class BoundedIntervalEvent {
    private final MutableBoundedInterval interval;

    public BoundedIntervalEvent(MutableBoundedInterval interval) {
        this.interval = interval;
    }

    public MutableBoundedInterval getInterval() {
        return interval;
    }
}
