package com.velneren.tv.helper;

import callbacks.Callback;
import callbacks.ServerSource;

import java.util.List;

/**
 * Forwards a refresh result, which must be a List, to ServerPoller.onRefreshComplete along with
 * the stored values.
 */
public final class ServerPollerCallback implements callbacks.Callback {
    public final ServerSource serverSource;
    public final Callback onLoaded;

    public final ServerSource onFailed;

    public final Callback onDone;

    /**
     * Callbacks come before the ServerSources here, unlike the field order.
     */
    public ServerPollerCallback(Callback onLoaded, Callback onDone,
                                ServerSource serverSource, ServerSource onFailed) {
        this.serverSource = serverSource;
        this.onLoaded = onLoaded;
        this.onFailed = onFailed;
        this.onDone = onDone;
    }

    @Override
    public Object invoke(Object o) {
        return ServerPoller.onRefreshComplete(serverSource, onLoaded, onFailed, onDone, (List) o);
    }
}
