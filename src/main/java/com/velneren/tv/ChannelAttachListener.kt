/*
 * Installs D-pad key handling on each channel item of a horizontal RecyclerView as it attaches and
 * removes it when it detaches. The companion holds the key logic and small helpers that focus the
 * child at an adapter position. On key-down, handleChannelKey sends focus down to the progress
 * wrapper, left or right to the neighbouring channel after scrolling to it, and past the last
 * channel to the refresh button if it is visible, otherwise to the cast button. Each focus move
 * runs with activity.suppressFocusChange set true and then false again, so the flag only covers
 * the calls made synchronously in between.
 */
package com.velneren.tv

import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import androidx.recyclerview.widget.RecyclerView

/**
 * Keeps the views that each attached child's key listener moves focus between.
 */
class ChannelAttachListener(
    private val activity: ExoPlayerActivity,
    private val progressWrapper: FrameLayout?,
    private val recyclerView: RecyclerView,
    private val refreshButton: ImageButton?,
    private val castButton: View?
) : RecyclerView.OnChildAttachStateChangeListener {

    override fun onChildViewAttachedToWindow(view: View) {
        // A recycled item view can attach many times, and each attach gives it a new dispatcher
        // bound to this listener's views.
        view.setOnKeyListener(null)

        // D-pad navigation between channels, the progress bar and the toolbar buttons
        view.setOnKeyListener(PlayerKeyDispatcher(activity, progressWrapper, recyclerView, refreshButton, castButton, 0))
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        // Dropping the listener on detach means an off-screen pooled view keeps no reference to
        // the activity through it.
        view.setOnKeyListener(null)
    }

    companion object {
        @JvmStatic
        fun focusChildAt(recyclerView: RecyclerView, target: Int) {
            // findViewByPosition gives null for a position that is not laid out, and then nothing
            // is focused, so the caller must scroll to the position first.
            recyclerView.layoutManager?.findViewByPosition(target)?.requestFocus()
        }

        @JvmStatic
        fun focusChildAtDeferred(recyclerView: RecyclerView, target: Int) {
            recyclerView.layoutManager?.findViewByPosition(target)?.requestFocus()
        }

        @JvmStatic
        fun handleChannelKey(
            activity: ExoPlayerActivity,
            progressWrapper: FrameLayout?,
            recyclerView: RecyclerView,
            refreshButton: ImageButton?,
            castButton: View?,
            child: View,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            // Key-up and every other key code return false, so they are left to default handling.
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        activity.suppressFocusChange = true
                        progressWrapper?.requestFocus()
                        activity.suppressFocusChange = false
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        activity.suppressFocusChange = true
                        // getChildAdapterPosition returns -1 for an unbound child, which fails the
                        // check below; at position 0 there is no left neighbour, but the key is
                        // still consumed so focus stays put.
                        val position = recyclerView.getChildAdapterPosition(child)
                        if (position > 0) {
                            val target = position - 1
                            recyclerView.scrollToPosition(target)
                            // Posted so that it runs after this key event has been handled, giving
                            // the scroll a chance to lay out the target.
                            recyclerView.post(RecyclerScrollTask(recyclerView, target, 3))
                        }
                        activity.suppressFocusChange = false
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        activity.suppressFocusChange = true
                        // Example with 5 items: a child at position 4 gives target 5, which is not
                        // below 5, so focus leaves the list for the toolbar buttons.
                        val target = recyclerView.getChildAdapterPosition(child) + 1
                        if (target < (recyclerView.adapter?.itemCount ?: 0)) {
                            recyclerView.scrollToPosition(target)
                            recyclerView.post(RecyclerScrollTask(recyclerView, target, 4))
                        } else if (refreshButton != null && refreshButton.visibility == View.VISIBLE) {
                            refreshButton.requestFocus()
                        } else {
                            castButton?.requestFocus()
                        }
                        activity.suppressFocusChange = false
                        return true
                    }
                }
            }
            return false
        }
    }
}
