// Stand-in for the maker's geometry library, written from this project's callers.
package org.mkui.geom;

public abstract class Path2D implements Shape {
    public static java.awt.geom.Path2D.Double toAwt(PathIterator it) {
        java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double();
        float[] c = new float[6];
        for (; !it.isDone(); it.next()) {
            switch (it.currentSegment(c)) {
                case 0 -> path.moveTo(c[0], c[1]);
                case 1 -> path.lineTo(c[0], c[1]);
                case 4 -> path.closePath();
                default -> throw new IllegalArgumentException("Only straight segments are supported");
            }
        }
        return path;
    }

    static PathIterator wrap(java.awt.geom.PathIterator it) {
        return new PathIterator() {
            public boolean isDone() { return it.isDone(); }

            public int currentSegment(float[] coords) { return it.currentSegment(coords); }

            public void next() { it.next(); }
        };
    }

    public static class Double extends Path2D {
        private final java.awt.geom.Path2D.Double path = new java.awt.geom.Path2D.Double();

        public void moveTo(double x, double y) { path.moveTo(x, y); }

        public void lineTo(double x, double y) { path.lineTo(x, y); }

        public void append(PathIterator it, boolean connect) { path.append(toAwt(it), connect); }

        public PathIterator getPathIterator() { return wrap(path.getPathIterator(null)); }
    }
}
