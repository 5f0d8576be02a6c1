/*
 * Converts Effect values to and from a tagged binary form, with one tagged field per property.
 * fieldDeclarations pairs each numeric field id with a value parser, a getter that reads that
 * property from an Effect, and a setter that stores a decoded value into a DeserializationBuilder.
 * The getter returns null when the effect's subtype lacks that property. Decoding gathers fields
 * into a fresh builder from deserializationBuilder, and build() then picks the concrete Effect
 * subtype from the subtype byte. Subtype codes and field ids are separate numbering schemes kept
 * in the companion object, and getType and build() must agree on the subtype codes.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.Activity
import com.dranetec.coresdk.android.model.AvailabilityRegistration
import com.dranetec.coresdk.android.model.Effect
import com.dranetec.coresdk.android.model.Location
import com.dranetec.coresdk.android.model.Outage
import com.dranetec.coresdk.android.model.RequestActivityUpdatesEffect
import com.dranetec.coresdk.android.model.SendActivityEffect
import com.dranetec.coresdk.android.model.SendLocationsEffect
import com.dranetec.coresdk.android.model.SendOutageEffect
import com.dranetec.coresdk.android.model.SendResumptionEffect
import com.dranetec.coresdk.android.model.SendStartStatusUpdateEffect
import com.dranetec.coresdk.android.model.SendStopStatusUpdateEffect
import com.dranetec.coresdk.android.model.SetAvailabilityEffect
import com.dranetec.coresdk.android.model.SetLocationManagerSettingsEffect
import com.dranetec.coresdk.android.model.SetTimerEffect
import com.dranetec.coresdk.android.model.SetTimerOverdriveEffect
import com.dranetec.coresdk.android.model.SetTrackingEffect
import com.dranetec.coresdk.android.model.StartTrackingWithResumptionEffect
import com.dranetec.coresdk.android.model.StopTrackingWithOutageEffect
import com.dranetec.coresdk.android.model.Timer
import com.dranetec.coresdk.android.model.TrackingChangeSource
import com.dranetec.coresdk.android.model.TrackingChangeType
import com.dranetec.coresdk.android.model.TrackingRegistration

/**
 * Each injected parser handles one field's value type, and uIntParser serves both the settings
 * value and the detection interval. The superclass receives the BINARY_TYPE_EFFECT code converted
 * to UByte.
 */
