/*
 * Maps TrackingRegistration to a binary custom type with two tagged fields: tag 1 holds the
 * tracking Boolean through booleanParser, and tag 2 holds the date Long through dateParser. Each
 * field pairs its tag and parser with a getter that reads the value from an instance and a setter
 * that hands a decoded value to DeserializationBuilder, which then builds the object.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.TrackingRegistration

@ExperimentalStdlibApi
class TrackingRegistrationParser(
    private val booleanParser: BooleanParser,
    private val dateParser: DateParser
) : CustomTypeParser<TrackingRegistration, TrackingRegistrationParser.DeserializationBuilder>(
    BINARY_TYPE_TRACKING_REGISTRATION.toUByte(),
) {
    /**
     * Each read returns a new empty builder, so values from one decode never carry into the next.
     */
    override val deserializationBuilder: DeserializationBuilder
        get() = DeserializationBuilder()

    override val fieldDeclarations: Map<UByte, Field<TrackingRegistration, Any, DeserializationBuilder>>
        get() {
            return mapOf(
                BINARY_FIELD_TRACKING.toUByte() to Field(
                    BINARY_FIELD_TRACKING.toUByte(),
                    booleanParser,
                    { instance -> instance.tracking },
                    { deserializer, value -> deserializer.withTracking(value) },
                ),
                BINARY_FIELD_DATE.toUByte() to Field(
                    BINARY_FIELD_DATE.toUByte(),
                    dateParser,
                    { instance -> instance.date },
                    { deserializer, value -> deserializer.withDate(value) },
                )
            )
        }

    data class DeserializationBuilder(
        private var tracking: Boolean? = null,
        private var date: Long? = null
    ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<TrackingRegistration> {
        fun withTracking(tracking: Boolean) = apply { this.tracking = tracking }
        fun withDate(date: Long) = apply { this.date = date }
        /**
         * Returns null instead of throwing when either field was never set: a !! on a missing
         * value throws NullPointerException, which is caught below. For example, if only tag 1 was
         * decoded, date is still null and build yields null.
         */
        override fun build(): TrackingRegistration? {
            return try {
                TrackingRegistration(
                    tracking = tracking!!,
                    date = date!!,
                )
            } catch (exception: NullPointerException) {
                null
            }
        }
    }

    companion object {
        const val BINARY_FIELD_TRACKING: Byte = 1
        const val BINARY_FIELD_DATE: Byte = 2
    }
}
