package com.soltazo.design

import java.util.Locale

/** A language the apps offer: its code and its name as the language picker shows it. */
data class SoltazoLocale(val code: String, val displayName: String)

object SoltazoLocales {
    val supported = listOf(
        SoltazoLocale("en", "English"),
        SoltazoLocale("id", "Bahasa Indonesia"),
        SoltazoLocale("pt-BR", "Português (Brasil)"),
        SoltazoLocale("zh-Hans", "简体中文"),
        SoltazoLocale("zh-Hant", "繁體中文"),
    )

    /** The supported entry matching the device locale, else English. */
    fun detectDeviceLocale(): SoltazoLocale {
        val device = Locale.getDefault()
        val code = when (device.language) {
            "zh" -> if (device.script == "Hant" || device.country in setOf("TW", "HK", "MO")) "zh-Hant" else "zh-Hans"
            "in", "id" -> "id"
            "pt" -> if (device.country == "BR") "pt-BR" else ""
            else -> device.language
        }
        return supported.firstOrNull { it.code == code } ?: supported.first()
    }
}
