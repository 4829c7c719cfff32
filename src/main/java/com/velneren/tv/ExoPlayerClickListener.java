/*
 * Dispatches clicks on the player screen's controls to ExoPlayerActivity's static handlers,
 * passing the activity and clicked view through. One listener class serves every button, so each
 * button is wired by constructing it with its own kind.
 */
package com.velneren.tv;

import android.view.View;

public final class ExoPlayerClickListener implements View.OnClickListener {
    public final int kind;
    public final ExoPlayerActivity activity;

    public ExoPlayerClickListener(ExoPlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 9 map one-to-one to play, pause, dismissing the sub-menu, opening settings,
        // finishing, two refresh handlers, dismissing the settings dialog, and the quality and
        // audio menus. Any value from 10 upward, or a negative one, opens the subtitle menu.
        switch (kind) {
            case 0:
                ExoPlayerActivity.playPlayback(activity, view);
                return;
            case 1:
                ExoPlayerActivity.pausePlayback(activity, view);
                return;
            case 2:
                ExoPlayerActivity.dismissSubMenu(activity, view);
                return;
            case 3:
                ExoPlayerActivity.openSettings(activity, view);
                return;
            case 4:
                ExoPlayerActivity.finishActivity(activity, view);
                return;
            case 5:
                ExoPlayerActivity.refreshServers(activity, view);
                return;
            case 6:
                ExoPlayerActivity.onRefreshClicked(activity, view);
                return;
            case 7:
                ExoPlayerActivity.dismissSettingsDialog(activity, view);
                return;
            case 8:
                ExoPlayerActivity.showQualityMenu(activity, view);
                return;
            case 9:
                ExoPlayerActivity.showAudioMenu(activity, view);
                return;
            default:
                ExoPlayerActivity.showSubtitleMenu(activity, view);
                return;
        }
    }
}
