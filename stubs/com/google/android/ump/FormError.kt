/*
 * Stand-in for the consent SDK's form error (the real SDK is not served by the registries here).
 */
package com.google.android.ump

class FormError(val message: String)
