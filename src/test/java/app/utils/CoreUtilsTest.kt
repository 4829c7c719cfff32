/*
 * Plain JVM tests of CoreUtils' numeric and collection helpers, grouped as exact arithmetic,
 * rounding and saturation, floor division, and list, supplier and distance helpers. Most
 * assertions sit at the ends of the int and long ranges, where wrapping and sign rules show. The
 * overflows helper wraps each call that must throw ArithmeticException.
 */
package app.utils

import com.google.common.base.Supplier
import java.io.Serializable
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class CoreUtilsTest {
    /**
     * Fails the test unless the block throws ArithmeticException.
     */
    private fun overflows(block: () -> Any) {
        assertThrows(ArithmeticException::class.java) { block() }
    }

    @Test
    fun exactArithmeticThrowsOnlyOnOverflow() {
        overflows { CoreUtils.addExact(Long.MAX_VALUE, 1) }
        overflows { CoreUtils.addExact(Long.MIN_VALUE, -1) }
        assertEquals(Long.MAX_VALUE - 1, CoreUtils.addExact(Long.MAX_VALUE, -1))
        overflows { CoreUtils.subtractExact(Long.MIN_VALUE, 1) }
        overflows { CoreUtils.subtractExact(Long.MAX_VALUE, -1) }
        // -1 minus MAX_VALUE is exactly MIN_VALUE, the last result that still fits.
        assertEquals(Long.MIN_VALUE, CoreUtils.subtractExact(-1, Long.MAX_VALUE))
        overflows { CoreUtils.multiplyExact(Long.MIN_VALUE, -1) }
        overflows { CoreUtils.multiplyExact(-1, Long.MIN_VALUE) }
        // MAX_VALUE / 2 + 1 is 2^62, and doubling it gives 2^63, one past Long.MAX_VALUE.
        overflows { CoreUtils.multiplyExact(Long.MAX_VALUE / 2 + 1, 2) }
        assertEquals(0L, CoreUtils.multiplyExact(0, Long.MIN_VALUE))
        assertEquals(-12L, CoreUtils.multiplyExact(-3, 4))
        // The int factor comes first; -1 times MIN_VALUE has no positive long.
        overflows { CoreUtils.multiplyByIntExact(-1, Long.MIN_VALUE) }
        overflows { CoreUtils.multiplyByIntExact(-2, Long.MIN_VALUE / 2) }
        // 2 times MIN_VALUE / 2 is exactly MIN_VALUE and fits, while -2 times it would be 2^63.
        assertEquals(Long.MIN_VALUE, CoreUtils.multiplyByIntExact(2, Long.MIN_VALUE / 2))
        assertEquals(-Long.MAX_VALUE, CoreUtils.multiplyByIntExact(-1, Long.MAX_VALUE))
        assertEquals(0L, CoreUtils.multiplyByIntExact(0, Long.MIN_VALUE))
        overflows { CoreUtils.decrementExact(Int.MIN_VALUE) }
        assertEquals(Int.MIN_VALUE, CoreUtils.decrementExact(Int.MIN_VALUE + 1))
        assertEquals(-1, CoreUtils.decrementExact(0))
        overflows { CoreUtils.toIntExact(Int.MAX_VALUE + 1L) }
        assertEquals(Int.MIN_VALUE, CoreUtils.toIntExact(Int.MIN_VALUE.toLong()))
        // 1 shl 32 is 4294967296, above Int.MAX_VALUE; checkedToInt throws
        // IllegalArgumentException with the value in the message, not ArithmeticException.
        val e = assertThrows(IllegalArgumentException::class.java) { CoreUtils.checkedToInt(1L shl 32) }
        assertEquals("Out of range: 4294967296", e.message)
        assertEquals(-1, CoreUtils.checkedToInt(-1))
    }

    @Test
    fun roundingSaturationAndClamp() {
        // Halves round toward positive infinity, so 2.5 gives 3 and -2.5 gives -2.
        assertEquals(3, CoreUtils.roundToIntSaturated(2.5))
        assertEquals(-2, CoreUtils.roundToIntSaturated(-2.5))
        // Values past the int range saturate instead of wrapping, and NaN is rejected.
        assertEquals(Int.MAX_VALUE, CoreUtils.roundToIntSaturated(1e10))
        assertEquals(Int.MIN_VALUE, CoreUtils.roundToIntSaturated(Double.NEGATIVE_INFINITY))
        assertThrows(IllegalArgumentException::class.java) { CoreUtils.roundToIntSaturated(Double.NaN) }
        assertEquals(Int.MAX_VALUE, CoreUtils.roundFloatToInt(Float.MAX_VALUE))
        // -0.5f rounds up to 0.
        assertEquals(0, CoreUtils.roundFloatToInt(-0.5f))
        assertThrows(IllegalArgumentException::class.java) { CoreUtils.roundFloatToInt(Float.NaN) }
        assertEquals(Long.MAX_VALUE, CoreUtils.roundToLong(1e300))
        assertThrows(IllegalArgumentException::class.java) { CoreUtils.roundToLong(Double.NaN) }
        assertEquals(Int.MAX_VALUE, CoreUtils.saturatedToInt(Long.MAX_VALUE))
        assertEquals(Int.MIN_VALUE, CoreUtils.saturatedToInt(Long.MIN_VALUE))
        assertEquals(-1, CoreUtils.compareLongs(Long.MIN_VALUE, Long.MAX_VALUE))
        // The second argument is the lower bound and the upper bound stays 1073741823, so 5 rises
        // to 10, 2000000000 falls to 1073741823, and a lower bound of 1073741824 is rejected.
        assertEquals(10, CoreUtils.clamp(5, 10))
        assertEquals(1073741823, CoreUtils.clamp(2000000000, 0))
        val e = assertThrows(IllegalArgumentException::class.java) { CoreUtils.clamp(0, 1073741824) }
        assertEquals("min (1073741824) must be less than or equal to max (1073741823)", e.message)
    }

    @Test
    fun floorDivisionAndModulo() {
        // Rounds toward negative infinity: -7 / 2 is -3.5, giving -4 where Kotlin's / would give
        // -3.
        assertEquals(-4L, CoreUtils.floorDivide(-7, 2))
        assertEquals(-3L, CoreUtils.floorDivide(-6, 2))
        assertEquals(3L, CoreUtils.floorDivide(7, 2))
        assertEquals(-4L, CoreUtils.floorDivide(7, -2))
        assertEquals(3L, CoreUtils.floorDivide(-7, -2))
        // The result takes the divisor's sign, so -7 mod 3 is 2, not -1.
        assertEquals(2, CoreUtils.floorMod(-7, 3))
        assertEquals(0, CoreUtils.floorMod(-3, 3))
        // The long is the dividend and the int is the divisor: -1 mod 5 is 4.
        assertEquals(4, CoreUtils.floorModWithLong(5, -1L))
        assertEquals(Math.floorMod(Long.MIN_VALUE, 5L).toInt(), CoreUtils.floorModWithLong(5, Long.MIN_VALUE))
    }

    @Test
    fun listsSuppliersAndDistances() {
        // Each number is narrowed like toInt: 3.9 truncates to 3, and 2^32 keeps its low 32 bits,
        // which are 0.
        assertArrayEquals(intArrayOf(3, 0, -2), CoreUtils.toIntArray(listOf(3.9, 1L shl 32, -2)))
        @Suppress("UNCHECKED_CAST")
        val ints = CoreUtils.asIntList(4, 5, 6) as Collection<Number>
        assertEquals(listOf(4, 5, 6), ints)
        assertArrayEquals(intArrayOf(4, 5, 6), CoreUtils.toIntArray(ints))
        assertEquals(emptyList<Int>(), CoreUtils.asIntList())
        val os = arrayOf<Any>(0, 1, 2, 3)
        // Compares the elements at indices 1 and 2 with the list; a list of another length is
        // unequal.
        assertEquals(true, CoreUtils.rangeEqualsList(os, 1, 2, listOf(1, 2)))
        assertEquals(false, CoreUtils.rangeEqualsList(os, 1, 2, listOf(1, 3)))
        assertEquals(false, CoreUtils.rangeEqualsList(os, 1, 2, listOf(1)))
        // An element that is the same object as the last argument prints as (this Collection).
        val owner = object : Collection<Any?> by emptyList() {}
        assertEquals("[a, (this Collection), 1]", CoreUtils.rangeToString(arrayOf("x", "a", owner, 1), 1, 3, owner))

        var calls = 0
        val plain = Supplier<Any?> { ++calls }
        // The first result is remembered, so calls stays at 1 across two gets, and wrapping an
        // already wrapped supplier returns that same object.
        val once = CoreUtils.wrapSerializable(plain)
        assertEquals(1, once.get()); assertEquals(1, once.get())
        assertSame(once, CoreUtils.wrapSerializable(once))
        // A Serializable supplier is remembered too: calls advances once to 2, and both gets
        // return 2.
        val serial = CoreUtils.wrapSerializable(object : Supplier<Any?>, Serializable { override fun get() = ++calls })
        assertEquals(true, serial is Serializable)
        assertEquals(2, serial.get()); assertEquals(2, serial.get())

        // The Euclidean length from (0, 0) to (3, 4) is 5.
        assertEquals(5f, CoreUtils.distance(0f, 0f, 3f, 4f), 1e-6f)
        // Both results match the distance from point (x, y) to the farthest corner of the box from
        // (0, 0) to (w, h): from (1, 1) the corner (4, 5) is 5 away, and from (4, 5) the corner
        // (0, 0) is sqrt(41) away.
        assertEquals(5f, CoreUtils.maxDistance(1f, 1f, 4f, 5f), 1e-6f)
        assertEquals(Math.sqrt(41.0).toFloat(), CoreUtils.maxDistance(4f, 5f, 4f, 5f), 1e-6f)
    }
}
