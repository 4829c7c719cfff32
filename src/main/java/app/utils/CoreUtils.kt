/*
 * Collects stateless helpers in a companion object: overflow-checked and saturating Int/Long
 * arithmetic, rounding that rejects NaN, floor division and modulo, helpers over array ranges and
 * lists, Bundle and Supplier conversion, closing with suppressed exceptions, and distances between
 * points. Next to them, an abstract instance part declares layout, drag, margin and future-state
 * hooks for subclasses to supply. The helpers share no state and none calls the abstract members;
 * the checked ones throw ArithmeticException or IllegalArgumentException instead of returning a
 * wrapped value.
 */
package app.utils

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.InputType
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.common.base.Preconditions
import com.google.common.base.Strings
import com.google.common.base.Supplier
import com.google.common.collect.ImmutableMap
import com.google.common.util.concurrent.AbstractFuture

import com.google.android.gms.internal.cast.FutureListener
import com.google.android.gms.internal.cast.FutureWaiter

import primitives.IntRangeList

import suppliers.CachedSupplier
import suppliers.TransientCachedSupplier

import java.io.Closeable
import java.io.Serializable
import java.util.Arrays
import java.util.Collections

import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign

/**
 * App utility functions.
 */
abstract class CoreUtils {
    /**
     * Every abstract member below is supplied by a subclass; the companion functions cannot reach
     * them without an instance, so they can be called on their own.
     */
    abstract val minimumCount: Int

    abstract val offset: Int

    abstract fun getCapacity(): Int

    abstract val limit: Int

    abstract val threshold: Int

    abstract fun getScrollRange(layout: CoordinatorLayout): Int

    abstract fun isInRange(inX: Float): Boolean

    abstract fun consumeDrag(currentView: View, inX: Float): Boolean

    abstract fun canShowView(currentView: View): Boolean

    abstract fun measureViewWidth(view: View): Int

    abstract fun hitTest(inX: Float, inY: Float): Boolean

    abstract fun toDensityPixels(dp: Int): Float

    abstract fun setStartMargin(layoutParams: ViewGroup.MarginLayoutParams, startMargin: Int)

    abstract fun setMarginsPair(layoutParams: ViewGroup.MarginLayoutParams, start: Int, end: Int)

    abstract fun getStartMargin(layoutParams: ViewGroup.MarginLayoutParams): Int

    abstract fun getEndMargin(layoutParams: ViewGroup.MarginLayoutParams): Int

    abstract fun swapListeners(target: AbstractFuture<*>): FutureListener?

    abstract fun swapWaiters(target: AbstractFuture<*>): FutureWaiter?

    abstract fun linkNext(node: FutureWaiter, next: FutureWaiter?)

    abstract fun assignThread(node: FutureWaiter, thread: Thread?)

    abstract fun compareAndSetListeners(target: AbstractFuture<*>, expect: FutureListener?, update: FutureListener?): Boolean

    abstract fun compareAndSetValue(target: AbstractFuture<*>, expect: Any?, update: Any?): Boolean

    abstract fun compareAndSetWaiters(target: AbstractFuture<*>, expect: FutureWaiter?, update: FutureWaiter?): Boolean

