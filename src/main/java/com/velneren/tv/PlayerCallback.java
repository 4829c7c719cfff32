/*
 * One-argument Kotlin callback that casts its argument by mode and passes it, with the stored
 * extra, to a helper whose result it returns: 0 a Playlist and PlayerView to selectChannel, 1 a
 * Server and List to playServer, others an error String and ImageButton to onRefreshError.
 */
package com.velneren.tv;

import android.widget.ImageButton;

import androidx.media3.ui.PlayerView;

import java.util.List;

public final class PlayerCallback implements kotlin.jvm.functions.Function1 {
    public final int mode;
    public final ExoPlayerActivity activity;

    public final Object extra;

    public PlayerCallback(ExoPlayerActivity activity, Object extra, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.extra = extra;
    }

    @Override
    public Object invoke(Object data) {
        switch (mode) {
            case 0:
                return ChannelButtonsKt.selectChannel(activity, (PlayerView) extra, (Playlist) data);
            case 1:
                return ExoPlayerActivity.playServer(activity, (List) extra, (Server) data);
            default:
                return ExoPlayerActivity.onRefreshError(activity, (ImageButton) extra, (String) data);
        }
    }
}
