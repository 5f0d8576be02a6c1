/*
 * Encodes an Outage as a custom type with a single field holding a one-byte code, passed through
 * the supplied UByteParser. On write, getTypeValue maps each Outage to its code. On read,
 * withValue maps the code back, and build returns whatever Outage was set.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.Outage

class OutageParser(private val uByteParser: UByteParser) :
    CustomTypeParser<Outage, OutageParser.DeserializationBuilder>(BINARY_TYPE_OUTAGE.toUByte()) {

    companion object {
        const val BINARY_FIELD_VALUE: Byte = 1

        /**
         * Wire codes for the Outage values; withValue matches them as Byte, and getTypeValue
         * writes them as UByte.
         */
        const val BINARY_VALUE_MOCKED: Byte = 1
        const val BINARY_VALUE_LOCATION: Byte = 2
    }

    data class DeserializationBuilder(private var value: Outage? = null) :
        com.dranetec.coresdk.android.model.parser.DeserializationBuilder<Outage> {
        fun withValue(value: UByte): DeserializationBuilder {
            // The byte becomes a Byte so it can be compared with the signed constants.
            // Any unknown code yields a null Outage, and decoding does not fail.
            this.value = when (value.toByte()) {
                BINARY_VALUE_MOCKED -> Outage.MOCKED
                BINARY_VALUE_LOCATION -> Outage.LOCATION
                else -> null
            }
            return this
        }

        /**
         * Null if withValue was never called or was given an unknown code.
         */
        override fun build(): Outage? {
            return value
        }
    }

    /**
     * The when has no else branch, so a new Outage constant will not compile here until it is
     * given a code.
     */
    private fun getTypeValue(outage: Outage): UByte {
        return when (outage) {
            Outage.MOCKED -> BINARY_VALUE_MOCKED.toUByte()
            Outage.LOCATION -> BINARY_VALUE_LOCATION.toUByte()
        }
    }
    /**
     * A getter, so each decode starts from a fresh, empty builder.
     */
    override val deserializationBuilder get() = DeserializationBuilder()

    override val fieldDeclarations: Map<UByte, Field<Outage, *, DeserializationBuilder>> get() =
        mapOf(
            BINARY_FIELD_VALUE.toUByte() to Field(
                BINARY_FIELD_VALUE.toUByte(),
                uByteParser,
                { instance: Outage -> getTypeValue(instance) },
                { deserializer: DeserializationBuilder, value: UByte -> deserializer.withValue(value) }
            )
        )
}
