/*
 * Maps a binary encoding onto TrackingConfig. Each numbered field id is tied to a value parser, a
 * getter on TrackingConfig and a setter on a mutable builder. These entries, together with the
 * UByte 100, are handed to the generic CustomTypeParser base. Values read from the input fill a
 * TrackingConfigDeserializationBuilder through its with* setters, and build() then turns the
 * builder into a TrackingConfig. Twelve fields are single UInt values read by uIntParser, and the
 * stop backoff field is a list read by uIntListParser. build() needs all twelve scalar fields to
 * have been set, while the list may stay empty.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.TrackingConfig

/**
 * The opt-in covers the unsigned API used here (the UByte type id and the toUByte keys). Both
 * parsers are constructor parameters so they can be replaced. The default list parser wraps its
 * own UIntParser instance rather than the uIntParser parameter, so replacing only uIntParser still
 * leaves list elements parsed by the default.
 */
@OptIn(ExperimentalUnsignedTypes::class)
class TrackingConfigParser(
    private val uIntParser: UIntParser = UIntParser(),
    private val uIntListParser: ListParser<UInt> = ListParser(UIntParser()),
) :
    CustomTypeParser<TrackingConfig, TrackingConfigParser.TrackingConfigDeserializationBuilder>(
        100.toUByte(),
    ) {

    /**
     * Field ids are declared as signed Bytes and turned into map keys and Field ids via toUByte.
     * That conversion keeps values 1 to 127 unchanged, so 13 gives 13u, but a negative id such as
     * -1 would become 255u.
     */
    companion object {
        const val BINARY_FIELD_INTERVAL_ACTIVITY_CONFIRMATION = 1.toByte()
        const val BINARY_FIELD_INTERVAL_LOCATION_UNAVAILABLE = 2.toByte()
        const val BINARY_FIELD_INTERVAL_ACTIVITY_WALK = 3.toByte()
        const val BINARY_FIELD_INTERVAL_ACTIVITY_RUN = 4.toByte()
        const val BINARY_FIELD_INTERVAL_ACTIVITY_CYCLE = 5.toByte()
        const val BINARY_FIELD_INTERVAL_ACTIVITY_DRIVE = 6.toByte()
        /**
         * This is the only id whose Field uses uIntListParser, so its value is a list of UInts
         * rather than a single UInt.
         */
        const val BINARY_FIELD_INTERVAL_ACTIVITY_STOP_BACKOFF = 7.toByte()
        const val BINARY_FIELD_ACCURACY_LOCATION_MAX = 8.toByte()
        const val BINARY_FIELD_DISTANCE_ACTIVITY_WALK = 9.toByte()
        const val BINARY_FIELD_DISTANCE_ACTIVITY_RUN = 10.toByte()
        const val BINARY_FIELD_DISTANCE_ACTIVITY_CYCLE = 11.toByte()
        const val BINARY_FIELD_DISTANCE_ACTIVITY_DRIVE = 12.toByte()
        const val BINARY_FIELD_DISTANCE_ACTIVITY_STOP = 13.toByte()
    }

    /**
     * Mutable accumulator for one TrackingConfig. Every scalar slot starts as null, meaning the
     * field has not been seen yet, and the backoff list starts empty. Because this is a data
     * class, copy() is shallow, so copies would share the same MutableList.
     */
    data class TrackingConfigDeserializationBuilder(
        private var intervalActivityConfirmation: UInt? = null,
        private var intervalLocationUnavailable: UInt? = null,
        private var intervalActivityWalk: UInt? = null,
        private var intervalActivityRun: UInt? = null,
        private var intervalActivityCycle: UInt? = null,
        private var intervalActivityDrive: UInt? = null,
        private val intervalActivityStopBackoff: MutableList<UInt> = mutableListOf(),
        private var accuracyLocationMax: UInt? = null,
        private var distanceActivityWalk: UInt? = null,
        private var distanceActivityRun: UInt? = null,
        private var distanceActivityCycle: UInt? = null,
        private var distanceActivityDrive: UInt? = null,
        private var distanceActivityStop: UInt? = null,
    ) : DeserializationBuilder<TrackingConfig> {
        /**
         * Each with* setter returns the builder through apply, so calls can be chained. Calling a
         * scalar setter a second time overwrites the earlier value, so the last occurrence of a
         * field id wins.
         */
        fun withIntervalActivityConfirmation(intervalActivityConfirmation: UInt) = apply {
            this.intervalActivityConfirmation = intervalActivityConfirmation
        }

        fun withIntervalLocationUnavailable(intervalLocationUnavailable: UInt) = apply {
            this.intervalLocationUnavailable = intervalLocationUnavailable
        }

        fun withIntervalActivityWalk(intervalActivityWalk: UInt) = apply {
            this.intervalActivityWalk = intervalActivityWalk
        }

        fun withIntervalActivityRun(intervalActivityRun: UInt) = apply {
            this.intervalActivityRun = intervalActivityRun
        }

        fun withIntervalActivityCycle(intervalActivityCycle: UInt) = apply {
            this.intervalActivityCycle = intervalActivityCycle
        }

        fun withIntervalActivityDrive(intervalActivityDrive: UInt) = apply {
            this.intervalActivityDrive = intervalActivityDrive
        }

        /**
         * Unlike the scalar setters, this one appends. For example, calling it with [5u, 10u] and
         * then with [20u] leaves [5u, 10u, 20u], so repeated occurrences of field 7 accumulate
         * instead of replacing each other.
         */
        fun withIntervalActivityStopBackoff(intervalActivityStopBackoff: List<UInt>) = apply {
            this.intervalActivityStopBackoff.addAll(intervalActivityStopBackoff)
        }

        fun withAccuracyLocationMax(accuracyLocationMax: UInt) = apply {
            this.accuracyLocationMax = accuracyLocationMax
        }

        fun withDistanceActivityWalk(distanceActivityWalk: UInt) = apply {
            this.distanceActivityWalk = distanceActivityWalk
        }

        fun withDistanceActivityRun(distanceActivityRun: UInt) = apply {
            this.distanceActivityRun = distanceActivityRun
        }

        fun withDistanceActivityCycle(distanceActivityCycle: UInt) = apply {
            this.distanceActivityCycle = distanceActivityCycle
        }

        fun withDistanceActivityDrive(distanceActivityDrive: UInt) = apply {
            this.distanceActivityDrive = distanceActivityDrive
        }

        fun withDistanceActivityStop(distanceActivityStop: UInt) = apply {
            this.distanceActivityStop = distanceActivityStop
        }

        /**
         * Each !! throws NullPointerException if its field was never set. A payload missing any of
         * the twelve scalar fields therefore fails here instead of getting default values. The
         * backoff list is never null and is passed along even when empty, as the builder's own
         * list object.
         */
        override fun build() = TrackingConfig(
            intervalActivityConfirmation = intervalActivityConfirmation!!,
            intervalLocationUnavailable = intervalLocationUnavailable!!,
            intervalActivityWalk = intervalActivityWalk!!,
            intervalActivityRun = intervalActivityRun!!,
            intervalActivityCycle = intervalActivityCycle!!,
            intervalActivityDrive = intervalActivityDrive!!,
            intervalActivityStopBackoff = intervalActivityStopBackoff,
            accuracyLocationMax = accuracyLocationMax!!,
            distanceActivityWalk = distanceActivityWalk!!,
            distanceActivityRun = distanceActivityRun!!,
            distanceActivityCycle = distanceActivityCycle!!,
            distanceActivityDrive = distanceActivityDrive!!,
            distanceActivityStop = distanceActivityStop!!
        )
    }

    /**
     * A new, empty builder is created on every access, so no field values carry over between reads
     * of this property. Code that fills one builder across several setter calls must keep the
     * reference from a single read.
     */
    override val deserializationBuilder: TrackingConfigDeserializationBuilder
        get() = TrackingConfigDeserializationBuilder()

    /**
     * Each map key must equal the fieldId of its entry. mapOf keeps only the last entry for a
     * repeated key, so two constants sharing a number would silently drop one field from parsing.
     * The map is rebuilt on every access.
     */
    override val fieldDeclarations: Map<UByte, Field<TrackingConfig, Any, TrackingConfigDeserializationBuilder>>
        get() = mapOf(
            BINARY_FIELD_INTERVAL_ACTIVITY_CONFIRMATION.toUByte() to Field(
                BINARY_FIELD_INTERVAL_ACTIVITY_CONFIRMATION.toUByte(),
                uIntParser,
                TrackingConfig::intervalActivityConfirmation,
                TrackingConfigDeserializationBuilder::withIntervalActivityConfirmation,
            ),
            BINARY_FIELD_INTERVAL_LOCATION_UNAVAILABLE.toUByte() to Field(
                BINARY_FIELD_INTERVAL_LOCATION_UNAVAILABLE.toUByte(),
                uIntParser,
                TrackingConfig::intervalLocationUnavailable,
                TrackingConfigDeserializationBuilder::withIntervalLocationUnavailable,
            ),
            BINARY_FIELD_INTERVAL_ACTIVITY_WALK.toUByte() to Field(
                BINARY_FIELD_INTERVAL_ACTIVITY_WALK.toUByte(),
                uIntParser,
                TrackingConfig::intervalActivityWalk,
                TrackingConfigDeserializationBuilder::withIntervalActivityWalk,
            ),
            BINARY_FIELD_INTERVAL_ACTIVITY_RUN.toUByte() to Field(
                BINARY_FIELD_INTERVAL_ACTIVITY_RUN.toUByte(),
                uIntParser,
                TrackingConfig::intervalActivityRun,
                TrackingConfigDeserializationBuilder::withIntervalActivityRun,
            ),
            BINARY_FIELD_INTERVAL_ACTIVITY_CYCLE.toUByte() to Field(
                BINARY_FIELD_INTERVAL_ACTIVITY_CYCLE.toUByte(),
                uIntParser,
                TrackingConfig::intervalActivityCycle,
                TrackingConfigDeserializationBuilder::withIntervalActivityCycle,
            ),
            BINARY_FIELD_INTERVAL_ACTIVITY_DRIVE.toUByte() to Field(
                BINARY_FIELD_INTERVAL_ACTIVITY_DRIVE.toUByte(),
                uIntParser,
                TrackingConfig::intervalActivityDrive,
                TrackingConfigDeserializationBuilder::withIntervalActivityDrive,
            ),
            BINARY_FIELD_INTERVAL_ACTIVITY_STOP_BACKOFF.toUByte() to Field(
                BINARY_FIELD_INTERVAL_ACTIVITY_STOP_BACKOFF.toUByte(),
                uIntListParser,
                TrackingConfig::intervalActivityStopBackoff,
                TrackingConfigDeserializationBuilder::withIntervalActivityStopBackoff,
            ),
            BINARY_FIELD_ACCURACY_LOCATION_MAX.toUByte() to Field(
                BINARY_FIELD_ACCURACY_LOCATION_MAX.toUByte(),
                uIntParser,
                TrackingConfig::accuracyLocationMax,
                TrackingConfigDeserializationBuilder::withAccuracyLocationMax,
            ),
            BINARY_FIELD_DISTANCE_ACTIVITY_WALK.toUByte() to Field(
                BINARY_FIELD_DISTANCE_ACTIVITY_WALK.toUByte(),
                uIntParser,
                TrackingConfig::distanceActivityWalk,
                TrackingConfigDeserializationBuilder::withDistanceActivityWalk,
            ),
            BINARY_FIELD_DISTANCE_ACTIVITY_RUN.toUByte() to Field(
                BINARY_FIELD_DISTANCE_ACTIVITY_RUN.toUByte(),
                uIntParser,
                TrackingConfig::distanceActivityRun,
                TrackingConfigDeserializationBuilder::withDistanceActivityRun,
            ),
            BINARY_FIELD_DISTANCE_ACTIVITY_CYCLE.toUByte() to Field(
                BINARY_FIELD_DISTANCE_ACTIVITY_CYCLE.toUByte(),
                uIntParser,
                TrackingConfig::distanceActivityCycle,
                TrackingConfigDeserializationBuilder::withDistanceActivityCycle,
            ),
            BINARY_FIELD_DISTANCE_ACTIVITY_DRIVE.toUByte() to Field(
                BINARY_FIELD_DISTANCE_ACTIVITY_DRIVE.toUByte(),
                uIntParser,
                TrackingConfig::distanceActivityDrive,
                TrackingConfigDeserializationBuilder::withDistanceActivityDrive,
            ),
            BINARY_FIELD_DISTANCE_ACTIVITY_STOP.toUByte() to Field(
                BINARY_FIELD_DISTANCE_ACTIVITY_STOP.toUByte(),
                uIntParser,
                TrackingConfig::distanceActivityStop,
                TrackingConfigDeserializationBuilder::withDistanceActivityStop,
            )
        )
}
