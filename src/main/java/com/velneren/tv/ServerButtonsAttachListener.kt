/*
 * Gives each channel row a D-pad key listener as the RecyclerView attaches it, and holds the
 * static handler those listeners use. On attach a PlayerKeyDispatcher in mode 1 is installed with
 * this object's views; on detach it is cleared. handleDpadKey moves left or right one row by
 * scrolling and posting a RecyclerScrollTask, moves past the last row to the refresh or cast
 * button, and sends Down to progressWrapper. Only ACTION_DOWN presses of those three keys are
 * consumed; every other event returns false.
 */
package com.velneren.tv

import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton

import androidx.recyclerview.widget.RecyclerView

/**
 * The views held here are handed unchanged to every dispatcher created on attach.
 */
class ServerButtonsAttachListener(
    private val activity: ExoPlayerActivity,
    private val progressWrapper: FrameLayout?,
    private val recyclerView: RecyclerView,
    private val refreshButton: ImageButton?,
    private val castButton: View?
) : RecyclerView.OnChildAttachStateChangeListener {

    companion object {
        @JvmStatic
        fun focusChildAfterLayout(recyclerView: RecyclerView, position: Int) {
            // If the row at that position isn't laid out, findViewByPosition gives null and focus
            // does not move.
            recyclerView.layoutManager?.findViewByPosition(position)?.requestFocus()
        }

        @JvmStatic
        fun focusChildAtPosition(recyclerView: RecyclerView, position: Int) {
            recyclerView.layoutManager?.findViewByPosition(position)?.requestFocus()
        }

        // Penanganan tombol D-Pad untuk setiap item RecyclerView
        @JvmStatic
        fun handleDpadKey(
            activity: ExoPlayerActivity,
            progressWrapper: FrameLayout?,
            recyclerView: RecyclerView,
            refreshButton: ImageButton?,
            castButton: View?,
            itemView: View,
            keyCode: Int,
            event: KeyEvent
        ): Boolean {
            // Key-up events for these keys return false, so only presses move focus.
            if (event.action == KeyEvent.ACTION_DOWN) {
                when (keyCode) {
                    KeyEvent.KEYCODE_DPAD_LEFT -> {
                        activity.suppressFocusChange = true
                        // suppressFocusChange is set and cleared around the move; the scroll
                        // itself runs later in the posted task.
                        val pos = recyclerView.getChildAdapterPosition(itemView)
                        // On the first row Left is still consumed but focus stays put.
                        if (pos > 0) {
                            recyclerView.scrollToPosition(pos - 1)
                            recyclerView.post(RecyclerScrollTask(recyclerView, pos - 1, 6))
                        }
                        activity.suppressFocusChange = false
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_RIGHT -> {
                        activity.suppressFocusChange = true
                        val pos = recyclerView.getChildAdapterPosition(itemView)
                        // With 5 items and pos 4, 5 < 5 fails, so focus leaves the list for the
                        // buttons.
                        if (pos + 1 < (recyclerView.adapter?.itemCount ?: 0)) {
                            recyclerView.scrollToPosition(pos + 1)
                            recyclerView.post(RecyclerScrollTask(recyclerView, pos + 1, 5))
                        } else {
                            // The refresh button is chosen only when visible; otherwise the cast
                            // button, and nothing if it is null.
                            if (refreshButton != null && refreshButton.visibility == View.VISIBLE) refreshButton.requestFocus()
                            else castButton?.requestFocus()
                        }
                        activity.suppressFocusChange = false
                        return true
                    }
                    KeyEvent.KEYCODE_DPAD_DOWN -> {
                        activity.suppressFocusChange = true
                        // Down leaves the row list for the progress area, whatever the row.
                        progressWrapper?.requestFocus()
                        activity.suppressFocusChange = false
                        return true
                    }
                }
            }
            return false
        }
    }

    override fun onChildViewAttachedToWindow(view: View) {
        // Hapus listener lama sebelum memasang yang baru
        view.setOnKeyListener(null)
        // Rows are recycled, so each attach installs a fresh dispatcher bound to this listener's
        // views.
        view.setOnKeyListener(PlayerKeyDispatcher(activity, progressWrapper, recyclerView, refreshButton, castButton, 1))
    }

    override fun onChildViewDetachedFromWindow(view: View) {
        // Detached rows drop their dispatcher, and with it the references handed to it.
        view.setOnKeyListener(null)
    }
}
