/*
 * Checks under Robolectric that both attach listeners move D-pad focus between two items in a
 * horizontal RecyclerView and the progress, refresh and cast views beside it. check builds each
 * listener through the same constructor signature, registers it on the list before the adapter is
 * set, dispatches keys straight to item views and reads focus back by index. A single scripted key
 * sequence is run against each listener in turn.
 */
package com.velneren.tv

import android.app.Activity
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velneren.tv.adapter.ServerAdapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DpadListenersTest {
    /**
     * make receives the activity, progress wrapper, list, refresh button and cast view in that
     * order, matching the constructors passed in as references.
     */
    private fun check(make: (ExoPlayerActivity, FrameLayout?, RecyclerView, ImageButton?, View?) -> RecyclerView.OnChildAttachStateChangeListener) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val progress = FrameLayout(activity).apply { isFocusable = true }
        val refresh = ImageButton(activity)
        val cast = View(activity).apply { isFocusable = true }
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        val exo = ExoPlayerActivity()
        // The listener is registered before the adapter is set, so the listener is already on the
        // list when the two item views are attached.
        list.addOnChildAttachStateChangeListener(make(exo, progress, list, refresh, cast))
        list.adapter = ServerAdapter(listOf(Server("k", "u1", "A"), Server("k", "u2", "B")), null) {}
        activity.setContentView(LinearLayout(activity).apply {
            addView(list, 400, 60); addView(progress, 50, 50); addView(refresh, 50, 50); addView(cast, 50, 50)
        })
        val looper = shadowOf(Looper.getMainLooper())
        // Idling runs the pending layout, so getChildAt(0) and getChildAt(1) exist before any key
        // is pressed.
        looper.idle()
        // press returns whether the item view consumed the key, then idles so that posted focus
        // changes land before focused() reads them.
        fun press(pos: Int, key: Int, action: Int = KeyEvent.ACTION_DOWN): Boolean =
            list.getChildAt(pos).dispatchKeyEvent(KeyEvent(action, key)).also { looper.idle() }
        // Indexes 0 and 1 are the two items, 2 is progress, 3 is refresh and 4 is cast; -1 means
        // nothing is focused.
        fun focused() = listOf(list.getChildAt(0), list.getChildAt(1), progress, refresh, cast).indexOfFirst { it.isFocused }

        assertTrue(press(0, KeyEvent.KEYCODE_DPAD_RIGHT)); assertEquals(1, focused())
        // Right on the last item leaves the list for refresh (3).
        assertTrue(press(1, KeyEvent.KEYCODE_DPAD_RIGHT)); assertEquals(3, focused())
        // With refresh gone, the same key must skip past it to cast (4).
        refresh.visibility = View.GONE
        assertTrue(press(1, KeyEvent.KEYCODE_DPAD_RIGHT)); assertEquals(4, focused())
        assertTrue(press(1, KeyEvent.KEYCODE_DPAD_LEFT)); assertEquals(0, focused())
        // Left on the first item is still consumed, but focus stays where it is.
        assertTrue(press(0, KeyEvent.KEYCODE_DPAD_LEFT)); assertEquals(0, focused())
        assertTrue(press(0, KeyEvent.KEYCODE_DPAD_DOWN)); assertEquals(2, focused())
        // Key-up events and keys other than the D-pad are not consumed, and the activity's
        // suppressFocusChange is never set by any of the presses.
        assertFalse(press(0, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.ACTION_UP))
        assertFalse(press(0, KeyEvent.KEYCODE_A))
        assertFalse(exo.suppressFocusChange)
    }

    @Test
    fun serverAndChannelButtonsMoveFocusWithTheDpad() {
        check(::ServerButtonsAttachListener)
        check(::ChannelAttachListener)
    }
}
