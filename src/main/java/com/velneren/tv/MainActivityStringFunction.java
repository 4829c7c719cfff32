/*
 * Feeds a string callback into MainActivity handlers as a Kotlin Function1 returning Unit. Kind 0
 * handles refreshed events, kind 1 a changed search query, and any other kind goes to the
 * event-refresh runnable's handler.
 */
package com.velneren.tv;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class MainActivityStringFunction implements Function1<String, Unit> {
    public final int kind;
    public final MainActivity activity;

    public MainActivityStringFunction(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Unit invoke(String obj) {
        switch (kind) {
            case 0:
                MainActivity.handleRefreshedEvents(activity, obj);
                break;
            case 1:
                MainActivity.onSearchQueryChanged(activity, obj);
                break;
            default:
                EventRefreshRunnable.onEventsRefreshed(activity, obj);
                break;
        }
        // Returning Unit.INSTANCE satisfies Function1's declared return type, since none of the
        // handlers produce a value.
        return Unit.INSTANCE;
    }
}
