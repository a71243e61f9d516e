/*
 * Decides whether an HsdpFeature should be used. isFeatureEnabled picks one flag check by the
 * feature's ordinal, then also requires the value from zzf.zza to reach a threshold and a service
 * that resolves the HSDP service intent. The flag helpers read named flags through zzbd.zzb.
 */
package com.google.android.play.core.hsdp.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.List;

/** The helper class that evaluates {@link HsdpFeature}s. */
public final class HsdpFeatureHelper {

  public static boolean isFeatureEnabled(Context context, HsdpFeature feature) {
    boolean shouldTryFeature = false;
    // The mapping depends on HsdpFeature's declaration order, so reordering or inserting constants
    // changes which flag each feature reads; an unmatched ordinal throws.
    switch (feature.ordinal()) {
      case 0:
        shouldTryFeature = shouldAttemptServiceBasedHsdp(context);
        break;
      case 1:
        shouldTryFeature = shouldAttemptPrewarm(context);
        break;
      case 2:
        shouldTryFeature = shouldAttemptHpoa(context);
        break;
      case 3:
        shouldTryFeature = shouldAttemptServiceBasedHpoa(context);
        break;
      default:
        throw new RuntimeException(null, null);
    }
    // Check that the feature also meets runtime environment requirements.
    return shouldTryFeature && isServiceBasedHsdpSupported(context) && isServiceAvailable(context);
  }

  /**
   * This is called last in isFeatureEnabled, so the package-manager query runs only after the flag
   * and version checks pass.
   */
  private static boolean isServiceAvailable(Context context) {
    Intent serviceIntent = HsdpDeepLinkServiceFactory.createHsdpServiceIntent();
    // Flags 0 asks for every matching service with no extra filtering; a null or empty list means
    // no installed service handles the intent.
    List<ResolveInfo> serviceResolveInfo =
        context
            .getPackageManager()
            .queryIntentServices(serviceIntent, /* flags= */ 0);
    return serviceResolveInfo != null && !serviceResolveInfo.isEmpty();
  }

  private static boolean isServiceBasedHsdpSupported(Context context) {
    return com.google.android.gms.internal.playcore_hsdp.zzf.zza(context) >= 80512000;
  }

  private HsdpFeatureHelper() {}

  static boolean shouldAttemptServiceBasedHsdp(Context context) {
    return zzbd.zzb(context, "flag_enable_hsdp_service");
  }

  static boolean shouldAttemptPrewarm(Context context) {
    return zzbd.zzb(context, "flag_enable_hsdp_service_prewarm");
  }

  static boolean shouldAttemptHpoa(Context context) {
    return zzbd.zzb(context, "flag_enable_hpoa");
  }

  static boolean shouldAttemptServiceBasedHpoa(Context context) {
    return zzbd.zzb(context, "flag_enable_hpoa_in_hsdp_service");
  }
}
