/*
 * Holds ten fixed DeskTheme palettes and a lookup by key. Each palette passes its arguments by
 * position: a string, a Boolean, then twelve colours. The colours must therefore follow
 * DeskTheme's constructor order exactly, and a swapped pair still compiles while quietly
 * exchanging roles. byKey searches the palettes in `all`, and linen and walnut act as its
 * fallbacks.
 */
package com.soltazo.unfolded.ui.theme

import androidx.compose.ui.graphics.Color

/** The bundled palettes. */
object DeskThemes {
    /**
     * Linen is a default in two places: it is LocalDesk's initial value and byKey's result for an
     * unmatched key when systemDark is false.
     */
    val linen = DeskTheme(
        "linen", false,
        Color(0xFFF1E9DA),
        Color(0xFFE0D2BA),
        Color(0xFFFBF6EC),
        Color(0xFFFFFFFF),
        Color(0xFF2A231C),
        Color(0xFF6B5F52),
        Color(0xFFD4C6AE),
        Color(0xFFB23A2B),
        Color.White,
        Color(0xFFFFFDF7),
        Color(0xFF44598A),
        Color(0xFFFFE7B0),
    )

    /**
     * Walnut is byKey's result for an unmatched key when systemDark is true; unlike linen, its
     * Boolean argument is true.
     */
    val walnut = DeskTheme(
        "walnut", true,
        Color(0xFF2E241C),
        Color(0xFF17120E),
        Color(0xFF3A2E25),
        Color(0xFF473930),
        Color(0xFFF3EBDD),
        Color(0xFFC2B29C),
        Color(0xFF5A4A3C),
        Color(0xFFE2664F),
        Color(0xFF1A0E0A),
        Color(0xFFF3EBDD),
        Color(0xFF3D7393),
        Color(0xFFFFC870),
    )

    /**
     * Like linen, the kraft, washi, sage and terracotta palettes pass false and use Color.White as
     * their ninth colour.
     */
    val kraft = DeskTheme(
        "kraft", false,
        Color(0xFFE6D3B3),
        Color(0xFFCDB38A),
        Color(0xFFF6EEDF),
        Color(0xFFFFFBF3),
        Color(0xFF2E2416),
        Color(0xFF6B5A43),
        Color(0xFFC9B08A),
        Color(0xFF9E3B22),
        Color.White,
        Color(0xFFF8F1E3),
        Color(0xFF9A7448),
        Color(0xFFFFE2A6),
    )

    val washi = DeskTheme(
        "washi", false,
        Color(0xFFF5E9E6),
        Color(0xFFE6D2CE),
        Color(0xFFFFF8F6),
        Color(0xFFFFFFFF),
        Color(0xFF33232A),
        Color(0xFF6E5560),
        Color(0xFFE0C9C9),
        Color(0xFFB3324E),
        Color.White,
        Color(0xFFFFFCFA),
        Color(0xFFA8455E),
        Color(0xFFFFE3E0),
    )

    /**
     * Blueprint passes true, as do walnut, midnight, rosewood and gilded; each of these uses a hex
     * value rather than Color.White as its ninth colour and repeats its fifth colour as its tenth.
     */
    val blueprint = DeskTheme(
        "blueprint", true,
        Color(0xFF1B4470),
        Color(0xFF10304F),
        Color(0xFF214F7E),
        Color(0xFF2A5D90),
        Color(0xFFEAF2FA),
        Color(0xFFB4CBE2),
        Color(0xFF3E6D9C),
        Color(0xFFFFB547),
        Color(0xFF1B2A3A),
        Color(0xFFEAF2FA),
        Color(0xFF2B5F99),
        Color(0xFFBFE1FF),
    )

    val sage = DeskTheme(
        "sage", false,
        Color(0xFFE3E8DA),
        Color(0xFFCCD4C0),
        Color(0xFFF7F9F2),
        Color(0xFFFFFFFF),
        Color(0xFF232A20),
        Color(0xFF59644F),
        Color(0xFFC3CCB5),
        Color(0xFFA6452F),
        Color.White,
        Color(0xFFFCFDF8),
        Color(0xFF557352),
        Color(0xFFF4F1C8),
    )

    val terracotta = DeskTheme(
        "terracotta", false,
        Color(0xFFEFDCCD),
        Color(0xFFDDBFA8),
        Color(0xFFFFF6EE),
        Color(0xFFFFFFFF),
        Color(0xFF34221A),
        Color(0xFF725446),
        Color(0xFFDCC0AA),
        Color(0xFF7A3D8C),
        Color.White,
        Color(0xFFFFFAF4),
        Color(0xFFB0553A),
        Color(0xFFFFDDB8),
    )

    val midnight = DeskTheme(
        "midnight", true,
        Color(0xFF181D2A),
        Color(0xFF0C0F17),
        Color(0xFF1F2536),
        Color(0xFF283048),
        Color(0xFFE6E9F2),
        Color(0xFFA9B0C4),
        Color(0xFF39425C),
        Color(0xFFF0B44C),
        Color(0xFF1A1405),
        Color(0xFFE6E9F2),
        Color(0xFF4F63B0),
        Color(0xFFC9D3FF),
    )

    val rosewood = DeskTheme(
        "rosewood", true,
        Color(0xFF3E2228),
        Color(0xFF1F1013),
        Color(0xFF4A2A31),
        Color(0xFF58343C),
        Color(0xFFF5E6E0),
        Color(0xFFCFAFAA),
        Color(0xFF6A4249),
        Color(0xFFF2A65A),
        Color(0xFF2A1408),
        Color(0xFFF5E6E0),
        Color(0xFFA2405A),
        Color(0xFFFFD3B8),
    )

    val gilded = DeskTheme(
        "gilded", true,
        Color(0xFF26251F),
        Color(0xFF12120E),
        Color(0xFF2F2E27),
        Color(0xFF3B3A31),
        Color(0xFFF4EFE1),
        Color(0xFFC4BCA4),
        Color(0xFF4E4B3E),
        Color(0xFFD9A83A),
        Color(0xFF1C1505),
        Color(0xFFF4EFE1),
        Color(0xFF8F6E22),
        Color(0xFFFFE6A0),
    )

    /**
     * byKey checks the palettes in this order using exact, case-sensitive string equality, so a
     * palette declared above but left out of this list can never be found and falls back to walnut
     * or linen. If two palettes shared a key, only the earlier one would be returned.
     */
    val all = listOf(linen, walnut, kraft, washi, blueprint, sage, terracotta, midnight, rosewood, gilded)

    /** Looks up a palette by key, falling back to walnut or linen depending on the system dark mode. */
    fun byKey(key: String, systemDark: Boolean): DeskTheme =
        all.firstOrNull { it.key == key } ?: if (systemDark) walnut else linen
}