class EffectParser(
    private val activityParser: ActivityParser,
    private val availabilityRegistrationParser: AvailabilityRegistrationParser,
    private val dateParser: DateParser,
    private val locationListParser: ListParser<Location>,
    private val outageParser: OutageParser,
    private val timerParser: TimerParser,
    private val trackingChangeSourceParser: TrackingChangeSourceParser,
    private val trackingChangeTypeParser: TrackingChangeTypeParser,
    private val trackingRegistrationParser: TrackingRegistrationParser,
    private val uByteParser: UByteParser,
    private val uIntParser: UIntParser
) : CustomTypeParser<Effect, EffectParser.DeserializationBuilder>(BINARY_TYPE_EFFECT.toUByte()) {
    /**
     * Collects decoded fields in whatever order they arrive and checks nothing until build().
     * Every field except locations starts null. Because it is a data class over these constructor
     * properties, two builders holding the same collected values compare equal.
     */
    data class DeserializationBuilder(
        private var type: UByte? = null,
        private var locations: MutableList<Location> = mutableListOf(),
        private var outage: Outage? = null,
        private var date: Long? = null,
        private var value: UInt? = null,
        private var timer: Timer? = null,
        private var activity: Activity? = null,
        private var detectionInterval: UInt? = null,
        private var trackingRegistration: TrackingRegistration? = null,
        private var availabilityRegistration: AvailabilityRegistration? = null,
        private var trackingChangeSource: TrackingChangeSource? = null,
        private var trackingChangeType: TrackingChangeType? = null
    ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<Effect> {
        /**
         * Stores the subtype code that build() switches on. A later call replaces an earlier one,
         * as with every setter here except withLocations.
         */
        fun withType(type: UByte): DeserializationBuilder {
            this.type = type
            return this
        }

        /**
         * Appends rather than replaces, so if the locations field arrives twice both lists are
         * concatenated. For example, two entries and then three entries give five.
         */
        fun withLocations(locations: List<Location>): DeserializationBuilder {
            this.locations.addAll(locations)
            return this
        }

        /**
         * Read only for subtype 5, which fails to build without it.
         */
        fun withOutage(outage: Outage): DeserializationBuilder {
            this.outage = outage
            return this
        }

        /**
         * One date slot serves five subtypes: resumption, both tracking changes and both status
         * updates. What the date means therefore depends on the subtype byte.
         */
        fun withDate(date: Long): DeserializationBuilder {
            this.date = date
            return this
        }

        /**
         * Holds the settings value read for subtype 3. uIntParser decodes both this and the
         * detection interval, so only the field id tells them apart.
         */
        fun withValue(value: UInt): DeserializationBuilder {
            this.value = value
            return this
        }

        fun withTimer(timer: Timer): DeserializationBuilder {
            this.timer = timer
            return this
        }

        fun withActivity(activity: Activity): DeserializationBuilder {
            this.activity = activity
            return this
        }

        /**
         * Read only for subtype 8, which fails to build without it.
         */
        fun withDetectionInterval(detectionInterval: UInt): DeserializationBuilder {
            this.detectionInterval = detectionInterval
            return this
        }

        fun withTrackingRegistration(trackingRegistration: TrackingRegistration): DeserializationBuilder {
            this.trackingRegistration = trackingRegistration
            return this
        }

        fun withAvailabilityRegistration(availabilityRegistration: AvailabilityRegistration): DeserializationBuilder {
            this.availabilityRegistration = availabilityRegistration
            return this
        }

        fun withTrackingChangeSource(trackingChangeSource: TrackingChangeSource): DeserializationBuilder {
            this.trackingChangeSource = trackingChangeSource
            return this
        }

        /**
         * This is the tracking change kind, separate from the effect subtype stored by withType.
         */
        fun withTrackingChangeType(trackingChangeType: TrackingChangeType): DeserializationBuilder {
            this.trackingChangeType = trackingChangeType
            return this
        }

        /**
         * Returns null instead of throwing when the collected data cannot form an effect. An
         * absent or unknown subtype falls to the else branch. A missing required field makes its
         * !! throw a NullPointerException, which the catch turns into null. Fields the chosen
         * subtype does not use are ignored, so a timer effect that also carried a date still
         * builds.
         */
        override fun build(): Effect? {
            return try {
                // Compares the Int forms of the UByte and of the Byte constants, which agree only
                // for codes 0 to 127. Subtype constants must therefore stay non-negative: Byte -1
                // gives -1, but its UByte form 255 gives 255 and would never match.
                when (type?.toInt()) {
                    // Codes 1 and 2 read the same timer slot and differ only in which effect class
                    // wraps it.
                    BINARY_TYPE_EFFECT_SUBTYPE_TIMER.toInt() -> SetTimerEffect(timer!!)
                    BINARY_TYPE_EFFECT_SUBTYPE_TIMER_OVERDRIVE.toInt() -> SetTimerOverdriveEffect(timer!!)
                    BINARY_TYPE_EFFECT_SUBTYPE_SETTINGS.toInt() -> SetLocationManagerSettingsEffect(value!!)
                    // Locations needs no !! because the list starts empty. A locations effect with
                    // no locations field decodes with an empty list, not null.
                    BINARY_TYPE_EFFECT_SUBTYPE_LOCATIONS.toInt() -> SendLocationsEffect(locations)
                    BINARY_TYPE_EFFECT_SUBTYPE_OUTAGE.toInt() -> SendOutageEffect(outage!!)
                    BINARY_TYPE_EFFECT_SUBTYPE_RESUMPTION.toInt() -> SendResumptionEffect(date!!)
                    BINARY_TYPE_EFFECT_SUBTYPE_SEND_ACTIVITY.toInt() -> SendActivityEffect(activity!!)
                    BINARY_TYPE_EFFECT_SUBTYPE_REQUEST_ACTIVITY_UPDATES.toInt() -> RequestActivityUpdatesEffect(detectionInterval!!)
                    BINARY_TYPE_EFFECT_SUBTYPE_SET_TRACKING.toInt() -> SetTrackingEffect(trackingRegistration!!)
                    BINARY_TYPE_EFFECT_SUBTYPE_SET_AVAILABILITY.toInt() -> SetAvailabilityEffect(
                        availabilityRegistration!!
                    )
                    // Needs all three of date, change source and change type. For example, subtype
                    // 11 with a date and a source but no change type throws at the third !!, and
                    // build() returns null.
                    BINARY_TYPE_EFFECT_SUBTYPE_STOP_TRACKING_WITH_OUTAGE.toInt() -> StopTrackingWithOutageEffect(
                        date!!,
                        trackingChangeSource!!,
                        trackingChangeType!!
                    )
                    BINARY_TYPE_EFFECT_SUBTYPE_START_TRACKING_WITH_RESUMPTION.toInt() -> StartTrackingWithResumptionEffect(
                        date!!,
                        trackingChangeSource!!,
                        trackingChangeType!!
                    )
                    BINARY_TYPE_EFFECT_SUBTYPE_SEND_START_STATUS_UPDATE.toInt() -> SendStartStatusUpdateEffect(
                        date!!
                    )
                    BINARY_TYPE_EFFECT_SUBTYPE_SEND_STOP_STATUS_UPDATE.toInt() -> SendStopStatusUpdateEffect(
                        date!!
                    )
                    else -> null
                }
            } catch (exception: NullPointerException) {
                // Only NullPointerException is caught here, so other exception types thrown while
                // constructing an effect propagate to the caller.
                null
            }
        }
    }

    /**
     * A getter, so each access yields a new empty builder and no decoded values carry over from
     * one decode to the next.
     */
    override val deserializationBuilder: DeserializationBuilder
        get() = DeserializationBuilder()

    /**
     * This when has no else, so it compiles only because these branches cover every Effect
     * subtype. Adding a subtype fails compilation here until it gets a code. build() also needs a
     * matching branch, or the new subtype decodes to null.
     */
    private fun getType(effect: Effect): UByte {
        return when (effect) {
            is SetTimerEffect -> BINARY_TYPE_EFFECT_SUBTYPE_TIMER.toUByte()
            is SetTimerOverdriveEffect -> BINARY_TYPE_EFFECT_SUBTYPE_TIMER_OVERDRIVE.toUByte()
            is SetLocationManagerSettingsEffect -> BINARY_TYPE_EFFECT_SUBTYPE_SETTINGS.toUByte()
            is SendLocationsEffect -> BINARY_TYPE_EFFECT_SUBTYPE_LOCATIONS.toUByte()
            is SendOutageEffect -> BINARY_TYPE_EFFECT_SUBTYPE_OUTAGE.toUByte()
            is SendResumptionEffect -> BINARY_TYPE_EFFECT_SUBTYPE_RESUMPTION.toUByte()
            is SendActivityEffect -> BINARY_TYPE_EFFECT_SUBTYPE_SEND_ACTIVITY.toUByte()
            is RequestActivityUpdatesEffect -> BINARY_TYPE_EFFECT_SUBTYPE_REQUEST_ACTIVITY_UPDATES.toUByte()
            is SendStartStatusUpdateEffect -> BINARY_TYPE_EFFECT_SUBTYPE_SEND_START_STATUS_UPDATE.toUByte()
            is SendStopStatusUpdateEffect -> BINARY_TYPE_EFFECT_SUBTYPE_SEND_STOP_STATUS_UPDATE.toUByte()
            is SetAvailabilityEffect -> BINARY_TYPE_EFFECT_SUBTYPE_SET_AVAILABILITY.toUByte()
            is SetTrackingEffect -> BINARY_TYPE_EFFECT_SUBTYPE_SET_TRACKING.toUByte()
            is StartTrackingWithResumptionEffect -> BINARY_TYPE_EFFECT_SUBTYPE_START_TRACKING_WITH_RESUMPTION.toUByte()
            is StopTrackingWithOutageEffect -> BINARY_TYPE_EFFECT_SUBTYPE_STOP_TRACKING_WITH_OUTAGE.toUByte()
        }
    }

    /**
     * Each getter below returns null for any effect that does not carry its property. Each Field
     * therefore reads a value only from the subtypes that own it.
     */
    private fun getLocations(effect: Effect) =
        when (effect) {
            is SendLocationsEffect -> effect.locations
            else -> null
        }

    private fun getOutage(effect: Effect) =
        when (effect) {
            is SendOutageEffect -> effect.outage
            else -> null
        }

    /**
     * Five subtypes share BINARY_FIELD_DATE, matching the shared date slot in the builder.
     */
    private fun getDate(effect: Effect): Long? {
        return when (effect) {
            is SendResumptionEffect -> effect.date
            is StopTrackingWithOutageEffect -> effect.date
            is StartTrackingWithResumptionEffect -> effect.date
            is SendStartStatusUpdateEffect -> effect.date
            is SendStopStatusUpdateEffect -> effect.date
            else -> null
        }
    }

    /**
     * Only the settings effect supplies a value; every other subtype yields null here.
     */
    private fun getValue(effect: Effect): UInt? {
        return when (effect) {
            is SetLocationManagerSettingsEffect -> effect.value
            else -> null
        }
    }

    /**
     * Both timer subtypes share the timer field. Only the subtype byte tells SetTimerEffect from
     * SetTimerOverdriveEffect on decode.
     */
    private fun getTimer(effect: Effect): Timer? {
        return when (effect) {
            is SetTimerEffect -> effect.timer
            is SetTimerOverdriveEffect -> effect.timer
            else -> null
        }
    }

    private fun getActivity(effect: Effect): Activity? {
        return when (effect) {
            is SendActivityEffect -> effect.activity
            else -> null
        }
    }

    /**
     * Only subtype 8 carries this UInt; it travels under its own field id even though it uses the
     * same parser as the settings value.
     */
    private fun getDetectionInterval(effect: Effect): UInt? {
        return when (effect) {
            is RequestActivityUpdatesEffect -> effect.detectionInterval
            else -> null
        }
    }

    private fun getTrackingRegistration(effect: Effect): TrackingRegistration? {
        return when (effect) {
            is SetTrackingEffect -> effect.trackingRegistration
            else -> null
        }
    }

    private fun getAvailabilityRegistration(effect: Effect): AvailabilityRegistration? {
        return when (effect) {
            is SetAvailabilityEffect -> effect.availabilityRegistration
            else -> null
        }
    }

    /**
     * Only the stop-tracking and start-tracking effects carry a source and a change type. This
     * getter and the next cover the same pair, matching what build() requires for codes 11 and 12.
     */
    private fun getTrackingChangeSource(effect: Effect): TrackingChangeSource? {
        return when (effect) {
            is StopTrackingWithOutageEffect -> effect.trackingChangeSource
            is StartTrackingWithResumptionEffect -> effect.trackingChangeSource
            else -> null
        }
    }

    private fun getTrackingChangeType(effect: Effect): TrackingChangeType? {
        return when (effect) {
            is StopTrackingWithOutageEffect -> effect.trackingChangeType
            is StartTrackingWithResumptionEffect -> effect.trackingChangeType
            else -> null
        }
    }

    /**
     * Rebuilt on every access. Each map key equals the id stored inside its Field, and the two
     * must be kept in sync. Each entry's getter and setter must handle the same property, and its
     * parser must match that property's type. For example, BINARY_FIELD_DATE uses dateParser with
     * getDate and withDate.
     */
    override val fieldDeclarations: Map<UByte, Field<Effect, Any, DeserializationBuilder>>
        get() = mapOf(
            BINARY_FIELD_SUBTYPE.toUByte() to Field(
                BINARY_FIELD_SUBTYPE.toUByte(),
                uByteParser,
                { effect -> getType(effect) },
                { builder, type -> builder.withType(type) }),
            BINARY_FIELD_LOCATIONS.toUByte() to Field(
                BINARY_FIELD_LOCATIONS.toUByte(),
                locationListParser,
                { effect -> getLocations(effect) },
                { builder, locations -> builder.withLocations(locations) }),
            BINARY_FIELD_OUTAGE.toUByte() to Field(
                BINARY_FIELD_OUTAGE.toUByte(),
                outageParser,
                { effect -> getOutage(effect) },
                { builder, outage -> builder.withOutage(outage) }),
            BINARY_FIELD_DATE.toUByte() to Field(
                BINARY_FIELD_DATE.toUByte(),
                dateParser,
                { effect -> getDate(effect) },
                { builder, date -> builder.withDate(date) }),
            BINARY_FIELD_VALUE.toUByte() to Field(
                BINARY_FIELD_VALUE.toUByte(),
                uIntParser,
                { effect -> getValue(effect) },
                { builder, value -> builder.withValue(value) }),
            BINARY_FIELD_TIMER.toUByte() to Field(
                BINARY_FIELD_TIMER.toUByte(),
                timerParser,
                { effect -> getTimer(effect) },
                { builder, timer -> builder.withTimer(timer) }),
            BINARY_FIELD_ACTIVITY.toUByte() to Field(
                BINARY_FIELD_ACTIVITY.toUByte(),
                activityParser,
                { effect -> getActivity(effect) },
                { builder, activity -> builder.withActivity(activity) }),
            BINARY_FIELD_DETECTION_INTERVAL.toUByte() to Field(
                BINARY_FIELD_DETECTION_INTERVAL.toUByte(),
                uIntParser,
                { effect -> getDetectionInterval(effect) },
                { builder, detectionInterval ->
                    builder.withDetectionInterval(
                        detectionInterval
                    )
                }),
            BINARY_FIELD_TRACKING_REGISTRATION.toUByte() to Field(
                BINARY_FIELD_TRACKING_REGISTRATION.toUByte(),
                trackingRegistrationParser,
                { effect -> getTrackingRegistration(effect) },
                { builder, trackingRegistration ->
                    builder.withTrackingRegistration(
                        trackingRegistration
                    )
                }),
            BINARY_FIELD_AVAILABILITY_REGISTRATION.toUByte() to Field(
                BINARY_FIELD_AVAILABILITY_REGISTRATION.toUByte(),
                availabilityRegistrationParser,
                { effect -> getAvailabilityRegistration(effect) },
                { builder, availabilityRegistration ->
                    builder.withAvailabilityRegistration(
                        availabilityRegistration
                    )
                }),
            BINARY_FIELD_TRACKING_CHANGE_SOURCE.toUByte() to Field(
                BINARY_FIELD_TRACKING_CHANGE_SOURCE.toUByte(),
                trackingChangeSourceParser,
                { effect -> getTrackingChangeSource(effect) },
                { builder, source ->
                    builder.withTrackingChangeSource(
                        source
                    )
                }),
            BINARY_FIELD_TRACKING_CHANGE_TYPE.toUByte() to Field(
                BINARY_FIELD_TRACKING_CHANGE_TYPE.toUByte(),
                trackingChangeTypeParser,
                { effect -> getTrackingChangeType(effect) },
                { builder, type -> builder.withTrackingChangeType(type) }),
        )

    /**
     * Holds two independent number spaces. Subtype codes 1 to 14 are values of the subtype field,
     * while field ids 1 to 12 tag fields. An equal number such as 4 means a locations effect in
     * one space and the date field in the other.
     */
    companion object {
        // Each subtype code must match both its branch in getType and its branch in build().
        // Otherwise an effect would decode as a different subtype or as null.
        const val BINARY_TYPE_EFFECT_SUBTYPE_TIMER: Byte = 1
        const val BINARY_TYPE_EFFECT_SUBTYPE_TIMER_OVERDRIVE: Byte = 2
        const val BINARY_TYPE_EFFECT_SUBTYPE_SETTINGS: Byte = 3
        const val BINARY_TYPE_EFFECT_SUBTYPE_LOCATIONS: Byte = 4
        const val BINARY_TYPE_EFFECT_SUBTYPE_OUTAGE: Byte = 5
        const val BINARY_TYPE_EFFECT_SUBTYPE_RESUMPTION: Byte = 6
        const val BINARY_TYPE_EFFECT_SUBTYPE_SEND_ACTIVITY: Byte = 7
        const val BINARY_TYPE_EFFECT_SUBTYPE_REQUEST_ACTIVITY_UPDATES: Byte = 8
        const val BINARY_TYPE_EFFECT_SUBTYPE_SET_TRACKING: Byte = 9
        const val BINARY_TYPE_EFFECT_SUBTYPE_SET_AVAILABILITY: Byte = 10
        const val BINARY_TYPE_EFFECT_SUBTYPE_STOP_TRACKING_WITH_OUTAGE: Byte = 11
        const val BINARY_TYPE_EFFECT_SUBTYPE_START_TRACKING_WITH_RESUMPTION: Byte = 12
        const val BINARY_TYPE_EFFECT_SUBTYPE_SEND_START_STATUS_UPDATE: Byte = 13
        const val BINARY_TYPE_EFFECT_SUBTYPE_SEND_STOP_STATUS_UPDATE: Byte = 14
        // Field ids are the keys of fieldDeclarations and must be unique, because mapOf keeps only
        // the last entry for a repeated key.
        const val BINARY_FIELD_SUBTYPE: Byte = 1
        const val BINARY_FIELD_LOCATIONS: Byte = 2
        const val BINARY_FIELD_OUTAGE: Byte = 3
        const val BINARY_FIELD_DATE: Byte = 4
        const val BINARY_FIELD_VALUE: Byte = 5
        const val BINARY_FIELD_TIMER: Byte = 6
        const val BINARY_FIELD_ACTIVITY: Byte = 7
        const val BINARY_FIELD_DETECTION_INTERVAL: Byte = 8
        const val BINARY_FIELD_TRACKING_REGISTRATION: Byte = 9
        const val BINARY_FIELD_AVAILABILITY_REGISTRATION: Byte = 10
        const val BINARY_FIELD_TRACKING_CHANGE_SOURCE: Byte = 11
        const val BINARY_FIELD_TRACKING_CHANGE_TYPE: Byte = 12
    }
}
