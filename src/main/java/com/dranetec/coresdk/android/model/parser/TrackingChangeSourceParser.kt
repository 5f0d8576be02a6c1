/*
 * Converts a TrackingChangeSource to and from a binary record holding one one-byte field. When
 * encoding, getTypeValue turns the enum into its byte code. When decoding, the byte read by the
 * UByte parser goes to a fresh DeserializationBuilder, whose withValue maps it back. The two
 * mappings must stay inverse, so SETTINGS becomes 0x03 and comes back as SETTINGS.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.TrackingChangeSource

class TrackingChangeSourceParser(
    private val uByteParser: UByteParser
) : CustomTypeParser<TrackingChangeSource, TrackingChangeSourceParser.DeserializationBuilder>(
    BINARY_TYPE_TRACKING_CHANGE_SOURCE.toUByte()
) {

    companion object {
        internal const val BINARY_FIELD_VALUE = 0x01.toByte()

        internal const val BINARY_VALUE_SDK = 0x01.toByte()
        internal const val BINARY_VALUE_PUSH = 0x02.toByte()
        internal const val BINARY_VALUE_SETTINGS = 0x03.toByte()
    }

    data class DeserializationBuilder(
        private var value: TrackingChangeSource? = null
    ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<TrackingChangeSource> {

        /**
         * An unknown byte such as 0x04 sets the value to null and replaces any earlier value, so
         * build then returns null.
         */
        fun withValue(value: UByte) = this.apply {
            this.value = when (value) {
                BINARY_VALUE_SDK.toUByte() -> TrackingChangeSource.SDK
                BINARY_VALUE_PUSH.toUByte() -> TrackingChangeSource.PUSH
                BINARY_VALUE_SETTINGS.toUByte() -> TrackingChangeSource.SETTINGS
                else -> null
            }
        }

        override fun build(): TrackingChangeSource? {
            return value
        }
    }

    private fun getTypeValue(
        trackingChangeSource: TrackingChangeSource
    ): UByte {
        // There is no else branch, so a new enum constant fails to compile until it gets a code
        // here, and withValue also needs the matching reverse case.
        return when (trackingChangeSource) {
            TrackingChangeSource.SDK -> BINARY_VALUE_SDK.toUByte()
            TrackingChangeSource.PUSH -> BINARY_VALUE_PUSH.toUByte()
            TrackingChangeSource.SETTINGS -> BINARY_VALUE_SETTINGS.toUByte()
        }
    }

    override val fieldDeclarations: Map<UByte, Field<TrackingChangeSource, *, DeserializationBuilder>>
        get() {
        return mapOf<UByte, Field<TrackingChangeSource, *, DeserializationBuilder>>(
            BINARY_FIELD_VALUE.toUByte() to Field(
                BINARY_FIELD_VALUE.toUByte(),
                uByteParser,
                { getTypeValue(it) },
                { builder, value -> builder.withValue(value) }
            )
        )
    }

    /**
     * Returns a new builder on every access, so separate decodes share no state.
     */
    override val deserializationBuilder: DeserializationBuilder get() = DeserializationBuilder()
}
