/*
 * Saves an optional per-app language code in private shared preferences and turns it into the
 * locale for a wrapped context. resolve prefers the saved code when it matches a supported locale
 * and otherwise asks for the device locale. wrap chains resolve and toLocale.
 */
package com.soltazo.unfolded.i18n

import android.content.Context
import android.content.res.Configuration
import android.os.LocaleList
import com.soltazo.design.SoltazoLocale
import com.soltazo.design.SoltazoLocales
import java.util.Locale

object AppLocale {
    private const val PREFS = "unfolded_locale"
    private const val KEY = "tag"

    /**
     * Returns an empty string when nothing has been saved.
     */
    fun override(context: Context): String =
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY, "") ?: ""

    fun setOverride(context: Context, code: String) {
        // commit writes synchronously, so a later resolve sees the new code.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY, code).commit()
    }

    /** The locale to actually use: explicit pick if saved, else device. */
    fun resolve(context: Context): SoltazoLocale {
        val manual = override(context)
        // A saved code matching no supported entry falls back to device detection.
        return SoltazoLocales.supported.firstOrNull { it.code == manual }
            ?: SoltazoLocales.detectDeviceLocale()
    }

    fun toLocale(code: String): Locale = when (code) {
        "zh-Hans" -> Locale.Builder().setLanguage("zh").setScript("Hans").setRegion("CN").build()
        "zh-Hant" -> Locale.Builder().setLanguage("zh").setScript("Hant").setRegion("TW").build()
        "id" -> Locale.Builder().setLanguage("in").build() // Android still associates id→in
        "pt-BR" -> Locale.Builder().setLanguage("pt").setRegion("BR").build()
        else -> Locale.forLanguageTag(code)
    }

    /** Wrap base context for per-app language. */
    fun wrap(base: Context): Context {
        val locale = toLocale(resolve(base).code)
        // This changes the process-wide default Locale, not only the returned context.
        Locale.setDefault(locale)
        val config = Configuration(base.resources.configuration)
        config.setLocales(LocaleList(locale))
        config.setLayoutDirection(locale)
        return base.createConfigurationContext(config)
    }
}
