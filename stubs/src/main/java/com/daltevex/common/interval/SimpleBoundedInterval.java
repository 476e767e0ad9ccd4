// Stand-in for the maker's interval library, written from this project's callers.
package com.daltevex.common.interval;

import java.util.ArrayList;
import java.util.List;

public class SimpleBoundedInterval implements MutableBoundedInterval {
    private double start;
    private double extent;
    private double minimum;
    private double maximum;
    private final List<BoundedIntervalListener> listeners = new ArrayList<>();

    public SimpleBoundedInterval(double start, double extent) {
        this(start, extent, Math.min(start, start + extent), Math.max(start, start + extent));
    }

    public SimpleBoundedInterval(double start, double extent, double minimum, double maximum) {
        this.start = start;
        this.extent = extent;
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public double getStart() { return start; }

    public double getExtent() { return extent; }

    public double getEnd() { return start + extent; }

    public double getMinimum() { return minimum; }

    public double getMaximum() { return maximum; }

    public double getMaximumExtent() { return maximum - minimum; }

    public void setValue(double start, double extent) {
        if (extent >= 0) {
            extent = Math.min(extent, maximum - minimum);
            start = Math.max(minimum, Math.min(start, maximum - extent));
        }
        if (start != this.start || extent != this.extent) {
            this.start = start;
            this.extent = extent;
            fire();
        }
    }

    public void setMinMax(double minimum, double maximum) {
        if (minimum != this.minimum || maximum != this.maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
            fire();
        }
    }

    public void addBoundedIntervalListener(BoundedIntervalListener listener) { listeners.add(listener); }

    public void removeBoundedIntervalListener(BoundedIntervalListener listener) { listeners.remove(listener); }

    private void fire() {
        BoundedIntervalEvent event = new BoundedIntervalEvent(this);
        for (BoundedIntervalListener listener : new ArrayList<>(listeners)) {
            listener.boundedIntervalChanged(event);
        }
    }
}
