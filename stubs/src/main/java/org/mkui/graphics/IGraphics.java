// Stand-in for the maker's graphics library, written from this project's callers.
package org.mkui.graphics;

import org.mkui.color.MkColor;
import org.mkui.geom.Rectangle;
import org.mkui.geom.Rectangle2D;
import org.mkui.geom.Shape;

public interface IGraphics {
    void setColor(MkColor color);

    MkColor getColor();

    float getLineWidth();

    void setLineWidth(float width);

    void setLineWidth(double width);

    void fillCircle(Rectangle bounds);

    void fillRectangle(int x, int y, int width, int height);

    void fillRectangle2D(Rectangle2D rectangle);

    void drawLine(double x1, double y1, double x2, double y2);

    void drawLine(int x1, int y1, int x2, int y2);

    void pickDraw(Shape shape, Object a, Object b, Object c);

    boolean isThreadSafe();
}
