/*
 * Stand-in for the mobile ads SDK's request configuration (the real SDK is not served by the
 * registries here). Only the enum values the app uses are present.
 */
package com.google.android.libraries.ads.mobile.sdk.common

class RequestConfiguration private constructor(
    val maxAdContentRating: MaxAdContentRating?,
    val tagForChildDirectedTreatment: TagForChildDirectedTreatment?,
    val tagForUnderAgeOfConsent: TagForUnderAgeOfConsent?,
) {
    enum class MaxAdContentRating { MAX_AD_CONTENT_RATING_T }

    enum class TagForChildDirectedTreatment { TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE }

    enum class TagForUnderAgeOfConsent { TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE, TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE }

    class Builder {
        private var rating: MaxAdContentRating? = null
        private var childDirected: TagForChildDirectedTreatment? = null
        private var underAge: TagForUnderAgeOfConsent? = null

        fun setMaxAdContentRating(rating: MaxAdContentRating): Builder = apply { this.rating = rating }

        fun setTagForChildDirectedTreatment(tag: TagForChildDirectedTreatment): Builder =
            apply { childDirected = tag }

        fun setTagForUnderAgeOfConsent(tag: TagForUnderAgeOfConsent): Builder = apply { underAge = tag }

        fun build(): RequestConfiguration = RequestConfiguration(rating, childDirected, underAge)
    }
}
