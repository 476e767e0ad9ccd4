// Stand-in for the maker's Swing cross-platform library, written from this project's callers.
package com.daltevex.crossplatform.swing;

import org.mkui.canvas.CPCanvas;
import org.mkui.color.MkColor;
import org.mkui.component.CPFactory;

public class SwingFactory extends CPFactory {
    private static final SwingFactory INSTANCE = new SwingFactory();

    public static SwingFactory getInstance() {
        return INSTANCE;
    }

    public CPCanvas createCanvas() {
        return new CPCanvas();
    }

    public MkColor createRGBAColor(int r, int g, int b, int a) {
        return new MkColor(r, g, b, a);
    }
}
