/*
 * Turns two single-argument ExoPlayerActivity handlers into a Kotlin Function1. Kind 0 casts its
 * argument to a ClearKeyPair for JSON conversion, and any other kind treats it as the updated
 * server list.
 */
package com.velneren.tv;

import java.util.List;

public final class ExoPlayerValueFunction implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final ExoPlayerActivity activity;

    public ExoPlayerValueFunction(ExoPlayerActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (kind) {
            case 0:
                return ExoPlayerActivity.clearKeyToJson(activity, (ClearKeyPair) obj);
            default:
                return ExoPlayerActivity.handleServersUpdated(activity, (List) obj);
        }
    }
}
