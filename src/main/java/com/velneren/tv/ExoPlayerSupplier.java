/*
 * Exposes ExoPlayerActivity queries and settings-menu reopen actions as a no-argument Kotlin
 * Function0, chosen by kind. The chosen static method's result is returned as Object, so callers
 * cast it to what that kind produces.
 */
package com.velneren.tv;

public final class ExoPlayerSupplier implements kotlin.jvm.functions.Function0 {
    public final int kind;
    public final ExoPlayerActivity activity;

    public ExoPlayerSupplier(ExoPlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        // Any kind above 3, or a negative one, reopens the settings menu from the audio path.
        switch (kind) {
            case 0:
                return ExoPlayerActivity.reopenSettingsMenuFromSubtitle(activity);
            case 1:
                return ExoPlayerActivity.isAlive(activity);
            case 2:
                return ExoPlayerActivity.isPlaybackReady(activity);
            case 3:
                return ExoPlayerActivity.reopenSettingsMenu(activity);
            default:
                return ExoPlayerActivity.reopenSettingsMenuFromAudio(activity);
        }
    }
}
