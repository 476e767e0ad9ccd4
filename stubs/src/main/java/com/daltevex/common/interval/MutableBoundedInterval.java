// Stand-in for the maker's interval library, written from this project's callers.
package com.daltevex.common.interval;

public interface MutableBoundedInterval {
    double getStart();

    double getExtent();

    double getEnd();

    double getMinimum();

    double getMaximum();

    double getMaximumExtent();

    void setValue(double start, double extent);

    void setMinMax(double minimum, double maximum);

    void addBoundedIntervalListener(BoundedIntervalListener listener);

    void removeBoundedIntervalListener(BoundedIntervalListener listener);
}
