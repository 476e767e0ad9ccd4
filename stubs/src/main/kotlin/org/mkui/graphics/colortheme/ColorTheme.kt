// Stand-in for the maker's colour theme library, written from this project's callers.
package org.mkui.graphics.colortheme

import org.mkui.color.MkColor
import org.mkui.color.colorOf
import org.mkui.palette.FixedPalette

open class ColorTheme(
    var background: MkColor?,
    val foreground: MkColor,
    val selection: MkColor,
    val probing: MkColor,
    val ghostedPalette: FixedPalette,
    val visiblePalette: FixedPalette,
)

class LightColorTheme : ColorTheme(
    colorOf(255, 255, 255),
    colorOf(32, 32, 32),
    colorOf(214, 39, 40),
    colorOf(255, 160, 0),
    FixedPalette(listOf(colorOf(232, 232, 232), colorOf(200, 200, 200))),
    FixedPalette(listOf(colorOf(184, 190, 200), colorOf(0x70, 0x78, 0x87))),
)
