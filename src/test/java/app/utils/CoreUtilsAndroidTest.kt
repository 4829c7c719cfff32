/*
 * A Robolectric test of the CoreUtils helpers that need Android classes: reading a map from a
 * Bundle, posting to the main thread, checking an EditText's input type, and closing with
 * suppression. It runs in one method that checks each helper in turn, and it uses a paused main
 * looper to see when a posted block runs.
 */
package app.utils

import android.os.Bundle
import android.os.Looper
import android.text.InputType
import android.widget.EditText
import java.io.Closeable
import java.io.IOException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CoreUtilsAndroidTest {
    @Test
    fun bundleMapMainThreadInputTypeAndClose() {
        val bundle = Bundle()
        // The expected result shows that only pairs with a non-null key and value survive, and
        // that the returned map can't be modified.
        bundle.putSerializable("map", hashMapOf<Int?, Int?>(1 to 2, 3 to null, null to 4))
        bundle.putSerializable("text", "not a map")
        val map = CoreUtils.getIntMapFromBundle(bundle, "map")
        assertEquals(mapOf(1 to 2), map)
        assertThrows(UnsupportedOperationException::class.java) { (map as MutableMap<Any?, Any?>)[5] = 6 }
        assertEquals(emptyMap<Any, Any>(), CoreUtils.getIntMapFromBundle(bundle, "missing"))
        assertThrows(ClassCastException::class.java) { CoreUtils.getIntMapFromBundle(bundle, "text") }

        var ran = false
        CoreUtils.runOnMainThread { ran = true }
        // The block is posted even from the main thread, so it waits until the looper is idled.
        assertFalse(ran)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ran)

        val edit = EditText(RuntimeEnvironment.getApplication())
        assertTrue(CoreUtils.hasInputType(edit))
        edit.inputType = InputType.TYPE_NULL
        assertFalse(CoreUtils.hasInputType(edit))

        // Kotlin's addSuppressed reads android.os.Build, so this runs in the sandbox.
        val failing = Closeable { throw IOException("close") }
        val pending = RuntimeException("pending")
        CoreUtils.closeSuppressed(failing, pending)
        assertEquals("close", pending.suppressed.single().message)
        // With no pending exception the close failure propagates; a null Closeable does nothing.
        assertThrows(IOException::class.java) { CoreUtils.closeSuppressed(failing, null) }
        CoreUtils.closeSuppressed(null, null)
    }
}
