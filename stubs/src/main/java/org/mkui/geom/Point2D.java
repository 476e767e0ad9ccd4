// Stand-in for the maker's geometry library, written from this project's callers.
package org.mkui.geom;

public abstract class Point2D {
    public abstract double getX();

    public abstract double getY();

    public static double distance(double x1, double y1, double x2, double y2) {
        return Math.hypot(x1 - x2, y1 - y2);
    }

    public static class Double extends Point2D {
        private final double x, y;

        public Double(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public double getX() { return x; }

        public double getY() { return y; }
    }
}
