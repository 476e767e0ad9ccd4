// Stand-in for the maker's colour map library, written from this project's callers.
package org.mkui.colormap

import org.mkui.palette.PaletteFactory

open class ColorMapFactory(paletteFactory: PaletteFactory)
