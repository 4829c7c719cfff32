package com.velneren.tv

import q2.f
import s2.I_2
import s2.L_2
import s2.Y_2

// One function object shared by several bodies; `kind` selects which one runs.
internal class DispatchingFunction(
    private val target: Any?,
    private val kind: Int,
) : (Any?) -> Any? {

    /**
     * Each kind casts target and input to its own types. A pairing that doesn't match throws
     * ClassCastException.
     */
    override fun invoke(input: Any?): Any? =
        when (kind) {
            0 -> LiveTVActivity.onSearchQueryChanged(target as LiveTVActivity, input as String)
            // Adds a "type" element and then a "value" element to the builder. The value
            // descriptor's name wraps target's c() result as
            // "kotlinx.serialization.Polymorphic<...>".
            1 -> {
                val builder = input as q2.a_2
                q2.a_2.a(builder, "type", Y_2.b)
                val serialName =
                    "kotlinx.serialization.Polymorphic<" +
                        ((target as o2.d).a as kotlin.jvm.internal.g_2).c() + ">"
                val serialKind = q2.c.e
                val typeParameters = arrayOf<f>()
                if (serialName.isBlank()) {
                    throw IllegalArgumentException("Blank serial names are prohibited")
                }
                if (serialKind.equals(q2.h_2.d)) {
                    throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
                }
                val valueBuilder = q2.a_2(serialName)
                q2.a_2.a(
                    builder,
                    "value",
                    q2.g_2(serialName, serialKind, valueBuilder.b.size, O1.q.q0(typeParameters), valueBuilder),
                )
                Unit
            }
            // Returns the element name at i, then ": ", then a() of f[i]. An out-of-range i
            // throws.
            2 -> {
                val i = input as Int
                val descriptor = target as q2.g_2
                descriptor.e[i] + ": " + descriptor.f[i].a()
            }
            // Only checks both casts; returns Unit.
            3 -> {
                input as q2.a_2
                target as I_2
                Unit
            }
            else -> {
                // Every other kind, including negative values, takes this branch.
                val i = input as Int
                val descriptor = target as L_2
                descriptor.e[i] + ": " + descriptor.g(i).a()
            }
        }
}
