// Stand-in for the maker's time series library, written from this project's callers.
package org.molap.series;

public abstract class AbstractTimeSeries<K, V> implements TimeSeries<K, V> {
    public abstract long getAbsoluteTime(K key);

    public abstract long getRelativeTime(K key);

    public abstract long getSequantialTime(K key);

    public double getTime(TimeMode mode, K key) {
        return switch (mode) {
            case Absolute -> getAbsoluteTime(key);
            case Relative -> getRelativeTime(key);
            case Sequential -> getSequantialTime(key);
        };
    }
}
