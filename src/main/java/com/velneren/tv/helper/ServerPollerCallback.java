/*
 * Callback that receives a refreshed list and hands it, with the four stored functions, to
 * ServerPoller.onRefreshComplete, returning that method's result.
 */
package com.velneren.tv.helper;

import kotlin.jvm.functions.Function1;

import java.util.List;

public final class ServerPollerCallback implements Function1 {
    public final Function1 serverSource;
    public final Function1 onLoaded;

    public final Function1 onFailed;

    public final Function1 onDone;

    /**
     * The callbacks come before serverSource here, unlike the field order.
     */
    public ServerPollerCallback(Function1 onLoaded, Function1 onDone,
                                Function1 serverSource, Function1 onFailed) {
        this.serverSource = serverSource;
        this.onLoaded = onLoaded;
        this.onFailed = onFailed;
        this.onDone = onDone;
    }

    @Override
    public Object invoke(Object o) {
        // The argument is cast to List unchecked: any other type throws ClassCastException, while
        // null passes the cast.
        return ServerPoller.onRefreshComplete(serverSource, onLoaded, onFailed, onDone, (List) o);
    }
}
