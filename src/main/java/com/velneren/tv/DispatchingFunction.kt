/*
 * Routes one (Any?) -> Any? call by the integer kind: kind 0 forwards a search query to
 * LiveTVActivity, kind 1 fills a class descriptor builder with "type" and "value" elements for a
 * PolymorphicSerializer, kind 3 only casts its arguments and returns Unit, and kind 2 and every
 * other kind format one descriptor element as text. target and input are cast per kind, so each
 * caller must pair a kind with matching argument types or a ClassCastException is thrown.
 */
package com.velneren.tv

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.ClassSerialDescriptorBuilder
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.descriptors.StructureKind
import kotlinx.serialization.descriptors.buildSerialDescriptor
import kotlinx.serialization.descriptors.element

// One function object shared by several bodies; `kind` selects which one runs.
internal class DispatchingFunction(
    private val target: Any?,
    private val kind: Int,
) : (Any?) -> Any? {

    @OptIn(ExperimentalSerializationApi::class, InternalSerializationApi::class)
    override fun invoke(input: Any?): Any? =
        when (kind) {
            // Returns whatever onSearchQueryChanged returns, with the activity as target and the
            // query text as input.
            0 -> LiveTVActivity.onSearchQueryChanged(target as LiveTVActivity, input as String)
            // Adds a "type" element and then a "value" element to the builder. The value
            // descriptor's name wraps the simple name of target's baseClass as
            // "kotlinx.serialization.Polymorphic<...>".
            1 -> {
                val builder = input as ClassSerialDescriptorBuilder
                builder.element("type", String.serializer().descriptor)
                val serialName =
                    "kotlinx.serialization.Polymorphic<" +
                        (target as PolymorphicSerializer<*>).baseClass.simpleName + ">"
                val serialKind = SerialKind.CONTEXTUAL
                // No type arguments, so the value descriptor is built from name and kind alone.
                val typeParameters = arrayOf<SerialDescriptor>()
                // These two checks match the preconditions buildSerialDescriptor states for its
                // name and kind.
                if (serialName.isBlank()) {
                    throw IllegalArgumentException("Blank serial names are prohibited")
                }
                if (serialKind.equals(StructureKind.CLASS)) {
                    throw IllegalArgumentException("For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead")
                }
                builder.element(
                    "value",
                    buildSerialDescriptor(serialName, serialKind, *typeParameters),
                )
                // Kind 1 works on the builder by side effect and returns Unit.
                Unit
            }
            // Returns the element name at i, then ": ", then element i's serial name. An out-of-range i
            // throws.
            2 -> {
                val i = input as Int
                val descriptor = target as SerialDescriptor
                descriptor.getElementName(i) + ": " + descriptor.getElementDescriptor(i).serialName
            }
            3 -> {
                // Only the casts run here, so wrong argument types throw; nothing is added to the
                // builder.
                input as ClassSerialDescriptorBuilder
                target as KSerializer<*>
                Unit
            }
            else -> {
                // Same result as kind 2; for an element named "type" with String's descriptor it
                // gives "type: kotlin.String".
                val i = input as Int
                val descriptor = target as SerialDescriptor
                descriptor.getElementName(i) + ": " + descriptor.getElementDescriptor(i).serialName
            }
        }
}
