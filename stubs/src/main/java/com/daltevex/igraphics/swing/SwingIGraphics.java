// Stand-in for the maker's Swing graphics library, written from this project's callers.
package com.daltevex.igraphics.swing;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;

import org.mkui.color.MkColor;
import org.mkui.geom.Path2D;
import org.mkui.geom.Rectangle;
import org.mkui.geom.Rectangle2D;
import org.mkui.geom.Shape;
import org.mkui.graphics.IGraphics;

public class SwingIGraphics implements IGraphics {
    private final Graphics2D g;

    public SwingIGraphics(Graphics2D g) {
        this.g = g;
    }

    public void setColor(MkColor color) { g.setColor(color.getNativeColor()); }

    public MkColor getColor() {
        Color c = g.getColor();
        return new MkColor(c.getRed(), c.getGreen(), c.getBlue(), c.getAlpha());
    }

    public float getLineWidth() { return g.getStroke() instanceof BasicStroke s ? s.getLineWidth() : 1f; }

    public void setLineWidth(float width) { g.setStroke(new BasicStroke(width)); }

    public void setLineWidth(double width) { setLineWidth((float) width); }

    public void fillCircle(Rectangle b) { g.fillOval(b.getX(), b.getY(), b.getWidth(), b.getHeight()); }

    public void fillRectangle(int x, int y, int width, int height) { g.fillRect(x, y, width, height); }

    public void fillRectangle2D(Rectangle2D r) {
        g.fill(new java.awt.geom.Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
    }

    public void drawLine(double x1, double y1, double x2, double y2) { g.draw(new Line2D.Double(x1, y1, x2, y2)); }

    public void drawLine(int x1, int y1, int x2, int y2) { g.drawLine(x1, y1, x2, y2); }

    public void pickDraw(Shape shape, Object a, Object b, Object c) {
        if (shape != null) {
            g.draw(Path2D.toAwt(shape.getPathIterator()));
        }
    }

    public boolean isThreadSafe() { return false; }
}
