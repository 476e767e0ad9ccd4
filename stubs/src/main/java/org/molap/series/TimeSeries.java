// Stand-in for the maker's time series library, written from this project's callers.
package org.molap.series;

public interface TimeSeries<K, V> {
    enum TimeMode { Absolute, Relative, Sequential }

    long getMinTime();

    long getMaxTime();

    int size();

    Iterable<K> keys();

    V get(K key);

    double getTime(TimeMode mode, K key);
}
