// Stands in for Guava's Ints.asList view (IntArrayAsList): a fixed-size list over array[start, end).
package primitives

class IntRangeList(val array: IntArray, val start: Int, val end: Int) : AbstractList<Int>() {
    override val size: Int get() = end - start

    override fun get(index: Int): Int = array[start + index]
}
