/*
 * Turns a binary record tagged as an OS activity into an OSActivity value. The fieldDeclarations
 * map ties each one-byte field id to a Field holding a sub-parser (dateParser for the time,
 * intParser for the eight confidences), the matching OSActivity property, and a lambda that stores
 * the parsed value in a DeserializationBuilder. A fresh builder gathers the values for one record,
 * and build turns them into an OSActivity only after all nine have been set.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.OSActivity

/**
 * The base class gets BINARY_TYPE_OS_ACTIVITY, converted to UByte, as the type tag of this record
 * kind.
 */
@ExperimentalUnsignedTypes
class OSActivityParser(
    private val dateParser: DateParser,
    private val intParser: IntParser
) : CustomTypeParser<OSActivity, OSActivityParser.DeserializationBuilder>(
    BINARY_TYPE_OS_ACTIVITY.toUByte()
) {
    /**
     * Field ids run from 1 to 9 and must stay distinct. In mapOf a repeated key keeps only the
     * last pair, so a duplicate id would silently drop a field.
     */
    companion object {
        const val BINARY_FIELD_TIME: Byte = 1
        const val BINARY_FIELD_IN_VEHICLE_CONFIDENCE: Byte = 2
        const val BINARY_FIELD_ON_BICYCLE_CONFIDENCE: Byte = 3
        const val BINARY_FIELD_ON_FOOT_CONFIDENCE: Byte = 4
        const val BINARY_FIELD_RUNNING_CONFIDENCE: Byte = 5
        const val BINARY_FIELD_STILL_CONFIDENCE: Byte = 6
        const val BINARY_FIELD_TILTING_CONFIDENCE: Byte = 7
        const val BINARY_FIELD_UNKNOWN_CONFIDENCE: Byte = 8
        const val BINARY_FIELD_WALKING_CONFIDENCE: Byte = 9
    }

    /**
     * The getter builds a new map on each access. Each key must equal the id passed to its Field,
     * because both come from the same constant here.
     */
    override val fieldDeclarations: Map<UByte, Field<OSActivity, *, DeserializationBuilder>>
        get() = mapOf(
            BINARY_FIELD_TIME.toUByte() to Field(
                BINARY_FIELD_TIME.toUByte(),
                fieldParser = dateParser,
                OSActivity::time,
                { deserializer, value -> deserializer.withTime(value) }
            ),
            BINARY_FIELD_IN_VEHICLE_CONFIDENCE.toUByte() to Field(
                BINARY_FIELD_IN_VEHICLE_CONFIDENCE.toUByte(),
                fieldParser = intParser,
                OSActivity::inVehicleConfidence,
                { deserializer, value -> deserializer.withInVehicleConfidence(value) }
            ),
            BINARY_FIELD_ON_BICYCLE_CONFIDENCE.toUByte() to Field(
                BINARY_FIELD_ON_BICYCLE_CONFIDENCE.toUByte(),
                fieldParser = intParser,
                OSActivity::onBicycleConfidence,
                { deserializer, value -> deserializer.withOnBicycleConfidence(value) }
            ),
            BINARY_FIELD_ON_FOOT_CONFIDENCE.toUByte() to Field(
                BINARY_FIELD_ON_FOOT_CONFIDENCE.toUByte(),
                fieldParser = intParser,
                OSActivity::onFootConfidence,
                { deserializer, value -> deserializer.withOnFootConfidence(value) }
            ),
            BINARY_FIELD_RUNNING_CONFIDENCE.toUByte() to Field(
                BINARY_FIELD_RUNNING_CONFIDENCE.toUByte(),
                fieldParser = intParser,
                OSActivity::runningConfidence,
                { deserializer, value -> deserializer.withRunningConfidence(value) }
            ),
            BINARY_FIELD_STILL_CONFIDENCE.toUByte() to Field(
                BINARY_FIELD_STILL_CONFIDENCE.toUByte(),
                fieldParser = intParser,
                OSActivity::stillConfidence,
                { deserializer, value -> deserializer.withStillConfidence(value) }
            ),
            BINARY_FIELD_TILTING_CONFIDENCE.toUByte() to Field(
                BINARY_FIELD_TILTING_CONFIDENCE.toUByte(),
                fieldParser = intParser,
                OSActivity::tiltingConfidence,
                { deserializer, value -> deserializer.withTiltingConfidence(value) }
            ),
            BINARY_FIELD_UNKNOWN_CONFIDENCE.toUByte() to Field(
                BINARY_FIELD_UNKNOWN_CONFIDENCE.toUByte(),
                fieldParser = intParser,
                OSActivity::unknownConfidence,
                { deserializer, value -> deserializer.withUnknownConfidence(value) }
            ),
            BINARY_FIELD_WALKING_CONFIDENCE.toUByte() to Field(
                BINARY_FIELD_WALKING_CONFIDENCE.toUByte(),
                fieldParser = intParser,
                OSActivity::walkingConfidence,
                { deserializer, value -> deserializer.withWalkingConfidence(value) }
            )
        )

    /**
     * Each access returns a new empty builder, so values from one record cannot leak into the
     * next.
     */
    override val deserializationBuilder get() = DeserializationBuilder()

    /**
     * This is a data class, so equals and hashCode compare the current values of the mutable
     * fields and change as setters run.
     */
    @Suppress("PropertyName")
    @ExperimentalUnsignedTypes
    data class DeserializationBuilder(
        private var time: Long? = null,
        private var inVehicleConfidence: Int? = null,
        private var onBicycleConfidence: Int? = null,
        private var onFootConfidence: Int? = null,
        private var runningConfidence: Int? = null,
        private var stillConfidence: Int? = null,
        private var tiltingConfidence: Int? = null,
        private var unknownConfidence: Int? = null,
        private var walkingConfidence: Int? = null
    ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<OSActivity> {

        // Each setter changes this builder in place and returns it for chaining. Calling a setter
        // twice keeps the last value.
        fun withTime(time: Long): DeserializationBuilder {
            this.time = time
            return this
        }

        fun withInVehicleConfidence(inVehicleConfidence: Int): DeserializationBuilder {
            this.inVehicleConfidence = inVehicleConfidence
            return this
        }

        fun withOnBicycleConfidence(onBicycleConfidence: Int): DeserializationBuilder {
            this.onBicycleConfidence = onBicycleConfidence
            return this
        }

        fun withOnFootConfidence(onFootConfidence: Int): DeserializationBuilder {
            this.onFootConfidence = onFootConfidence
            return this
        }

        fun withRunningConfidence(runningConfidence: Int): DeserializationBuilder {
            this.runningConfidence = runningConfidence
            return this
        }

        fun withStillConfidence(stillConfidence: Int): DeserializationBuilder {
            this.stillConfidence = stillConfidence
            return this
        }

        fun withTiltingConfidence(tiltingConfidence: Int): DeserializationBuilder {
            this.tiltingConfidence = tiltingConfidence
            return this
        }

        fun withUnknownConfidence(unknownConfidence: Int): DeserializationBuilder {
            this.unknownConfidence = unknownConfidence
            return this
        }

        fun withWalkingConfidence(walkingConfidence: Int): DeserializationBuilder {
            this.walkingConfidence = walkingConfidence
            return this
        }

        // Returns null when any field has not been received yet
        override fun build() = try {
            // Each !! throws NullPointerException for a field that was never set. For example, if
            // all fields except walkingConfidence arrived, the last argument throws and build
            // yields null. A confidence of 0 is non-null and is accepted.
            OSActivity(
                time = time!!,
                inVehicleConfidence = inVehicleConfidence!!,
                onBicycleConfidence = onBicycleConfidence!!,
                onFootConfidence = onFootConfidence!!,
                runningConfidence = runningConfidence!!,
                stillConfidence = stillConfidence!!,
                tiltingConfidence = tiltingConfidence!!,
                unknownConfidence = unknownConfidence!!,
                walkingConfidence = walkingConfidence!!
            )
        } catch (exception: NullPointerException) {
            // A partly filled builder gives null, not an exception, so callers must treat null as
            // an incomplete record.
            null
        }
    }


}
