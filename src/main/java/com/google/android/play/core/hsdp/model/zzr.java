/*
 * Value holder behind InlineInstallsDisplayConfig that stores the optional bottom-sheet and
 * engagement-panel configurations, with toString, equals and hashCode built from both fields.
 */
package com.google.android.play.core.hsdp.model;

final class zzr extends InlineInstallsDisplayConfig {
  private final BottomSheetDisplayConfig zza;
  private final EngagementPanelDisplayConfig zzb;

  /**
   * The rule that only one of the two may be set is enforced in Builder.build, not in this
   * constructor.
   */
  zzr(
      BottomSheetDisplayConfig bottomSheet,
      EngagementPanelDisplayConfig engagementPanel,
      zzq accessMarker) {
    this.zza = bottomSheet;
    this.zzb = engagementPanel;
  }

  @Override
  public final BottomSheetDisplayConfig bottomSheet() {
    return zza;
  }

  @Override
  public final EngagementPanelDisplayConfig engagementPanel() {
    return zzb;
  }

  @Override
  public final String toString() {
    return "InlineInstallsDisplayConfig{bottomSheet=" + zza + ", engagementPanel=" + zzb + "}";
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any InlineInstallsDisplayConfig matches when both of its accessors return equal values, with
    // null equal only to null.
    if (o instanceof InlineInstallsDisplayConfig) {
      InlineInstallsDisplayConfig that = (InlineInstallsDisplayConfig) o;
      return (zza == null ? that.bottomSheet() == null : zza.equals(that.bottomSheet()))
          && (zzb == null ? that.engagementPanel() == null : zzb.equals(that.engagementPanel()));
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // A null field contributes 0, so two configs with both fields null get the same hash.
    int h = (zza == null) ? 0 : zza.hashCode();
    h ^= 0xf4243;
    h *= 1000003;
    h ^= (zzb == null) ? 0 : zzb.hashCode();
    return h;
  }
}
