// Stands in for Guava's Suppliers.memoize of a Serializable supplier: computes once, then returns the kept value.
package suppliers

import com.google.common.base.Supplier
import java.io.Serializable

class CachedSupplier(private val delegate: Supplier<Any?>) : Supplier<Any?>, Serializable {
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
