/*
 * Decodes a binary-encoded BatteryStatus record made of seven tagged fields. The field map ties
 * each numeric field id to a value parser (booleanParser for present, intParser for the rest), the
 * matching BatteryStatus property and the builder setter that stores the decoded value. A fresh
 * DeserializationBuilder collects those values, and its build call yields a BatteryStatus only
 * once all seven fields have been set.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.BatteryStatus

/**
 * The base class receives this type's tag, BINARY_TYPE_BATTERY_STATUS, converted to UByte.
 */
class BatteryStatusParser(
    private val booleanParser: BooleanParser,
    private val intParser: IntParser
) :
    CustomTypeParser<BatteryStatus, BatteryStatusParser.DeserializationBuilder>(
        BINARY_TYPE_BATTERY_STATUS.toUByte()
    ) {

    companion object {
        /**
         * Field ids are declared as signed Byte and converted with toUByte wherever they are used;
         * the values 1 to 7 are the same in both types.
         */
        const val BINARY_FIELD_LEVEL: Byte = 1
        const val BINARY_FIELD_SCALE: Byte = 2
        const val BINARY_FIELD_CAPACITY: Byte = 3
        const val BINARY_FIELD_PRESENT: Byte = 4
        const val BINARY_FIELD_STATUS: Byte = 5
        const val BINARY_FIELD_PLUGGED: Byte = 6
        const val BINARY_FIELD_HEALTH: Byte = 7
    }

    /**
     * This is a getter, so every access returns a new empty builder and no decoded values carry
     * over between records.
     */
    override val deserializationBuilder: DeserializationBuilder get() = DeserializationBuilder()

    /**
     * The map is rebuilt on each access, and each key is repeated as the Field's first argument,
     * so a changed id must be updated in both places.
     */
    override val fieldDeclarations: Map<UByte, Field<BatteryStatus, *, DeserializationBuilder>> get() =
        mapOf(
            BINARY_FIELD_LEVEL.toUByte() to Field(
                BINARY_FIELD_LEVEL.toUByte(),
                intParser,
                BatteryStatus::level,
                DeserializationBuilder::withLevel,
            ),
            BINARY_FIELD_SCALE.toUByte() to Field(
                BINARY_FIELD_SCALE.toUByte(),
                intParser,
                BatteryStatus::scale,
                DeserializationBuilder::withScale,
            ),
            BINARY_FIELD_CAPACITY.toUByte() to Field(
                BINARY_FIELD_CAPACITY.toUByte(),
                intParser,
                BatteryStatus::capacity,
                DeserializationBuilder::withCapacity,
            ),
            BINARY_FIELD_PRESENT.toUByte() to Field(
                BINARY_FIELD_PRESENT.toUByte(),
                booleanParser,
                BatteryStatus::present,
                DeserializationBuilder::withPresent,
            ),
            BINARY_FIELD_STATUS.toUByte() to Field(
                BINARY_FIELD_STATUS.toUByte(),
                intParser,
                BatteryStatus::status,
                DeserializationBuilder::withStatus,
            ),
            BINARY_FIELD_PLUGGED.toUByte() to Field(
                BINARY_FIELD_PLUGGED.toUByte(),
                intParser,
                BatteryStatus::plugged,
                DeserializationBuilder::withPlugged,
            ),
            BINARY_FIELD_HEALTH.toUByte() to Field(
                BINARY_FIELD_HEALTH.toUByte(),
                intParser,
                BatteryStatus::health,
                DeserializationBuilder::withHealth,
            ),
        )

    /**
     * The with methods use apply and return this same instance, so setter calls can be chained.
     */
    data class DeserializationBuilder(
        private var level: Int? = null,
        private var scale: Int? = null,
        private var capacity: Int? = null,
        private var present: Boolean? = null,
        private var status: Int? = null,
        private var plugged: Int? = null,
        private var health: Int? = null
    ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<BatteryStatus> {
        fun withLevel(level: Int) = apply { this.level = level }
        fun withScale(scale: Int) = apply { this.scale = scale }
        fun withCapacity(capacity: Int) = apply { this.capacity = capacity }
        fun withPresent(present: Boolean) = apply { this.present = present }
        fun withStatus(status: Int) = apply { this.status = status }
        fun withPlugged(plugged: Int) = apply { this.plugged = plugged }
        fun withHealth(health: Int) = apply { this.health = health }

        // A field that was never set is still null, so its !! throws, and the catch turns that
        // into a null result; for example, a record with six fields but no health value yields
        // null.
        override fun build(): BatteryStatus? = try {
            BatteryStatus(
                level!!,
                scale!!,
                capacity!!,
                present!!,
                status!!,
                plugged!!,
                health!!
            )
        } catch (e: NullPointerException) {
            null
        }
    }
}
