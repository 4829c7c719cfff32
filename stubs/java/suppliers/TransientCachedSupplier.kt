// Stands in for Guava's Suppliers.memoize of a non-Serializable supplier: computes once, then drops the delegate.
package suppliers

import com.google.common.base.Supplier

class TransientCachedSupplier : Supplier<Any?> {
    var delegate: Supplier<Any?>? = null
    private var initialized = false
    private var value: Any? = null

    @Synchronized
    override fun get(): Any? {
        if (!initialized) {
            value = delegate!!.get()
            initialized = true
            delegate = null
        }
        return value
    }
}
