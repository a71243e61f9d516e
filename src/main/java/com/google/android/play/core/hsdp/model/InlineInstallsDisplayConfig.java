/*
 * Immutable display settings for an inline install that hold at most one of a bottom-sheet or an
 * engagement-panel configuration. Both static factories and builder() go through Builder.build(),
 * which creates the instance and then rejects it if both are set.
 */
package com.google.android.play.core.hsdp.model;

public abstract class InlineInstallsDisplayConfig {
  public static InlineInstallsDisplayConfig forEngagementPanel(
      EngagementPanelDisplayConfig engagementPanel) {
    return builder().setEngagementPanel(engagementPanel).build();
  }

  public static InlineInstallsDisplayConfig forBottomSheet(BottomSheetDisplayConfig bottomSheet) {
    return builder().setBottomSheet(bottomSheet).build();
  }

  InlineInstallsDisplayConfig() {}

  public abstract BottomSheetDisplayConfig bottomSheet();

  public abstract EngagementPanelDisplayConfig engagementPanel();

  public static Builder builder() {
    return new zzp();
  }

  public abstract static class Builder {
    Builder() {}

    public abstract Builder setBottomSheet(BottomSheetDisplayConfig bottomSheet);

    public abstract Builder setEngagementPanel(EngagementPanelDisplayConfig engagementPanel);

    abstract InlineInstallsDisplayConfig autoBuild();

    /**
     * Validation runs after autoBuild, so both fields are read from the finished object. A config
     * with neither field set passes, while one with both set throws IllegalArgumentException.
     */
    public InlineInstallsDisplayConfig build() {
      InlineInstallsDisplayConfig displayConfig = autoBuild();
      if (displayConfig.bottomSheet() != null && displayConfig.engagementPanel() != null) {
        throw new IllegalArgumentException(
            "InlineInstallsDisplayConfig cannot configure both bottomSheet and"
                + " engagementPanel.");
      }
      return displayConfig;
    }
  }
}
