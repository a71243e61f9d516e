/*
 * Immutable InlineInstallRequest whose constructor stores the target package, referrer,
 * auto-trigger flag, display config and deep-link context. The accessors return these fields, and
 * equals, hashCode and toString are derived from all five. toBuilder passes this instance to zzm
 * to produce a Builder.
 */
package com.google.android.play.core.hsdp.model;

final class zzo extends InlineInstallRequest {
  private final String zza;
  private final String zzb;
  private final boolean zzc;
  private final InlineInstallsDisplayConfig zzd;
  private final DeepLinkContext zze;

  zzo(
      String targetPackage,
      String referrer,
      boolean autoTrigger,
      InlineInstallsDisplayConfig displayConfig,
      DeepLinkContext deepLinkContext,
      zzn accessMarker) {
    this.zza = targetPackage;
    this.zzb = referrer;
    this.zzc = autoTrigger;
    this.zzd = displayConfig;
    this.zze = deepLinkContext;
  }

  @Override
  public final String targetPackage() {
    return zza;
  }

  @Override
  public final String referrer() {
    return zzb;
  }

  @Override
  public final boolean autoTrigger() {
    return zzc;
  }

  @Override
  public final InlineInstallsDisplayConfig displayConfig() {
    return zzd;
  }

  @Override
  public final DeepLinkContext deepLinkContext() {
    return zze;
  }

  @Override
  public final String toString() {
    return "InlineInstallRequest{targetPackage=" + zza + ", referrer=" + zzb
        + ", autoTrigger=" + zzc + ", displayConfig=" + zzd
        + ", deepLinkContext=" + zze + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof InlineInstallRequest) {
      InlineInstallRequest that = (InlineInstallRequest) o;
      // targetPackage is compared without a null check, so it is expected to be non-null; each
      // other object field may be null and then matches only another null.
      return zza.equals(that.targetPackage())
          && (zzb == null ? that.referrer() == null : zzb.equals(that.referrer()))
          && zzc == that.autoTrigger()
          && (zzd == null ? that.displayConfig() == null : zzd.equals(that.displayConfig()))
          && (zze == null ? that.deepLinkContext() == null : zze.equals(that.deepLinkContext()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Fields are mixed in the same order that equals checks them, multiplying by 1000003 between
    // steps; a null field adds 0.
    int h = zza.hashCode() ^ 0xf4243;
    h *= 1000003;
    h ^= (zzb == null) ? 0 : zzb.hashCode();
    h *= 1000003;
    // 1231 and 1237 are the values Boolean.hashCode returns for true and false.
    h ^= zzc ? 1231 : 1237;
    h *= 1000003;
    h ^= (zzd == null) ? 0 : zzd.hashCode();
    h *= 1000003;
    h ^= (zze == null) ? 0 : zze.hashCode();
    return h;
  }

  @Override
  public final Builder toBuilder() {
    return new zzm(this);
  }
}
