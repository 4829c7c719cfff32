/*
 * Routes a list item click to one of three static handlers chosen by mode: 0 to
 * ExoPlayerActivity.onTrackItemClicked, 1 to LiveTVActivity.onCategoryItemSelected, any other
 * value to MainActivity.onCategorySelected, with parent, view, position and id passed through
 * unchanged.
 */
package com.velneren.tv;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public final class ItemClickDispatcher implements AdapterView.OnItemClickListener {
    public final int mode;
    public final Object context;

    public final Object source;

    public ItemClickDispatcher(int mode, Object source, Object context) {
        this.mode = mode;
        this.source = source;
        this.context = context;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The casts run only at click time, so a source or context of the wrong type for the mode
        // throws ClassCastException here rather than at construction.
        switch (mode) {
            case 0:
                ExoPlayerActivity.onTrackItemClicked((kotlin.jvm.functions.Function1) source, (AlertDialog) context, parent, view, position, id);
                break;
            case 1:
                LiveTVActivity.onCategoryItemSelected((ArrayList) source, (LiveTVActivity) context, parent, view, position, id);
                break;
            default:
                MainActivity.onCategorySelected((ArrayList) source, (MainActivity) context, parent, view, position, id);
                break;
        }
    }
}
