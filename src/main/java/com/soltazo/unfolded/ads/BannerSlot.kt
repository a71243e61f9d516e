/*
 * Renders an ad banner inside a Compose layout, gated on the ads controller's state, and sizes the
 * slot to whatever ad actually loads. Once the gates pass, a disposable effect requests a banner
 * for the measured width. The load callback posts to the main thread, stores the ad, attaches its
 * view to a remembered FrameLayout and publishes its pixel height. That height state drives
 * recomposition of the AndroidView host. Disposal sets a shared flag, detaches and destroys the
 * ad, and resets the height.
 */
package com.soltazo.unfolded.ads

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView

import com.google.android.libraries.ads.mobile.sdk.banner.AdSize
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAd
import com.google.android.libraries.ads.mobile.sdk.banner.BannerAdRequest
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError


/**
 * An adaptive banner for full-width content bottoms. Width is measured dynamically (BoxWithConstraints), so the
 * same slot adapts to whatever width it is given.
 *
 * Uses the current-orientation anchored adaptive banner size.
 *
 * The displayed height is taken from the LOADED ad (ad.getAdSize()), not a hardcoded constant.
 *
 * The banner is shown only once it actually loads. Until then the frame stays in the tree with zero height.
 * Load/destroy is keyed on the ad unit and the viewport width; the ad is destroyed manually on dispose.
 *
 * Nothing is shown when the user is ad-free, ads may not be requested, the SDK is not initialized, the banner unit
 * is blank, or the context is not an Activity.
 */
@Composable
fun BannerSlot(ads: AdsController, modifier: Modifier = Modifier) {
    // Collecting as state means a change to any gate recomposes this; returning early then leaves
    // the effect's composition, which runs its onDispose.
    val state by ads.state.collectAsState()
    val unit = ads.bannerUnit
    if (state.adFree || !state.canRequest || !state.initialized || unit.isBlank()) return

    val context = LocalContext.current
    val activity = context as? Activity ?: return

    BoxWithConstraints(modifier = modifier.fillMaxWidth()) {
        // maxWidth is in dp and truncated, so 392.7dp becomes 392; the floor of 1 keeps a
        // zero-width layout from passing 0 to the adaptive size call.
        val widthDp = maxWidth.value.toInt().coerceAtLeast(1)
        val density = androidx.compose.ui.platform.LocalDensity.current
        val adHeight = remember { mutableIntStateOf(0) }   // actual ad height in px; 0 = hidden
        val bannerRef = remember { mutableStateOf<BannerAd?>(null) }
        // The frame is created once per composition and reused across reloads, so both AndroidView
        // branches host the same view.
        val frame = remember { FrameLayout(context) }

        // Reloads the banner only when the ad unit or the viewport width changes (rotation, split, resize).
        DisposableEffect(unit, widthDp) {
            // Posting moves the ad's view and state writes onto the main looper, whatever thread
            // delivers the callback.
            val main = Handler(Looper.getMainLooper())
            var disposed = false   // guards the async load callback against a mid-flight unmount
            val adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, widthDp)

            BannerAd.load(
                BannerAdRequest.Builder(unit, adSize).build(),
                object : AdLoadCallback<BannerAd> {
                    override fun onAdLoaded(ad: BannerAd) {
                        main.post {
                            if (disposed) {            // unmounted before the ad arrived → discard, no leak
                                ad.destroy()
                                return@post
                            }
                            // Keeping the ad here is what lets onDispose destroy it later.
                            bannerRef.value = ad
                            frame.removeAllViews()
                            frame.addView(ad.getView(activity))
                            // Stored in pixels and converted back with density below; at density 3
                            // a 150px height becomes 50.dp.
                            adHeight.intValue = ad.adSize.getHeightInPixels(context)
                        }
                    }

                    // A failure leaves the height at 0, so the slot stays collapsed until the unit
                    // or width changes and the effect runs again.
                    override fun onAdFailedToLoad(adError: LoadAdError) {
                    
                    }
                },
            )

            onDispose {
                // Set before teardown so a load result still queued on the handler destroys its ad
                // instead of attaching it.
                disposed = true
                frame.removeAllViews()
                bannerRef.value?.destroy()
                bannerRef.value = null
                adHeight.intValue = 0
            }
        }

        // Reading intValue here subscribes this scope, so the posted height write triggers
        // recomposition.
        val h = adHeight.intValue
        if (h > 0) {
            AndroidView(factory = { frame }, modifier = Modifier.fillMaxWidth().height(with(density) { h.toDp() }))
        } else {
            // hidden until loaded (zero-height frame, no empty box)
            AndroidView(factory = { frame }, modifier = Modifier.fillMaxWidth().height(0.dp))
        }
    }
}
