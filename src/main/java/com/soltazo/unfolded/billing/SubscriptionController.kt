/*
 * Tracks one Google Play subscription and exposes its status, price and messages as a StateFlow of
 * SubscriptionState. start connects the BillingClient, then runs refresh to query owned purchases
 * and loadProduct to fetch the offer. purchase does nothing until loadProduct has stored details
 * and token. Billing callbacks re-post their work to the main looper. The last known active flag
 * is cached in SharedPreferences.
 */
package com.soltazo.unfolded.billing

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class SubscriptionController(context: Context) {
    companion object {
        const val PRODUCT = "unfolded_ad_free"
        const val BASE_PLAN = "monthly"
    }

    private val main = Handler(Looper.getMainLooper())
    private val prefs = context.getSharedPreferences("subscription_cache", Context.MODE_PRIVATE)
    /**
     * Seeded from the cached flag so the UI shows the last known status before the first query
     * returns.
     */
    private val _state = MutableStateFlow(
        SubscriptionState(active = prefs.getBoolean("active", false)),
    )
    val state = _state.asStateFlow()
    private var details: ProductDetails? = null
    /**
     * Offer token from loadProduct; purchase needs both details and token and silently returns if
     * either is null.
     */
    private var token: String? = null
    /**
     * Keeps start from opening a second connection while one is in progress; both setup callbacks
     * clear it.
     */
    private var connecting = false
    private val client = BillingClient.newBuilder(context)
        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
        .enableAutoServiceReconnection()
        .setListener { result, purchases ->
            main.post {
                when (result.responseCode) {
                    BillingResponseCode.OK -> {
                        purchases.orEmpty()
                            .filter { PRODUCT in it.products }
                            .forEach(::acknowledge)
                        refresh()
                    }
                    BillingResponseCode.USER_CANCELED -> Unit
                    BillingResponseCode.ITEM_ALREADY_OWNED -> refresh()
                    else -> report("Purchase unavailable. Try again.")
                }
            }
        }
        .build()

    fun start() {
        if (client.isReady) {
            refresh()
            loadProduct()
            return
        }
        if (connecting) return
        connecting = true
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(result: BillingResult) {
                main.post {
                    connecting = false
                    if (result.responseCode == BillingResponseCode.OK) {
                        refresh()
                        loadProduct()
                    } else report("Google Play billing unavailable.")
                }
            }

            override fun onBillingServiceDisconnected() {
                main.post {
                    connecting = false
                    // A lost connection blocks new purchases but leaves active and the cache as
                    // they are.
                    _state.value = _state.value.copy(ready = false)
                }
            }
        })
    }

    fun refresh() {
        // A client that is not ready triggers start instead; after a successful setup, start
        // itself calls refresh.
        if (!client.isReady) return start()
        client.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(ProductType.SUBS).build(),
        ) { result, purchases ->
            main.post {
                // On a failed query, active and the cache keep their previous values and only the
                // message changes.
                if (result.responseCode != BillingResponseCode.OK) {
                    report("Couldn't verify subscription. Try again.")
                    return@post
                }
                // Only a PURCHASED state counts; a PENDING purchase leaves active false.
                val active = purchases.any {
                    PRODUCT in it.products && it.purchaseState == Purchase.PurchaseState.PURCHASED
                }
                purchases.filter { PRODUCT in it.products }.forEach(::acknowledge)
                prefs.edit().putBoolean("active", active).apply()
                _state.value = _state.value.copy(
                    active = active,
                    status = when {
                        active -> "Subscription active"
                        purchases.any {
                            PRODUCT in it.products && it.purchaseState == Purchase.PurchaseState.PENDING
                        } -> "Purchase pending"
                        else -> ""
                    },
                )
            }
        }
    }

    private fun loadProduct() {
        val product = QueryProductDetailsParams.Product.newBuilder()
            .setProductId(PRODUCT)
            .setProductType(ProductType.SUBS)
            .build()
        client.queryProductDetailsAsync(
            QueryProductDetailsParams.newBuilder().setProductList(listOf(product)).build(),
        ) { result, response ->
            main.post {
                val item = response.productDetailsList.firstOrNull { it.productId == PRODUCT }
                val offer = item?.subscriptionOfferDetails
                    ?.firstOrNull { it.basePlanId == BASE_PLAN && it.offerId == null }
                details = item
                token = offer?.offerToken
                // The last pricing phase is the one that applies after any earlier ones, so its
                // price is shown.
                val price = offer?.pricingPhases?.pricingPhaseList?.lastOrNull()?.formattedPrice
                _state.value = _state.value.copy(
                    ready = result.responseCode == BillingResponseCode.OK && token != null && price != null,
                    price = price,
                )
            }
        }
    }

    fun purchase(activity: Activity) {
        val item = details ?: return
        val offer = token ?: return
        // An active subscriber cannot start a second purchase; the outcome of a launched flow
        // arrives later through the listener.
        if (!client.isReady || _state.value.active) return
        val params = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(item)
            .setOfferToken(offer)
            .build()
        val result = client.launchBillingFlow(
            activity,
            BillingFlowParams.newBuilder().setProductDetailsParamsList(listOf(params)).build(),
        )
        if (result.responseCode != BillingResponseCode.OK) report("Purchase unavailable. Try again.")
    }

    private fun acknowledge(purchase: Purchase) {
        // Pending or already acknowledged purchases are skipped; a pending one is acknowledged by
        // a later refresh once Play reports it as PURCHASED.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged) return
        client.acknowledgePurchase(
            AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build(),
        ) { result ->
            if (result.responseCode != BillingResponseCode.OK) {
                main.post { report("Purchase confirmation pending. Restore to retry.") }
            }
        }
    }

    private fun report(message: String) {
        _state.value = _state.value.copy(status = message)
    }
}
