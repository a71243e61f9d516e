/*
 * Stand-in for the mobile ads SDK's response info (the real SDK is not served by the registries
 * here). Only the type is named by callers.
 */
package com.google.android.libraries.ads.mobile.sdk.common

class ResponseInfo
