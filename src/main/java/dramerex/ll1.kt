/*
 * Runs one ad load under a flag-controlled time limit and turns the outcome into a Flow of result
 * paired with ResponseInfo. Inside withTimeout, whatever f.a returns for this instance is passed
 * to g.a, and the z21 that comes back picks the branch. A timeout and an m21 result both notify j
 * and return a one-element flow paired with e.a(). A u21 result instead has its inner flow wrapped
 * in il1 along with this instance.
 */
package dramerex

import com.google.android.libraries.ads.mobile.sdk.common.ResponseInfo
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * Loads an ad and exposes the outcome as a Flow of `Pair<result, ResponseInfo>`.
 *
 * This class is responsible for:
 * - Orchestrating the ad loading process.
 * - Managing timeouts for the load operation.
 */
class ll1
internal constructor(
  requestId: String,
  requestType: Int,
  adSourceResponseInfoCollector: cc,
  transactionRequester: v34,
  transactionRenderer: em2,
  traceMetaSet: s24,
  internalAdRequestEventEmitter: xl1,
  flags: iz0,
  internalAdLoadEventEmitter: cl1,
) : bt(requestId, requestType, traceMetaSet, internalAdRequestEventEmitter), fl1
{
  @JvmField val e: cc = adSourceResponseInfoCollector

  /** The requester responsible for making ad requests. */
  @JvmField val f: v34 = transactionRequester

  /** The renderer responsible for creating ad content. */
  @JvmField val g: em2 = transactionRenderer

  @JvmField val h: s24 = traceMetaSet

  /** The client for evaluating feature flags, used for timeout configurations. */
  @JvmField val i: iz0 = flags

  @JvmField val j: cl1 = internalAdLoadEventEmitter

  override suspend fun a(): Flow<Pair<z21, ResponseInfo>> {
    p24.a().a = c
    val requestTrace = c.b
    requestTrace.a = a
    requestTrace.c = b
    d.c()
    val loadResult: z21
    try {
      // The flag client returns an untyped value, so the cast throws ClassCastException if the
      // flag holds a non-Duration; the default is five minutes.
      val timeout =
        i.a(
          "gads:load_timeout:milliseconds",
          5.toDuration(DurationUnit.MINUTES),
          ys.j,
        ) as Duration

      // Wait for the load operation to complete within the specified `timeout`.
      // If the operation does not finish within this duration, a `TimeoutCancellationException` is thrown.
      loadResult =
        withTimeout(timeout) {
          // Both calls share one time budget, so a slow f.a leaves less time for g.a.
          g.a(f.a(this@ll1))
        }
    } catch (exception: TimeoutCancellationException) {
      // Only TimeoutCancellationException is caught; other exceptions, including cancellation of
      // the caller, propagate unchanged.
      val responseInfo = e.a()
      val result =
        v21(
          exception,
          1,
        )
      j.a(result, responseInfo)
      return flowOf(result to responseInfo)
    }
    // The when has no else branch, so the compiler requires u21 and m21 to cover every z21 value.
    return when (loadResult) {
      // Successfully loaded
      is u21 -> {
        // The cast is unchecked at runtime, so a wrong element type fails only when the flow is
        // collected.
        @Suppress("UNCHECKED_CAST")
        il1(loadResult.b as Flow<Pair<z21, ResponseInfo>>, this)
      }
      // Failed to load
      is m21 -> {
        val responseInfo = e.a()
        j.a(loadResult, responseInfo)
        flowOf(loadResult to responseInfo)
      }
    }
  }
}
