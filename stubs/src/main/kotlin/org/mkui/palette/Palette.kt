// Stand-in for the maker's palette library, written from this project's callers.
package org.mkui.palette

import org.mkui.color.MkColor

interface Palette {
    val colorCount: Int
    fun getColorAt(index: Int): MkColor
}

open class FixedPalette(val colors: List<MkColor>) : Palette {
    override val colorCount: Int
        get() = colors.size

    override fun getColorAt(index: Int): MkColor = colors[index.coerceIn(0, colors.size - 1)]
}

class NamedPalette(val name: String, val palette: Palette)

open class PaletteFactory {
    private val palettes = mapOf(
        "lingrey" to linear(MkColor(255, 255, 255), MkColor(0, 0, 0)),
        "Blues" to linear(MkColor(247, 251, 255), MkColor(8, 48, 107)),
        "linred" to linear(MkColor(255, 255, 255), MkColor(200, 0, 0)),
    )

    operator fun get(name: String): NamedPalette? = palettes[name]?.let { NamedPalette(name, it) }

    private fun linear(from: MkColor, to: MkColor): Palette = FixedPalette((0..255).map { i ->
        fun mix(a: Int, b: Int) = a + (b - a) * i / 255
        MkColor(mix(from.red, to.red), mix(from.green, to.green), mix(from.blue, to.blue), mix(from.alpha, to.alpha))
    })

    companion object {
        @get:JvmName("instance")
        val instance: PaletteFactory = PaletteFactory()

        fun getInstance(): PaletteFactory = instance
    }
}
