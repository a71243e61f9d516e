/*
 * Gates ads on an age-derived mode, runs the consent flow, initializes the Mobile Ads SDK once,
 * and keeps at most one interstitial and one rewarded ad cached. A caller first invokes start,
 * which requests consent and reaches afterConsent, then initialize, then preload. Each later show
 * call consumes its cached ad and preloads again once the ad closes. State for the UI is published
 * through a StateFlow of AdsState. The cached ads, in-flight flags and generation counter are
 * plain fields, and the SDK callbacks change them only inside posts to the main looper.
 */
package com.soltazo.unfolded.ads

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.google.android.libraries.ads.mobile.sdk.MobileAds
import com.google.android.libraries.ads.mobile.sdk.common.AdLoadCallback
import com.google.android.libraries.ads.mobile.sdk.common.AdRequest
import com.google.android.libraries.ads.mobile.sdk.common.FullScreenContentError
import com.google.android.libraries.ads.mobile.sdk.common.LoadAdError
import com.google.android.libraries.ads.mobile.sdk.common.RequestConfiguration
import com.google.android.libraries.ads.mobile.sdk.initialization.InitializationConfig
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAd
import com.google.android.libraries.ads.mobile.sdk.interstitial.InterstitialAdEventCallback
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAd
import com.google.android.libraries.ads.mobile.sdk.rewarded.RewardedAdEventCallback
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.soltazo.unfolded.BuildConfig
import com.soltazo.unfolded.analytics.GameAnalytics
import com.soltazo.unfolded.audio.Sound
import com.soltazo.unfolded.data.AgeBand
import com.soltazo.unfolded.data.LevelRepository
import com.soltazo.unfolded.data.SaveStore
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Dependencies: store supplies and persists the interstitial pacing record, sound is ducked while
 * a full-screen ad is up, scope runs SDK init and save writes, and foregroundMillis feeds the
 * pacing check in maybeShowInterstitial.
 */
