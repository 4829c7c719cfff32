// Stands in for Guava's Suppliers.memoize of a Serializable supplier: computes once, then returns the kept value.
package suppliers

import java.io.Serializable

class CachedSupplier(private val delegate: ValueSupplier) : ValueSupplier, Serializable {
    @Transient private var initialized = false
    private var value: Any? = null

    @Synchronized
    override fun get(): Any? {
        if (!initialized) {
            value = delegate.get()
            initialized = true
        }
        return value
    }
}
