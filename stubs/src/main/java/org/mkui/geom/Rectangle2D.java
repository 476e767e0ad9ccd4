// Stand-in for the maker's geometry library, written from this project's callers.
package org.mkui.geom;

public abstract class Rectangle2D implements Shape {
    public abstract double getX();

    public abstract double getY();

    public abstract double getWidth();

    public abstract double getHeight();

    public double getMinX() { return getX(); }

    public double getMaxX() { return getX() + getWidth(); }

    public double getMinY() { return getY(); }

    public double getMaxY() { return getY() + getHeight(); }

    public boolean contains(Point p) {
        return p.getX() >= getMinX() && p.getY() >= getMinY() && p.getX() < getMaxX() && p.getY() < getMaxY();
    }

    public PathIterator getPathIterator() {
        return Path2D.wrap(new java.awt.geom.Rectangle2D.Double(getX(), getY(), getWidth(), getHeight()).getPathIterator(null));
    }

    public static class Double extends Rectangle2D {
        private final double x, y, width, height;

        public Double(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public double getX() { return x; }

        public double getY() { return y; }

        public double getWidth() { return width; }

        public double getHeight() { return height; }
    }
}
