/*
 * Adapts a track-selection callback into a Kotlin Function1 that takes a list index and applies a
 * subtitle, quality or audio choice on ExoPlayerActivity. The two lists captured at construction
 * are handed to the handler together with the index.
 */
package com.velneren.tv;

import java.util.ArrayList;

public final class ExoPlayerListFunction implements kotlin.jvm.functions.Function1 {
    public final int kind;
    public final ExoPlayerActivity activity;
    public final ArrayList firstList;
    public final ArrayList secondList;

    public ExoPlayerListFunction(ExoPlayerActivity activity, ArrayList firstList, ArrayList secondList, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.firstList = firstList;
        this.secondList = secondList;
    }

    @Override
    public final Object invoke(Object p) {
        int kind = this.kind;
        // The argument is unboxed to int, so a null or non-Integer argument fails here before any
        // handler runs. Kind 0 selects subtitles, 1 selects quality, and every other value selects
        // audio.
        int index = (Integer) p;
        switch (kind) {
            case 0:
                return ExoPlayerActivity.selectSubtitle(activity, firstList, secondList, index);
            case 1:
                return ExoPlayerActivity.selectQuality(activity, firstList, secondList, index);
            default:
                return ExoPlayerActivity.selectAudio(activity, firstList, secondList, index);
        }
    }
}
