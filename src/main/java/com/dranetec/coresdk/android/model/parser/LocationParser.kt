/*
 * Decodes a Location record from twelve numbered binary fields. The class gives CustomTypeParser a
 * type id and, for each one-byte field id, names the value parser for that field, a getter that
 * reads the field from a Location, and a setter that stores a parsed value. Parsed values collect
 * in a mutable DeserializationBuilder, whose build makes a Location only when all twelve are set.
 * The companion constants serve both as map keys and as the id held inside each Field.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.Location

/**
 * Parsers are shared by value type. intParser serves latitude, longitude and altitude; dateParser
 * serves both timestamps; uIntParser serves accuracy and steps; and uShortParser serves bearing,
 * speed and battery percent. The type id passed to the superclass is converted with toUByte.
 */
internal class LocationParser(
    private val booleanParser: BooleanParser,
    private val dateParser: DateParser,
    private val intParser: IntParser,
    private val stringParser: StringParser,
    private val uIntParser: UIntParser,
    private val uShortParser: UShortParser
) : CustomTypeParser<Location, LocationParser.DeserializationBuilder>(BINARY_TYPE_LOCATION.toUByte()
) {
    /**
     * Because this is a custom getter, each read returns a new, empty builder, so slots set while
     * decoding one record do not carry over to another builder.
     */
    override val deserializationBuilder get() = DeserializationBuilder()

    /**
     * Each Field is built with its concrete value type (Int, Long, UInt, UShort, String, Boolean),
     * so the compiler checks that a parser's output type matches the setter lambda's parameter.
     */
    override val fieldDeclarations: Map<UByte, Field<Location, Any?, DeserializationBuilder>> get() {
        // The getter also rebuilds this map on every access. Each key must equal the id passed as
        // the Field's first argument. Adding a field means adding a constant, a builder slot, a
        // setter and an entry here.
        return mapOf(
            BINARY_FIELD_LATITUDE.toUByte() to Field(
                BINARY_FIELD_LATITUDE.toUByte(), intParser, { instance: Location -> instance.latitude },
                { deserializer: DeserializationBuilder, value: Int -> deserializer.withLatitude(value) }
            ),
            BINARY_FIELD_LONGITUDE.toUByte() to Field(
                BINARY_FIELD_LONGITUDE.toUByte(), intParser, { instance: Location -> instance.longitude },
                { deserializer: DeserializationBuilder, value: Int -> deserializer.withLongitude(value) }
            ),
            BINARY_FIELD_RECORDED_AT.toUByte() to Field(
                BINARY_FIELD_RECORDED_AT.toUByte(), dateParser, { instance: Location -> instance.recordedAt },
                { deserializer: DeserializationBuilder, value: Long -> deserializer.withRecordedAt(value) }
            ),
            BINARY_FIELD_OS_RECORDED_AT.toUByte() to Field(
                BINARY_FIELD_OS_RECORDED_AT.toUByte(), dateParser, { instance: Location -> instance.osRecordedAt },
                { deserializer: DeserializationBuilder, value: Long -> deserializer.withOsRecordedAt(value) }
            ),
            BINARY_FIELD_ACCURACY.toUByte() to Field(
                BINARY_FIELD_ACCURACY.toUByte(), uIntParser, { instance: Location -> instance.accuracy },
                { deserializer: DeserializationBuilder, value: UInt -> deserializer.withAccuracy(value) }
            ),
            BINARY_FIELD_ALTITUDE.toUByte() to Field(
                BINARY_FIELD_ALTITUDE.toUByte(), intParser, { instance: Location -> instance.altitude },
                { deserializer: DeserializationBuilder, value: Int -> deserializer.withAltitude(value) }
            ),
            BINARY_FIELD_BEARING.toUByte() to Field(
                BINARY_FIELD_BEARING.toUByte(), uShortParser, { instance: Location -> instance.bearing },
                { deserializer: DeserializationBuilder, value: UShort -> deserializer.withBearing(value) }
            ),
            BINARY_FIELD_SPEED.toUByte() to Field(
                BINARY_FIELD_SPEED.toUByte(), uShortParser, { instance: Location -> instance.speed },
                { deserializer: DeserializationBuilder, value: UShort -> deserializer.withSpeed(value) }
            ),
            BINARY_FIELD_BATTERY_PERCENT.toUByte() to Field(
                BINARY_FIELD_BATTERY_PERCENT.toUByte(), uShortParser, { instance: Location -> instance.batteryPercent },
                { deserializer: DeserializationBuilder, value: UShort -> deserializer.withBatteryPercent(value) }
            ),
            BINARY_FIELD_BATTERY_STATUS.toUByte() to Field(
                BINARY_FIELD_BATTERY_STATUS.toUByte(), stringParser, { instance: Location -> instance.batteryStatus },
                { deserializer: DeserializationBuilder, value: String -> deserializer.withBatteryStatus(value) }
            ),
            BINARY_FIELD_IS_FROM_MOCK_PROVIDER.toUByte() to Field(
                BINARY_FIELD_IS_FROM_MOCK_PROVIDER.toUByte(), booleanParser,
                { instance: Location -> instance.isFromMockProvider },
                { deserializer: DeserializationBuilder, value: Boolean -> deserializer.withIsFromMockProvider(value) }
            ),
            BINARY_FIELD_STEPS.toUByte() to Field(
                BINARY_FIELD_STEPS.toUByte(), uIntParser, { instance: Location -> instance.steps },
                { deserializer: DeserializationBuilder, value: UInt -> deserializer.withSteps(value) }
            )
        )
    }

    /**
     * Every slot starts null and stays null until its setter runs, which is how build detects a
     * missing field. As a data class, builders with equal slots compare equal, and toString shows
     * every slot.
     */
    data class DeserializationBuilder(
        private var latitude: Int? = null,
        private var longitude: Int? = null,
        private var recordedAt: Long? = null,
        private var osRecordedAt: Long? = null,
        private var accuracy: UInt? = null,
        private var altitude: Int? = null,
        private var bearing: UShort? = null,
        private var speed: UShort? = null,
        private var batteryPercent: UShort? = null,
        private var batteryStatus: String? = null,
        private var isFromMockProvider: Boolean? = null,
        private var steps: UInt? = null
    ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<Location> {

        /**
         * Each with-method overwrites its slot in place and returns the same builder so calls can
         * be chained. Calling one twice keeps only the last value.
         */
        fun withLatitude(latitude: Int): DeserializationBuilder {
            this.latitude = latitude
            return this
        }

        fun withLongitude(longitude: Int): DeserializationBuilder {
            this.longitude = longitude
            return this
        }

        fun withRecordedAt(recordedAt: Long): DeserializationBuilder {
            this.recordedAt = recordedAt
            return this
        }

        fun withOsRecordedAt(osRecordedAt: Long): DeserializationBuilder {
            this.osRecordedAt = osRecordedAt
            return this
        }

        fun withAccuracy(accuracy: UInt): DeserializationBuilder {
            this.accuracy = accuracy
            return this
        }

        fun withAltitude(altitude: Int): DeserializationBuilder {
            this.altitude = altitude
            return this
        }

        /**
         * Bearing, speed and battery percent are stored as UShort with no range check, so any
         * value from 0 to 65535 is kept as given.
         */
        fun withBearing(bearing: UShort): DeserializationBuilder {
            this.bearing = bearing
            return this
        }

        fun withSpeed(speed: UShort): DeserializationBuilder {
            this.speed = speed
            return this
        }

        fun withBatteryPercent(batteryPercent: UShort): DeserializationBuilder {
            this.batteryPercent = batteryPercent
            return this
        }

        fun withBatteryStatus(batteryStatus: String): DeserializationBuilder {
            this.batteryStatus = batteryStatus
            return this
        }

        fun withIsFromMockProvider(isFromMockProvider: Boolean): DeserializationBuilder {
            this.isFromMockProvider = isFromMockProvider
            return this
        }

        fun withSteps(steps: UInt): DeserializationBuilder {
            this.steps = steps
            return this
        }

        // Returns null when any field has not been set.
        override fun build(): Location? {
            // Arguments are evaluated left to right, so the first unset slot's !! throws
            // NullPointerException before the constructor runs. For example, a builder holding
            // only latitude and longitude fails at recordedAt!!.
            return try {
                Location(
                    latitude!!,
                    longitude!!,
                    recordedAt!!,
                    osRecordedAt!!,
                    accuracy!!,
                    altitude!!,
                    bearing!!,
                    speed!!,
                    batteryPercent!!,
                    batteryStatus!!,
                    isFromMockProvider!!,
                    steps!!
                )
            } catch (exception: NullPointerException) {
                // A record missing any field yields null instead of a partial Location, and the
                // caller cannot tell which field was absent.
                null
            }
        }
    }

    /**
     * Ids run from 0x01 to 0x0C with no gaps, one per Location constructor argument, in the same
     * order as the builder's slots.
     */
    companion object {
        /**
         * These are declared as Byte but only used through toUByte(). All values are below 0x80,
         * so the conversion keeps the number; for example, 0x0A becomes 10u.
         */
        const val BINARY_FIELD_LATITUDE: Byte = 0x01
        const val BINARY_FIELD_LONGITUDE: Byte = 0x02
        const val BINARY_FIELD_RECORDED_AT: Byte = 0x03
        const val BINARY_FIELD_OS_RECORDED_AT: Byte = 0x04
        const val BINARY_FIELD_ACCURACY: Byte = 0x05
        const val BINARY_FIELD_ALTITUDE: Byte = 0x06
        const val BINARY_FIELD_BEARING: Byte = 0x07
        const val BINARY_FIELD_SPEED: Byte = 0x08
        const val BINARY_FIELD_BATTERY_PERCENT: Byte = 0x09
        const val BINARY_FIELD_BATTERY_STATUS: Byte = 0x0A
        const val BINARY_FIELD_IS_FROM_MOCK_PROVIDER: Byte = 0x0B
        const val BINARY_FIELD_STEPS: Byte = 0x0C
    }
}
