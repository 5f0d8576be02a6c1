/*
 * Converts OSLocation values to and from a binary record whose fields are keyed by one-byte ids.
 * The field table pairs each id with a value parser, a property reader and a builder setter, and
 * the class exposes that table and a fresh DeserializationBuilder to the CustomTypeParser base.
 * While a record is read, each decoded value goes to the builder, which yields an OSLocation only
 * after all eight fields have been set. Time goes through the date parser and is held as a Long;
 * bearing and speed use the float parser, the mock flag the boolean parser, and the rest the
 * double parser.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.OSLocation

/**
 * The type id given to the base comes from BINARY_TYPE_OS_LOCATION, declared outside this class,
 * and is converted to an unsigned byte.
 */
class OSLocationParser(private val booleanParser: BooleanParser,
                       private val dateParser: DateParser,
                       private val doubleParser: DoubleParser,
                       private val floatParser: FloatParser) :
    CustomTypeParser<OSLocation, OSLocationParser.DeserializationBuilder>(BINARY_TYPE_OS_LOCATION.toUByte()) {

    /**
     * Every slot starts null and is filled only by the with* setters, so build can tell a field
     * that was never read apart from one that was.
     */
    data class DeserializationBuilder(private var latitude: Double? = null,
                                      private var longitude: Double? = null,
                                      private var accuracy: Double? = null,
                                      private var time: Long? = null,
                                      private var altitude: Double? = null,
                                      private var bearing: Float? = null,
                                      private var speed: Float? = null,
                                      private var isFromMockProvider: Boolean? = null) :
            com.dranetec.coresdk.android.model.parser.DeserializationBuilder<OSLocation> {

        /**
         * Each setter returns this same builder through apply, so the setter lambdas in
         * fieldDeclarations return it and calls can be chained.
         */
        fun withLatitude(latitude: Double) = apply { this.latitude = latitude }

        fun withLongitude(longitude: Double) = apply { this.longitude = longitude }

        fun withAccuracy(accuracy: Double) = apply { this.accuracy = accuracy }

        fun withTime(time: Long) = apply { this.time = time }

        fun withAltitude(altitude: Double) = apply { this.altitude = altitude }

        fun withBearing(bearing: Float) = apply { this.bearing = bearing }

        fun withSpeed(speed: Float) = apply { this.speed = speed }

        fun withIsFromMockProvider(isFromMockProvider: Boolean) =
            apply { this.isFromMockProvider = isFromMockProvider }

        /**
         * Any slot still null makes its !! throw NullPointerException, which is caught so the
         * result is null rather than an error; for example, a record carrying ids 1 to 7 but not 8
         * builds nothing.
         */
        override fun build(): OSLocation? = try {
            OSLocation(
                latitude = latitude!!,
                longitude = longitude!!,
                accuracy = accuracy!!,
                time = time!!,
                altitude = altitude!!,
                bearing = bearing!!,
                speed = speed!!,
                isFromMockProvider = isFromMockProvider!!
            )
        } catch (exception: NullPointerException) {
            null
        }
    }

    /**
     * This is a getter rather than a stored value, so each access creates a new empty builder and
     * values from one record cannot carry into the next.
     */
    override val deserializationBuilder get() = DeserializationBuilder()

    /**
     * This map is also rebuilt on every access. Each key repeats the id passed to its Field; mapOf
     * keeps only the last entry for a repeated key, so every id must be distinct.
     */
    override val fieldDeclarations: Map<UByte, Field<OSLocation, *, DeserializationBuilder>> get() = mapOf(
        BINARY_FIELD_LATITUDE.toUByte() to Field(
            BINARY_FIELD_LATITUDE.toUByte(),
            doubleParser,
            OSLocation::latitude,
            { deserializer, value ->
                deserializer.withLatitude(
                    latitude = value
                )
            }
        ),
        BINARY_FIELD_LONGITUDE.toUByte() to Field(
            BINARY_FIELD_LONGITUDE.toUByte(),
            doubleParser,
            OSLocation::longitude,
            { deserializer, value ->
                deserializer.withLongitude(
                    longitude = value
                )
            }
        ),
        BINARY_FIELD_ACCURACY.toUByte() to Field(
            BINARY_FIELD_ACCURACY.toUByte(),
            doubleParser,
            OSLocation::accuracy,
            { deserializer, value ->
                deserializer.withAccuracy(
                    accuracy = value
                )
            }
        ),
        BINARY_FIELD_TIME.toUByte() to Field(
            BINARY_FIELD_TIME.toUByte(),
            dateParser,
            OSLocation::time,
            { deserializer, value ->
                deserializer.withTime(time = value)
            }
        ),
        BINARY_FIELD_ALTITUDE.toUByte() to Field(
            BINARY_FIELD_ALTITUDE.toUByte(),
            doubleParser,
            OSLocation::altitude,
            { deserializer, value ->
                deserializer.withAltitude(altitude = value)
            }
        ),
        BINARY_FIELD_BEARING.toUByte() to Field(
            BINARY_FIELD_BEARING.toUByte(),
            floatParser,
            OSLocation::bearing,
            { deserializer, value ->
                deserializer.withBearing(
                    bearing = value
                )
            }
        ),
        BINARY_FIELD_SPEED.toUByte() to Field(
            BINARY_FIELD_SPEED.toUByte(),
            floatParser,
            OSLocation::speed,
            { deserializer, value ->
                deserializer.withSpeed(
                    speed = value
                )
            }
        ),
        BINARY_FIELD_IS_FROM_MOCK_PROVIDER.toUByte() to Field(
            BINARY_FIELD_IS_FROM_MOCK_PROVIDER.toUByte(),
            booleanParser,
            OSLocation::isFromMockProvider,
            { deserializer, value ->
                deserializer.withIsFromMockProvider(
                    isFromMockProvider = value
                )
            }
        )
    )

    /**
     * Ids 1 to 8 are stored as Byte and converted with toUByte where used; because all are
     * positive, they keep the same numeric value. Renumbering one changes which field an already
     * encoded record maps to.
     */
    companion object {

        const val BINARY_FIELD_LATITUDE = 1.toByte()

        const val BINARY_FIELD_LONGITUDE = 2.toByte()

        const val BINARY_FIELD_ACCURACY = 3.toByte()

        const val BINARY_FIELD_TIME = 4.toByte()

        const val BINARY_FIELD_ALTITUDE = 5.toByte()

        const val BINARY_FIELD_BEARING = 6.toByte()

        const val BINARY_FIELD_SPEED = 7.toByte()

        const val BINARY_FIELD_IS_FROM_MOCK_PROVIDER = 8.toByte()
    }
}
