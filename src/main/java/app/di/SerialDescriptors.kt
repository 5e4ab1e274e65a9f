/*
 * Builds SerialDescriptorImpl instances from a serial name, a kind, type parameters and a
 * ClassSerialDescriptorBuilder. The element count is read from the builder's elementNames after
 * any builder action has run. ReaderState.open is the kind reserved for
 * buildClassSerialDescriptor, and the other two factories reject it.
 */
package app.di

import app.state.ClassSerialDescriptorBuilder
import app.state.ReaderState
import app.state.SerialDescriptorImpl
import kotlinx.serialization.descriptors.SerialDescriptor

object SerialDescriptors {
    fun buildSerialDescriptor(
        serialName: String,
        kind: SerialKindBase,
        vararg typeParameters: SerialDescriptor,
        builderAction: ClassSerialDescriptorBuilder.() -> Unit
    ): SerialDescriptorImpl {
        require(serialName.isNotBlank()) { "Blank serial names are prohibited" }
        // require throws IllegalArgumentException when the reserved class kind is passed here.
        require(kind != ReaderState.open) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }

        // The action runs before elementNames is read, so the count includes the elements it
        // added.
        val sd = ClassSerialDescriptorBuilder(serialName)
            .apply(builderAction)

        return SerialDescriptorImpl(
            serialName,
            kind,
            sd.elementNames.size,
            typeParameters.toList(),
            sd
        )
    }

    fun createSerialDescriptor(
        serialName: String,
        kind: SerialKindBase,
        vararg typeParameters: SerialDescriptor
    ): SerialDescriptorImpl {
        require(serialName.isNotBlank()) { "Blank serial names are prohibited" }
        require(kind != ReaderState.open) { "For StructureKind.CLASS please use 'buildClassSerialDescriptor' instead" }

        // No builder action runs, so the element count is whatever a fresh builder holds.
        val sd = ClassSerialDescriptorBuilder(serialName)

        return SerialDescriptorImpl(
            serialName,
            kind,
            sd.elementNames.size,
            typeParameters.toList(),
            sd
        )
    }

    fun buildClassSerialDescriptor(
        serialName: String,
        vararg typeParameters: SerialDescriptor,
        builderAction: ClassSerialDescriptorBuilder.() -> Unit
    ): SerialDescriptorImpl {
        require(serialName.isNotBlank()) { "Blank serial names are prohibited" }

        val sd = ClassSerialDescriptorBuilder(serialName)
            .apply(builderAction)

        return SerialDescriptorImpl(
            serialName,
            ReaderState.open,
            sd.elementNames.size,
            typeParameters.toList(),
            sd
        )
    }
}
