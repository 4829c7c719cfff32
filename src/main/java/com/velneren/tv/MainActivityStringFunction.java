package com.velneren.tv;

public final class MainActivityStringFunction implements b2.c {
    public final int kind;
    public final MainActivity activity;

    public MainActivityStringFunction(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        // Only kinds 0 and 1 have their own case, and every other value takes the default. A
        // non-String argument throws ClassCastException.
        switch (kind) {
            case 0:
                return MainActivity.handleRefreshedEvents(activity, (String) obj);
            case 1:
                return MainActivity.onSearchQueryChanged(activity, (String) obj);
            default:
                return MainActivity$eventRefreshRunnable$1.onEventsRefreshed(activity, (String) obj);
        }
    }
}
