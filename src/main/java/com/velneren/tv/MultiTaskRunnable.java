/*
 * Bundles unrelated deferred tasks into one Runnable with two untyped slots, first and second,
 * whose meaning depends on kind. Each case casts both slots to the types its handler needs, so
 * whoever constructs it must pair the kind with matching objects or the run will throw
 * ClassCastException.
 */
package com.velneren.tv;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteButton;

import java.util.List;

public final class MultiTaskRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;

    public MultiTaskRunnable(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        // Kinds 0 to 2 act on ExoPlayerActivity, 3 shows a toast through a Context, and 4 delivers
        // a Playlist to a Kotlin callback. Any other value delivers a server list to a callback.
        switch (kind) {
            case 0:
                ExoPlayerActivity.resumePlayer((ExoPlayerActivity) first, (MyApplication) second);
                return;
            case 1:
                {
                    ExoPlayerActivity activity = (ExoPlayerActivity) this.first;
                    ExoPlayerActivity.setCastIcon((MediaRouteButton) second, activity);
                    return;
                }
            case 2:
                ExoPlayerActivity.showServerButtonsFor((ExoPlayerActivity) first, (String) second);
                return;
            case 3:
                PlaylistResolver.showToast((Context) first, (String) second);
                return;
            case 4:
                PlaylistResolver.deliverPlaylist((kotlin.jvm.functions.Function1) first, (Playlist) second);
                return;
            default:
                {
                    List list = (List) second;
                    ServerFetcher.deliverServers((kotlin.jvm.functions.Function1) first, list);
                    return;
                }
        }
    }

    /**
     * Fixed to kind 1, this constructor stores the activity in first and the button in second,
     * matching the order case 1 reads them.
     */
    public MultiTaskRunnable(MediaRouteButton button, ExoPlayerActivity activity) {
        this.kind = 1;
        this.second = button;
        this.first = activity;
    }
}
