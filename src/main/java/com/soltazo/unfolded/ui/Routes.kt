/*
 * Route strings where FOLIO and LEVEL are patterns whose placeholders folio() and level() fill,
 * e.g. folio(3) gives "folio/3".
 */
package com.soltazo.unfolded.ui

object Routes {
    const val DESK = "desk"
    const val HELP = "help"
    const val FOLIOS = "folios"
    const val FOLIO = "folio/{n}"
    const val LEVEL = "level/{id}"
    const val DAILY = "daily"
    const val COLLECTION = "collection"
    const val STATS = "stats"
    const val SETTINGS = "settings"

    fun folio(n: Int) = "folio/$n"
    fun level(id: String) = "level/$id"
}
