/*
 * Converts Timer values to and from a binary record with two fields: a one-byte subtype that tells
 * TimerOn from TimerOff, and an unsigned int value that only TimerOn carries. When encoding, each
 * Field reads its part of the timer through getType or getValue. When decoding, each Field passes
 * what its parser read to a fresh DeserializationBuilder, and build turns the pair back into a
 * Timer.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.Timer
import com.dranetec.coresdk.android.model.TimerOff
import com.dranetec.coresdk.android.model.TimerOn

class TimerParser(
    private val uByteParser: UByteParser,
    private val uIntParser: UIntParser,
) : CustomTypeParser<Timer, TimerParser.DeserializationBuilder>(BINARY_TYPE_TIMER.toUByte()) {

    companion object {
        internal const val BINARY_TYPE_TIMER_SUBTYPE_ON = 0x01.toByte()
        internal const val BINARY_TYPE_TIMER_SUBTYPE_OFF = 0x02.toByte()

        internal const val BINARY_FIELD_SUBTYPE = 0x01.toByte()
        internal const val BINARY_FIELD_VALUE = 0x02.toByte()
    }

    data class DeserializationBuilder(
        private var type: UByte? = null,
        private var value: UInt? = null
    ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<Timer> {

        /**
         * Both setters only store their input, so the two fields may arrive in either order, and
         * the Timer is chosen only in build.
         */
        fun withType(type: UByte) = this.apply { this.type = type }

        fun withValue(value: UInt) = this.apply { this.value = value }

        /**
         * Subtype 0x01 with value 30 gives TimerOn(30). Subtype 0x01 with no value, a missing
         * subtype or any other subtype gives null. Subtype 0x02 gives TimerOff and ignores any
         * value.
         */
        override fun build(): Timer? {
            return when (type) {
                BINARY_TYPE_TIMER_SUBTYPE_ON.toUByte() -> value?.let { TimerOn(it) }
                BINARY_TYPE_TIMER_SUBTYPE_OFF.toUByte() -> TimerOff
                else -> null
            }
        }
    }

    override val fieldDeclarations: Map<UByte, Field<Timer, *, DeserializationBuilder>>
        get() {
        return mapOf<UByte, Field<Timer, *, DeserializationBuilder>>(
            BINARY_FIELD_SUBTYPE.toUByte() to Field(
                BINARY_FIELD_SUBTYPE.toUByte(),
                uByteParser,
                { timer -> getType(timer) },
                { builder, value -> builder.withType(value) }
            ),
            BINARY_FIELD_VALUE.toUByte() to Field(
                BINARY_FIELD_VALUE.toUByte(),
                uIntParser,
                { timer -> getValue(timer) },
                { builder, value -> builder.withValue(value) }
            )
        )
    }

    private fun getType(timer: Timer): UByte {
        return when (timer) {
            is TimerOn -> BINARY_TYPE_TIMER_SUBTYPE_ON.toUByte()
            is TimerOff -> BINARY_TYPE_TIMER_SUBTYPE_OFF.toUByte()
        }
    }

    /**
     * Returns null for TimerOff, which has no value to write.
     */
    private fun getValue(timer: Timer): UInt? {
        return when (timer) {
            is TimerOn -> timer.value
            else -> null
        }
    }

    /**
     * A new builder on each access keeps one decode's fields out of the next.
     */
    override val deserializationBuilder: DeserializationBuilder get() = DeserializationBuilder()
}