class AdsController(
        private val context: Context,
        private val store: SaveStore,
        private val sound: Sound,
        private val scope: CoroutineScope,
        private val foregroundMillis: () -> Long,
        private val analytics: GameAnalytics
) {
    /**
     * Backing state; outside code sees only the read-only view, so every change to mode,
     * canRequest, initialized, adFree and rewardedReady goes through update here.
     */
    private val _state = MutableStateFlow(AdsState())
    val state: StateFlow<AdsState> = _state.asStateFlow()

    /**
     * Handler on the main looper; the load and show callbacks post through it before touching
     * fields or calling back into game code.
     */
    private val main = Handler(Looper.getMainLooper())
    /**
     * Lazy, so consent information is fetched only when start or afterConsent first reads it.
     */
    private val consent: ConsentInformation by lazy { UserMessagingPlatform.getConsentInformation(context) }

    /**
     * Set after the first consent request so later start calls skip straight to afterConsent;
     * showPrivacyOptions also sets it.
     */
    private var consentRequested = false
    /**
     * Guards MobileAds.initialize so it is launched at most once; later calls only preload.
     */
    private var initStarted = false

    /**
     * Each cached ad is set to null when shown; the loading flags stop a second load of the same
     * kind while one is in flight.
     */
    private var interstitial: InterstitialAd? = null
    private var rewarded: RewardedAd? = null
    private var loadingInterstitial = false
    private var loadingRewarded = false

    // Bumped on revoke so that ads finishing to load afterwards are discarded.
    private var generation = 0

    val bannerUnit: String
        get() = BuildConfig.AD_BANNER

    /**
     * Turning ad-free on drops the cached interstitial at once, and preload skips interstitials
     * while adFree is set; rewarded ads stay available. Turning it off tries to preload, which
     * does nothing until consent and init are done.
     */
    fun setAdFree(active: Boolean) {
        _state.update { it.copy(adFree = active) }
        if (active) {
            interstitial?.destroy()
            interstitial = null
        } else preload()
    }

    fun start(activity: Activity, age: AgeBand?) {
        // AdPolicy maps the age band, possibly null, to a mode; NONE tears everything down through
        // revoke and returns before any consent request.
        val mode = AdPolicy.mode(age)
        if (mode == AdMode.NONE) {
            revoke(mode)
            return
        }
        _state.update { it.copy(mode = mode) }

        // Consent was already requested by this controller, so only the post-consent step is
        // repeated, which refreshes the flags and preloads.
        if (consentRequested) {
            afterConsent(activity)
            return
        }
        consentRequested = true
        // Restricted mode tags the consent request as under the age of consent.
        val params =
                ConsentRequestParameters.Builder()
                        .setTagForUnderAgeOfConsent(mode == AdMode.RESTRICTED)
                        .build()
        consent.requestConsentInfoUpdate(
                activity,
                params,
                {
                    // Success path: the form is shown only if the platform requires one, and
                    // afterConsent re-reads consent state whether or not the form reports an
                    // error.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity) { error ->
                        if (error != null) Log.w(TAG, "Consent form: ${error.message}")
                        afterConsent(activity)
                    }
                },
                { error ->
                    Log.w(TAG, "Consent info update failed: ${error.message}")
                    // A failed info update still proceeds; afterConsent then relies on whatever
                    // canRequestAds reports, and revokes if it is false.
                    afterConsent(activity)
                }
        )

        // If consent from an earlier session already allows ads, proceed now instead of waiting
        // for the update. afterConsent may then run again from the callback, and initStarted turns
        // that second pass into a plain preload.
        if (consent.canRequestAds()) afterConsent(activity)
    }

    private fun afterConsent(activity: Activity) {
        // Records whether a privacy options entry point must be offered, for readers of the state.
        val privacyRequired =
                consent.privacyOptionsRequirementStatus ==
                        ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED
        // Both the consent information and the current mode must allow ads; otherwise revoke keeps
        // the mode but clears canRequest and the cached ads.
        val canRequest = consent.canRequestAds() && _state.value.mode != AdMode.NONE
        _state.update { it.copy(canRequest = canRequest, privacyOptionsRequired = privacyRequired) }
        if (!canRequest) {
            revoke(_state.value.mode)
            return
        }
        initialize(activity.applicationContext)
    }

    private fun initialize(appContext: Context) {
        if (initStarted) {
            preload()
            return
        }
        initStarted = true
        // The under-age tag is fixed from the mode at the first initialization; later mode changes
        // never rebuild this configuration because initStarted stays true.
        val restricted = _state.value.mode == AdMode.RESTRICTED
        val requestConfiguration =
                RequestConfiguration.Builder()
                        .setMaxAdContentRating(RequestConfiguration.MaxAdContentRating.MAX_AD_CONTENT_RATING_T)
                        .setTagForChildDirectedTreatment(
                                RequestConfiguration.TagForChildDirectedTreatment
                                        .TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
                        )
                        .setTagForUnderAgeOfConsent(
                                if (restricted) {
                                    RequestConfiguration.TagForUnderAgeOfConsent
                                            .TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE
                                } else {
                                    RequestConfiguration.TagForUnderAgeOfConsent
                                            .TAG_FOR_UNDER_AGE_OF_CONSENT_FALSE
                                }
                        )
                        .build()
        // The app id comes from the manifest meta-data; a missing bundle or key yields an empty
        // string.
        val appId =
                appContext.packageManager
                        .getApplicationInfo(appContext.packageName, PackageManager.GET_META_DATA)
                        .metaData
                        ?.getString("com.google.android.gms.ads.APPLICATION_ID")
                        .orEmpty()
        // Init runs on the IO dispatcher. Any thrown exception is caught and logged, and
        // initialized stays false, so ready() keeps blocking loads.
        scope.launch(Dispatchers.IO) {
            val result =
                    runCatching {
                        MobileAds.initialize(
                                appContext,
                                InitializationConfig.Builder(appId)
                                        .setRequestConfiguration(requestConfiguration)
                                        .build()
                        )
                    }
            result.onFailure { Log.w(TAG, "MobileAds init failed", it) }
            if (result.isSuccess) {
                // Back on the main looper, mark initialized and start the first preloads;
                // canRequest was already set by afterConsent.
                main.post {
                    _state.update { it.copy(initialized = true) }
                    preload()
                }
            }
        }
    }

    /**
     * Loads and shows need both consent permission and finished SDK init.
     */
    private fun ready(): Boolean = _state.value.canRequest && _state.value.initialized

    private fun preload() {
        if (!ready()) return
        // Snapshot of the generation for the load callbacks. Example: the snapshot is 3, revoke
        // makes generation 4, and the ad arrives; 3 != 4, so the ad is destroyed instead of
        // cached.
        val gen = generation

        // An interstitial loads only when the player is not ad-free, none is cached and none is in
        // flight.
        if (!_state.value.adFree && interstitial == null && !loadingInterstitial &&
                        !BuildConfig.AD_INTERSTITIAL.isBlank()
        ) {
            loadingInterstitial = true
            InterstitialAd.load(
                    AdRequest.Builder(BuildConfig.AD_INTERSTITIAL).build(),
                    object : AdLoadCallback<InterstitialAd> {
                        override fun onAdLoaded(ad: InterstitialAd) {
                            main.post {
                                loadingInterstitial = false
                                // If ad-free was switched on during the load, the fresh ad is
                                // discarded as well.
                                if (gen == generation && !_state.value.adFree) {
                                    interstitial = ad
                                } else {
                                    ad.destroy()
                                }
                            }
                        }

                        // Clearing the flag lets the next preload retry; no retry is scheduled
                        // from here.
                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            main.post {
                                loadingInterstitial = false
                                Log.i(TAG, "Interstitial no fill: ${adError.message}")
                            }
                        }
                    }
            )
        }

        // Rewarded ads load regardless of adFree.
        if (rewarded == null && !loadingRewarded && !BuildConfig.AD_REWARDED.isBlank()
        ) {
            loadingRewarded = true
            RewardedAd.load(
                    AdRequest.Builder(BuildConfig.AD_REWARDED).build(),
                    object : AdLoadCallback<RewardedAd> {
                        override fun onAdLoaded(ad: RewardedAd) {
                            main.post {
                                loadingRewarded = false
                                if (gen == generation) {
                                    rewarded = ad
                                    // rewardedReady in state mirrors whether a rewarded ad is
                                    // cached.
                                    _state.update { it.copy(rewardedReady = true) }
                                } else {
                                    ad.destroy()
                                }
                            }
                        }

                        override fun onAdFailedToLoad(adError: LoadAdError) {
                            main.post {
                                loadingRewarded = false
                                _state.update { it.copy(rewardedReady = false) }
                                Log.i(TAG, "Rewarded no fill: ${adError.message}")
                            }
                        }
                    }
            )
        }
    }

    /**
     * Shows the cached interstitial when pacing allows; otherwise onDone runs right away. Each
     * path ends in onDone plus a new preload.
     */
    fun maybeShowInterstitial(activity: Activity, onDone: () -> Unit) {
        val ad = interstitial
        val save = store.data.value
        val today = LevelRepository.today()
        // All must hold: not ad-free, an ad cached, save data loaded, ready(), and AdPolicy's
        // pacing check on the saved ad record, today's date, wall-clock time and foreground time.
        if (!_state.value.adFree && ad != null && save != null && ready() &&
                        AdPolicy.interstitialAllowed(
                                save.ads,
                                today,
                                System.currentTimeMillis(),
                                foregroundMillis()
                        )
        ) {
            // Cleared before showing so a second call cannot reuse the same ad.
            interstitial = null
            // Dismiss and failure may both fire; the compare-and-set lets unducking, onDone and
            // the next preload happen only once.
            val done = AtomicBoolean(false)
            fun finish() {
                if (done.compareAndSet(false, true)) {
                    main.post {
                        sound.duck(false)
                        onDone()
                        preload()
                    }
                }
            }
            ad.adEventCallback =
                    object : InterstitialAdEventCallback {
                        override fun onAdShowedFullScreenContent() {
                            main.post {
                                sound.duck(true)
                                analytics.event("fullscreen_ad_shown")
                            }
                            // Pacing data is written only once the ad has actually appeared, using
                            // the date captured before the show.
                            scope.launch {
                                store.update {
                                    it.copy(
                                            ads =
                                                    AdPolicy.recordInterstitial(
                                                            it.ads,
                                                            today,
                                                            System.currentTimeMillis()
                                                    )
                                    )
                                }
                            }
                        }

                        override fun onAdDismissedFullScreenContent() {
                            finish()
                        }

                        override fun onAdFailedToShowFullScreenContent(
                                fullScreenContentError: FullScreenContentError
                        ) {
                            finish()
                        }
                    }
            ad.show(activity)
            return
        }
        // Nothing shown: continue immediately and top up the cache.
        onDone()
        preload()
    }

    /**
     * onClosed receives true only if the reward listener fired before the ad closed; onReward runs
     * at most once per show.
     */
    fun showRewarded(
            activity: Activity,
            onReward: () -> Unit,
            onClosed: (Boolean) -> Unit
    ) {
        val ad = rewarded
        // No ad or not ready: report closed without a reward straight away.
        if (ad == null || !ready()) {
            onClosed(false)
            preload()
            return
        }
        // The ad is consumed and the state flag cleared before showing, so the flag no longer
        // reports a cached ad.
        rewarded = null
        _state.update { it.copy(rewardedReady = false) }
        // granted is set by the reward listener and read on close; closed guards against dismiss
        // and failure both firing.
        val granted = AtomicBoolean(false)
        val closed = AtomicBoolean(false)
        fun close() {
            if (closed.compareAndSet(false, true)) {
                main.post {
                    sound.duck(false)
                    onClosed(granted.get())
                    preload()
                }
            }
        }
        ad.adEventCallback =
                object : RewardedAdEventCallback {
                    override fun onAdShowedFullScreenContent() {
                        main.post {
                            sound.duck(true)

                            analytics.event("fullscreen_ad_shown")
                        }
                    }

                    override fun onAdDismissedFullScreenContent() {
                        close()
                    }

                    override fun onAdFailedToShowFullScreenContent(
                            fullScreenContentError: FullScreenContentError
                    ) {
                        close()
                    }
                }
        ad.show(activity) {
            // The compare-and-set stops the reward from being granted twice if the listener fires
            // again.
            if (granted.compareAndSet(false, true)) {
                main.post {
                    analytics.event("rewarded_ad_complete")
                    onReward()
                }
            }
        }
    }

    /**
     * After the privacy form closes, with or without an error, consent is re-evaluated, which may
     * revoke ads or resume loading.
     */
    fun showPrivacyOptions(activity: Activity) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity) { error ->
            consentRequested = true
            afterConsent(activity)
        }
    }

    /**
     * Bumping the generation makes in-flight loads discard their results. Clearing canRequest
     * makes ready() block loads and shows until afterConsent sets it again, while initialized
     * stays true.
     */
    private fun revoke(mode: AdMode) {
        generation++
        interstitial?.destroy()
        interstitial = null
        rewarded?.destroy()
        rewarded = null
        _state.update {
            it.copy(mode = mode, canRequest = false, rewardedReady = false)
        }
    }

    companion object {
        private const val TAG = "UnfoldedAds"
    }
}
