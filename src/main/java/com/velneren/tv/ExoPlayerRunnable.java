/*
 * Packs the player's deferred recovery, retry and focus tasks into one Runnable. Its kind selects
 * a static handler on ExoPlayerActivity or on one of its listener classes, and every handler
 * receives only the activity.
 */
package com.velneren.tv;

public final class ExoPlayerRunnable implements Runnable {
    public final int kind;
    public final ExoPlayerActivity activity;

    public ExoPlayerRunnable(ExoPlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Kinds 0 and 1 go to the activity itself and 2 and 3 to the analytics listener. Kinds 4
        // to 6 go to the player event listener's retries and 7 to the resume listener. Any other
        // value restarts the playlist.
        switch (kind) {
            case 0:
                ExoPlayerActivity.clearRecovering(activity);
                return;
            case 1:
                ExoPlayerActivity.restoreFocus(activity);
                return;
            case 2:
                PlaybackAnalyticsListener.retryOnLoadError(activity);
                return;
            case 3:
                PlaybackAnalyticsListener.clearSwitchingTrack(activity);
                return;
            case 4:
                PlayerEventListener.retryAfterError(activity);
                return;
            case 5:
                PlayerEventListener.retryAfterDelayedError(activity);
                return;
            case 6:
                PlayerEventListener.retryIfStalled(activity);
                return;
            case 7:
                ResumeAdListener.clearRecoveryFlag(activity);
                return;
            default:
                ResumeAdListener.restartPlaylist(activity);
                return;
        }
    }
}