    companion object {
        fun getIntMapFromBundle(bundle: Bundle, key: String): Map<*, *> {
            // A missing key returns an empty map; a stored value that is not a Map throws
            // ClassCastException.
            val map = bundle.getSerializable(key) as Map<*, *>?
                ?: return ImmutableMap.of<Any, Any>()
            // Entries whose key or value is null are skipped, and keys and values are cast to Int,
            // so a non-Int entry throws ClassCastException.
            val intKeyedMap = HashMap<Int, Int>()
            for (entry in map.entries) {
                if (entry != null && entry.key != null && entry.value != null) {
                    intKeyedMap[entry.key as Int] = entry.value as Int
                }
            }
            // The copy is wrapped read-only, so callers cannot put entries into the returned map.
            return Collections.unmodifiableMap(intKeyedMap)
        }

        fun checkNotNull(value: Any?, name: String) {
            if (value == null) throw NullPointerException("$name must not be null")
        }

        /**
         * Nulls fromIndex inclusive to toIndex exclusive; an index outside the array throws, and
         * fromIndex >= toIndex changes nothing.
         */
        fun resetRange(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            for (index in fromIndex until toIndex) {
                array[index] = null
            }
        }

        fun wrapSerializable(supplier: Supplier<Any?>): Supplier<Any?> {
            // Suppliers that are already cached come back as they are, so repeated calls never
            // wrap twice.
            if (supplier is TransientCachedSupplier || supplier is CachedSupplier) return supplier
            // Serializable suppliers go into CachedSupplier; all others get a
            // TransientCachedSupplier whose delegate is set just below.
            if (supplier is Serializable) return CachedSupplier(supplier)
            val cached = TransientCachedSupplier()
            cached.delegate = supplier
            return cached
        }

        fun roundToIntSaturated(value: Double): Int {
            if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
            // Values past the Int range saturate: 3.0e9 gives Int.MAX_VALUE instead of a wrapped
            // number.
            if (value > Int.MAX_VALUE) return Int.MAX_VALUE
            if (value < Int.MIN_VALUE) return Int.MIN_VALUE
            // Math.round rounds halves up, so 2.5 gives 3 and -2.5 gives -2.
            return Math.round(value).toInt()
        }

        fun roundFloatToInt(value: Float): Int {
            if (java.lang.Float.isNaN(value)) throw IllegalArgumentException("Cannot round NaN value.")
            // Math.round on a Float already returns an Int, saturating at the Int range.
            return Math.round(value)
        }

        fun roundToLong(value: Double): Long {
            if (value.isNaN()) throw IllegalArgumentException("Cannot round NaN value.")
            return Math.round(value)
        }

        fun runOnMainThread(runnable: Runnable) {
            // A zero delay still queues the runnable on the main looper, so it runs later even
            // when called from the main thread.
            Handler(Looper.getMainLooper()).postDelayed(runnable, 0L)
        }

        fun addExact(x: Long, y: Long): Long {
            val sum = x + y
            // Overflow only happens when x and y share a sign and the sum's sign differs from x,
            // e.g. Long.MAX_VALUE + 1 wraps to Long.MIN_VALUE and throws.
            if (((x xor sum) < 0 && (x xor y) >= 0)) {
                throw ArithmeticException("Addition overflows a long: $x + $y")
            }
            return sum
        }

        fun multiplyByIntExact(factor: Int, value: Long): Long {
            when (factor) {
                -1 -> {
                    // Negating Long.MIN_VALUE wraps back to itself, so -1 needs its own check.
                    if (value == Long.MIN_VALUE) {
                        throw ArithmeticException("Multiplication overflows a long: $value * $factor")
                    }
                    return -value
                }
                // Handling 0 here also keeps the division check below from dividing by zero.
                0 -> return 0
                1 -> return value
            }
            val result = value * factor

            // Dividing back must give the original value unless the product overflowed
            if (result / factor != value) {
                throw ArithmeticException("Multiplication overflows a long: $value * $factor")
            }
            return result
        }

        fun multiplyExact(x: Long, y: Long): Long {
            if (y == 1L) return x
            if (x == 1L) return y
            // Zero returns before the division check, so result / y never divides by zero.
            if (x == 0L || y == 0L) {
                return 0L
            }
            val result = x * y
            // Check the result using the divide operator
            // and check for the special case of Long.MIN_VALUE * -1
            if ((result / y != x) ||
                (x == Long.MIN_VALUE && y == -1L) ||
                (y == Long.MIN_VALUE && x == -1L))
            {
                throw ArithmeticException("Multiplication overflows a long: $x * $y")
            }
            return result
        }

        fun decrementExact(s: Int): Int {
            val m = s - 1
            // Parsed as ((s xor m) and (s xor 1)) < 0: it is negative only when s and s - 1 differ
            // in sign and s is negative, i.e. Int.MIN_VALUE - 1 wrapping to Int.MAX_VALUE.
            if (s xor m and (s xor 1) < 0) throw ArithmeticException("Subtraction overflows an int: $s - 1")
            return m
        }

        fun subtractExact(x: Long, y: Long): Long {
            val difference = x - y
            // Only operands of opposite sign can overflow; e.g. Long.MIN_VALUE - 1 gives a
            // positive result while x is negative, so it throws.
            if (((x xor difference) < 0 && (x xor y) < 0)) {
                throw ArithmeticException("Subtraction overflows a long: $x - $y")
            }
            return difference
        }

        fun toIntExact(value: Long): Int {
            if (value > Int.MAX_VALUE || value < Int.MIN_VALUE) {
                throw ArithmeticException("Calculation overflows an int: $value")
            }
            return value.toInt()
        }

        /**
         * Unlike toIntExact, out-of-range input clamps instead of throwing: 5_000_000_000 gives
         * Int.MAX_VALUE.
         */
        fun saturatedToInt(lng: Long): Int {
            if (lng > Int.MAX_VALUE) return Int.MAX_VALUE
            if (lng < Int.MIN_VALUE) return Int.MIN_VALUE
            return lng.toInt()
        }

        fun toIntArray(collection: Collection<Number>): IntArray {
            if (collection is IntRangeList) {
                // For an IntRangeList the slice start until end of its backing array is copied
                // directly, skipping boxing.
                return Arrays.copyOfRange(
                    collection.array,
                    collection.start,
                    collection.end
                )
            }
            val array = collection.toTypedArray()
            val len = array.size
            val result = IntArray(len)
            for (i in 0 until len) {
                // Number.toInt truncates, so 2.9 becomes 2, and a large Long is narrowed to its
                // low 32 bits.
                result[i] = array[i].toInt()
            }
            return result
        }

        fun rangeEqualsList(os: Array<Any>, offset: Int, length: Int, other: List<*>): Boolean {
            // A length mismatch returns false before the array is read; otherwise elements are
            // compared with equals, and offset + length past the array throws.
            if (length != other.size) return false
            for (i in 0 until length) {
                if (os[(offset + i)] != other[i]) return false
            }
            return true
        }

        fun rangeToString(os: Array<Any>, offset: Int, length: Int, owner: Collection<*>): String {
            // The capacity guesses about three characters per element plus the brackets; the
            // builder grows if elements are longer.
            val sb = StringBuilder(2 + 3 * length)
            sb.append("[")
            for (i in 0 until length) {
                if (i > 0) sb.append(", ")
                val element = os[offset + i]
                // An element that is the owner collection itself prints as a placeholder, so a
                // collection holding itself does not recurse forever.
                if (element === owner) sb.append("(this Collection)") else sb.append(element)
            }
            return sb.append("]").toString()
        }

        fun appendTo(out: StringBuilder, o: Any?, transform: ((Any?) -> CharSequence)?) {
            if (transform != null) {
                // A transform, when given, decides the text for every value, including null.
                out.append(transform(o))
            } else if (o == null || o is CharSequence) {
                // StringBuilder appends a null CharSequence as "null".
                out.append(o as CharSequence?)
            } else if (o is Char) {
                out.append(o)
            } else {
                out.append(o.toString())
            }
        }

        fun asIntList(vararg values: Int): List<*> {
            return if (values.isEmpty()) {
                // No values gives an empty list; otherwise the IntRangeList spans indices 0 to
                // values.size.
                Collections.emptyList<Any>()
            } else IntRangeList(
                values,
                0,
                values.size
            )
        }

        fun clamp(value: Int, lowerValue: Int): Int {
            // The upper bound is fixed at 1073741823, so a lowerValue above it throws instead of
            // producing an empty range.
            if (lowerValue > 1073741823) {
                throw IllegalArgumentException(Strings.lenientFormat("min (%s) must be less than or equal to max (%s)", lowerValue, 1073741823))
            }
            var resultValue = value
            // Clamp to the lower value if the result is below it.
            resultValue = max(resultValue, lowerValue)
            // Clamp to the upper value if the result is higher.
            return min(resultValue, 1073741823)
        }

        fun checkedToInt(i: Long): Int {
            val result = i.toInt()
            // A round trip through Int detects loss: 2^31 narrows to Int.MIN_VALUE, differs, and
            // checkArgument throws IllegalArgumentException.
            Preconditions.checkArgument(i == result.toLong(), "Out of range: %s", i)
            return result
        }

        fun closeSuppressed(closeable: Closeable?, suppressed: Throwable?) {
            if (closeable != null) {
                // Without a pending throwable a failure in close propagates; with one, it is
                // attached as suppressed and swallowed so the original stays the thrown error.
                if (suppressed == null) closeable.close() else {
                    try {
                        closeable.close()
                    } catch (th: Throwable) {
                        suppressed.addSuppressed(th)
                    }
                }
            }
        }

        fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            return hypot((x2 - x1).toDouble(), (y2 - y1).toDouble()).toFloat()
        }

