/*
 * Converts a TrackingChangeType to and from a binary record with a single one-byte field.
 * getTypeValue supplies the byte when encoding. When decoding, the byte read for field 0x01 goes
 * to a new DeserializationBuilder, and its withValue maps it back. TRACKING travels as 0x01 and
 * AVAILABILITY as 0x02 in both directions.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.TrackingChangeType

class TrackingChangeTypeParser(
    private val uByteParser: UByteParser
) : CustomTypeParser<TrackingChangeType, TrackingChangeTypeParser.DeserializationBuilder>(
    BINARY_TYPE_TRACKING_CHANGE_TYPE.toUByte()
) {

    companion object {
        internal const val BINARY_FIELD_VALUE = 0x01.toByte()

        internal const val BINARY_VALUE_TRACKING = 0x01.toByte()
        internal const val BINARY_VALUE_AVAILABILITY = 0x02.toByte()
    }

    data class DeserializationBuilder(
        private var value: TrackingChangeType? = null
    ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<TrackingChangeType> {

        /**
         * Any byte other than 0x01 or 0x02 clears the value to null, so build returns null instead
         * of throwing.
         */
        fun withValue(value: UByte) = this.apply {
            this.value = when (value) {
                BINARY_VALUE_TRACKING.toUByte() -> TrackingChangeType.TRACKING
                BINARY_VALUE_AVAILABILITY.toUByte() -> TrackingChangeType.AVAILABILITY
                else -> null
            }
        }

        override fun build(): TrackingChangeType? {
            return value
        }
    }

    private fun getTypeValue(
        trackingChangeType: TrackingChangeType
    ): UByte {
        // This is exhaustive over the enum without an else, so a new constant will not compile
        // until it is mapped here and reversed in withValue.
        return when (trackingChangeType) {
            TrackingChangeType.TRACKING -> BINARY_VALUE_TRACKING.toUByte()
            TrackingChangeType.AVAILABILITY -> BINARY_VALUE_AVAILABILITY.toUByte()
        }
    }

    override val fieldDeclarations: Map<UByte, Field<TrackingChangeType, *, DeserializationBuilder>>
        get() {
        return mapOf<UByte, Field<TrackingChangeType, *, DeserializationBuilder>>(
            BINARY_FIELD_VALUE.toUByte() to Field(
                BINARY_FIELD_VALUE.toUByte(),
                uByteParser,
                { getTypeValue(it) },
                { builder, value -> builder.withValue(value) }
            )
        )
    }

    /**
     * Each access yields an empty builder, so separate decodes share no state.
     */
    override val deserializationBuilder: DeserializationBuilder get() = DeserializationBuilder()
}
