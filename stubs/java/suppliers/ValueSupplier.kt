// Stands in for Guava's Supplier, as CoreUtils.wrapSerializable wraps it.
package suppliers

fun interface ValueSupplier {
    fun get(): Any?
}