        /**
         * Returns the largest distance from (x, y) to the four corners of the rectangle from (0,
         * 0) to (l, t); e.g. from (0, 0) in a 3 by 4 box the far corner gives 5.
         */
        fun maxDistance(x: Float, y: Float, l: Float, t: Float): Float {
            val d1 = distance(x, y, 0f, 0f)
            val d2 = distance(x, y, l, 0f)
            val d3 = distance(x, y, l, t)
            val d4 = distance(x, y, 0f, t)

            return when {
                // Ties fall through to later branches, which hold an equal value, so the result is
                // still the maximum.
                d1 > d2 && d1 > d3 && d1 > d4 -> d1
                d2 > d3 && d2 > d4 -> d2
                d3 > d4 -> d3
                else -> d4
            }
        }

        fun compareLongs(x: Long, y: Long): Int {
            if (x < y) return -1 else if (x > y) return 1
            return 0
        }

        fun floorDivide(x: Long, y: Long): Long {
            // When x is zero or both operands share a sign, truncating division already equals the
            // floor; y = 0 throws ArithmeticException here.
            if (x == 0L || (x > 0) == (y > 0)) {
                return x / y
            }

            // For y = 2, x = -7: (-6) / 2 - 1 = -4, the floor of -3.5, where plain division gives
            // -3; for y = -2, x = 7: 6 / -2 - 1 = -4 likewise.
            return (x + y.sign) / y - 1
        }

        fun floorMod(x: Int, y: Int): Int {
            // Adding y lifts a negative remainder into range: x = -7, y = 3 gives (-1 + 3) % 3 =
            // 2.
            return ((x % y) + y) % y
        }

        fun floorModWithLong(modulus: Int, value: Long): Int {
            val divisor = modulus.toLong()
            // The same lift in Long arithmetic: modulus 5, value -12 gives (-2 + 5) % 5 = 3.
            return (((value % divisor) + divisor) % divisor).toInt()
        }

        fun indexOfInRange(array: IntArray, value: Int, fromIndex: Int, toIndex: Int): Int {
            // Searches fromIndex inclusive to toIndex exclusive and returns the first matching
            // index, or -1.
            for (index in fromIndex until toIndex) {
                if (array[index] == value) {
                    return index
                }
            }
            return -1
        }

        fun hasInputType(text: EditText): Boolean {
            // Only TYPE_NULL counts as having no input type; every other value returns true.
            return text.inputType != InputType.TYPE_NULL
        }
    }
}
