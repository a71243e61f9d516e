/*
 * Gates Firebase Analytics behind a consent check. apply reads the saved age band and analytics
 * setting, pushes matching consent and collection flags to Firebase, and records the result in
 * enabled. event logs only while enabled is true, so events are dropped until apply has run and
 * granted collection.
 */
package com.soltazo.unfolded.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.soltazo.unfolded.data.AgeBand
import com.soltazo.unfolded.data.SaveData

class GameAnalytics(context: Context) {
    private val firebase by lazy { FirebaseAnalytics.getInstance(context) }
    /**
     * Starts null so the first apply always reaches Firebase, whatever the result.
     */
    private var enabled: Boolean? = null

    fun apply(save: SaveData) {
        val allowed = save.age == AgeBand.ADULT && save.settings.analytics
        if (enabled == allowed) return
        enabled = allowed
        firebase.setConsent(mapOf(
            FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE to
                if (allowed) FirebaseAnalytics.ConsentStatus.GRANTED else FirebaseAnalytics.ConsentStatus.DENIED,
            FirebaseAnalytics.ConsentType.AD_STORAGE to FirebaseAnalytics.ConsentStatus.DENIED,
            FirebaseAnalytics.ConsentType.AD_USER_DATA to FirebaseAnalytics.ConsentStatus.DENIED,
            FirebaseAnalytics.ConsentType.AD_PERSONALIZATION to FirebaseAnalytics.ConsentStatus.DENIED,
        ))
        firebase.setAnalyticsCollectionEnabled(allowed)
        if (!allowed) firebase.resetAnalyticsData()
    }

    fun event(name: String, level: String? = null, count: Int? = null) {
        if (enabled != true) return
        firebase.logEvent(name, Bundle().apply {
            putLong("schema_version", 1)
            level?.let { putString("level_name", it) }
            count?.let { putLong("folds", it.toLong()) }
        })
    }
}
