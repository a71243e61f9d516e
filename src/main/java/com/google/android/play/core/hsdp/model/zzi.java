/*
 * Value holder for a DeepLinkContext that pairs caller and target app contexts, with toString,
 * equals and hashCode built from those two fields; either field may be null.
 */
package com.google.android.play.core.hsdp.model;

final class zzi extends DeepLinkContext {
  private final CallerAppContext zza;
  private final TargetAppContext zzb;

  /**
   * The accessMarker argument is not stored; only the two contexts are kept.
   */
  zzi(CallerAppContext callerAppContext, TargetAppContext targetAppContext, zzh accessMarker) {
    this.zza = callerAppContext;
    this.zzb = targetAppContext;
  }

  @Override
  public final CallerAppContext callerAppContext() {
    return zza;
  }

  @Override
  public final TargetAppContext targetAppContext() {
    return zzb;
  }

  @Override
  public final String toString() {
    return "DeepLinkContext{callerAppContext=" + zza + ", targetAppContext=" + zzb + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Comparison goes through the other object's accessors, so any DeepLinkContext with equal
    // fields matches, not only a zzi.
    if (o instanceof DeepLinkContext) {
      DeepLinkContext that = (DeepLinkContext) o;
      return (zza == null ? that.callerAppContext() == null : zza.equals(that.callerAppContext()))
          && (zzb == null ? that.targetAppContext() == null : zzb.equals(that.targetAppContext()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // A null field contributes 0 to the hash.
    int h = (zza == null) ? 0 : zza.hashCode();
    h ^= 0xf4243;
    h *= 1000003;
    h ^= (zzb == null) ? 0 : zzb.hashCode();
    return h;
  }
}
