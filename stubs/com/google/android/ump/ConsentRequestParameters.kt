/*
 * Stand-in for the consent SDK's request parameters (the real SDK is not served by the registries
 * here).
 */
package com.google.android.ump

class ConsentRequestParameters private constructor(val tagForUnderAgeOfConsent: Boolean) {
    class Builder {
        private var underAge = false

        fun setTagForUnderAgeOfConsent(underAge: Boolean): Builder = apply { this.underAge = underAge }

        fun build(): ConsentRequestParameters = ConsentRequestParameters(underAge)
    }
}
