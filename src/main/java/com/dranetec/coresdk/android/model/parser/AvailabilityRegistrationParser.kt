/*
 * Reads and writes an AvailabilityRegistration as a custom type with two tagged fields: tag 1 is
 * handled by the boolean parser and tag 2 by the date parser. For each field, a getter lambda
 * pulls the value from an existing instance, and a setter lambda pushes a decoded value into a
 * DeserializationBuilder. The builder gathers both values and yields the model object only once
 * both are present.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.AvailabilityRegistration

class AvailabilityRegistrationParser(
    private val booleanParser: BooleanParser,
    private val dateParser: DateParser
) : CustomTypeParser<AvailabilityRegistration, AvailabilityRegistrationParser.DeserializationBuilder>(
    BINARY_TYPE_AVAILABILITY_REGISTRATION.toUByte()
) {
    /**
     * A custom getter makes a new builder on every read, so one decode's partial values never leak
     * into another.
     */
    override val deserializationBuilder: DeserializationBuilder get() =
        DeserializationBuilder()

    data class DeserializationBuilder(
        private var available: Boolean? = null,
        private var date: Long? = null
    ) :
        com.dranetec.coresdk.android.model.parser.DeserializationBuilder<AvailabilityRegistration> {

        fun withAvailable(available: Boolean) = apply { this.available = available }
        fun withDate(date: Long) = apply { this.date = date }

        // If either setter was never called, `!!` throws and the catch turns it into null. For
        // example, input holding only tag 1 yields null rather than a half-filled object.
        override fun build(): AvailabilityRegistration? {
            return try {
                AvailabilityRegistration(available!!, date!!)
            } catch (e: NullPointerException) {
                null
            }
        }
    }

    /**
     * The map is rebuilt on each access, and each key repeats the tag stored inside its own Field.
     */
    override val fieldDeclarations: Map<UByte, Field<AvailabilityRegistration, Any?, DeserializationBuilder>>
        get() = mapOf(
            BINARY_FIELD_AVAILABLE.toUByte() to Field(
                BINARY_FIELD_AVAILABLE.toUByte(),
                booleanParser,
                { instance -> instance.available },
                { deserializer, value -> deserializer.withAvailable(value) }
            ),
            BINARY_FIELD_DATE.toUByte() to Field(
                BINARY_FIELD_DATE.toUByte(),
                dateParser,
                { instance -> instance.date },
                { deserializer, value -> deserializer.withDate(value) }
            )
        )

    companion object {
        const val BINARY_FIELD_AVAILABLE: Byte = 1
        const val BINARY_FIELD_DATE: Byte = 2
    }
}
