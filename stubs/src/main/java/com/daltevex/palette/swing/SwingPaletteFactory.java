// Stand-in for the maker's Swing palette library, written from this project's callers.
package com.daltevex.palette.swing;

import org.mkui.palette.PaletteFactory;

public class SwingPaletteFactory extends PaletteFactory {
    private static final SwingPaletteFactory INSTANCE = new SwingPaletteFactory();

    public static SwingPaletteFactory getInstance() {
        return INSTANCE;
    }
}
