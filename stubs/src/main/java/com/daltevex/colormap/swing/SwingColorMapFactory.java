// Stand-in for the maker's Swing colour map library, written from this project's callers.
package com.daltevex.colormap.swing;

import com.daltevex.palette.swing.SwingPaletteFactory;

import org.mkui.colormap.ColorMapFactory;

public class SwingColorMapFactory extends ColorMapFactory {
    private static final SwingColorMapFactory INSTANCE = new SwingColorMapFactory();

    private SwingColorMapFactory() {
        super(SwingPaletteFactory.getInstance());
    }

    public static SwingColorMapFactory getInstance() {
        return INSTANCE;
    }
}
