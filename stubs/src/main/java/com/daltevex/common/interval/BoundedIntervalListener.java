// Stand-in for the maker's interval library, written from this project's callers.
package com.daltevex.common.interval;

public interface BoundedIntervalListener {
    void boundedIntervalChanged(BoundedIntervalEvent event);
}
