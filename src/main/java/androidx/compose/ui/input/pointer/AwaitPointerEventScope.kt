package androidx.compose.ui.input.pointer

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.platform.ViewConfiguration
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntSize

/**
 * Receiver scope for Pointer Input APIs to allow for direct, suspendable event handling through
 * [awaitPointerEvent].
 */
interface AwaitPointerEventScope : Density {
    /**
     * Waits for a [PointerEvent] during the stage [pass] of event propagation and returns
     * the found [PointerEvent].
     *
     * @see [PointerEventPass].
     */
    suspend fun awaitPointerEvent(pass: PointerEventPass = PointerEventPass.Main): PointerEvent

    /**
     * The [PointerEvent] currently being handled.
     */
    val currentEvent: PointerEvent

    /**
     * The size of the pointer input node.
     */
    val size: IntSize

    /**
     * Representing the expected view configuration for touches and mouse events.
     */
    val viewConfiguration: ViewConfiguration

    /**
     * Runs [block] limited to [timeMillis] milliseconds; the default runs [block] without a limit.
     */
    suspend fun <T> withTimeout(timeMillis: Long, block: suspend AwaitPointerEventScope.() -> T): T =
        block()

    /**
     * Runs [block] limited to [timeMillis] milliseconds, returning `null` when the limit is
     * reached; the default runs [block] without a limit.
     */
    suspend fun <T : Any> withTimeoutOrNull(
        timeMillis: Long,
        block: suspend AwaitPointerEventScope.() -> T
    ): T? = block()

    /**
     * The extended touch padding of the node; [Size.Zero] by default.
     */
    val extendedTouchPadding: Size
        get() = Size.Zero
}
