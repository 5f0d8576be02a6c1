/*
 * Converts IntentChange values to and from the binary field format used by CustomTypeParser. Each
 * variant is written as a subtype byte plus whichever tracking and availability registrations it
 * carries. When writing, the Field getters read the subtype and both registrations through private
 * extension properties, which return null for any part a variant lacks. When reading, each decoded
 * value is passed to a DeserializationBuilder, and build is called afterwards to pick the concrete
 * variant from the subtype. The subtype codes, the extension properties and build must stay in
 * step, or a value will not survive a round trip.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.AvailabilityRegistration
import com.dranetec.coresdk.android.model.IntentChange
import com.dranetec.coresdk.android.model.PushAvailabilityIntentChange
import com.dranetec.coresdk.android.model.PushTrackingAvailabilityIntentChange
import com.dranetec.coresdk.android.model.PushTrackingIntentChange
import com.dranetec.coresdk.android.model.SdkAvailabilityIntentChange
import com.dranetec.coresdk.android.model.SdkTrackingIntentChange
import com.dranetec.coresdk.android.model.SettingsAvailabilityIntentChange
import com.dranetec.coresdk.android.model.SettingsTrackingAvailabilityIntentChange
import com.dranetec.coresdk.android.model.SettingsTrackingIntentChange
import com.dranetec.coresdk.android.model.TrackingRegistration

class IntentChangeParser(private val availabilityRegistrationParser: AvailabilityRegistrationParser,
                         private val trackingRegistrationParser: TrackingRegistrationParser,
                         private val uByteParser: UByteParser) :
    CustomTypeParser<IntentChange, IntentChangeParser.DeserializationBuilder>(binaryType = BINARY_TYPE_INTENT_CHANGE.toUByte()) {
    /**
     * Subtype codes (1 to 8) and field ids (1 to 3) are separate numbering spaces: the former are
     * the value stored inside the subtype field, while the latter identify the fields themselves.
     */
    companion object {
        const val BINARY_TYPE_INTENT_CHANGE_SDK_TRACKING: UByte = 1u
        const val BINARY_TYPE_INTENT_CHANGE_SDK_AVAILABILITY: UByte = 2u
        const val BINARY_TYPE_INTENT_CHANGE_SETTINGS_TRACKING: UByte = 3u
        const val BINARY_TYPE_INTENT_CHANGE_SETTINGS_AVAILABILITY: UByte = 4u
        const val BINARY_TYPE_INTENT_CHANGE_SETTINGS_TRACKING_AVAILABILITY: UByte = 5u
        const val BINARY_TYPE_INTENT_CHANGE_PUSH_TRACKING: UByte = 6u
        const val BINARY_TYPE_INTENT_CHANGE_PUSH_AVAILABILITY: UByte = 7u
        const val BINARY_TYPE_INTENT_CHANGE_PUSH_TRACKING_AVAILABILITY: UByte = 8u

        const val BINARY_FIELD_SUBTYPE: UByte = 1u
        const val BINARY_FIELD_TRACKING_REGISTRATION: UByte = 2u
        const val BINARY_FIELD_AVAILABILITY_REGISTRATION: UByte = 3u
    }

    /**
     * This when has no else branch, so a new IntentChange subtype stops compilation here until it
     * is given a code, and that code must also be handled in build.
     */
    private val IntentChange.type: UByte
        get() = when (this) {
            is SdkTrackingIntentChange -> BINARY_TYPE_INTENT_CHANGE_SDK_TRACKING
            is SdkAvailabilityIntentChange -> BINARY_TYPE_INTENT_CHANGE_SDK_AVAILABILITY
            is SettingsTrackingIntentChange -> BINARY_TYPE_INTENT_CHANGE_SETTINGS_TRACKING
            is SettingsAvailabilityIntentChange -> BINARY_TYPE_INTENT_CHANGE_SETTINGS_AVAILABILITY
            is SettingsTrackingAvailabilityIntentChange -> BINARY_TYPE_INTENT_CHANGE_SETTINGS_TRACKING_AVAILABILITY
            is PushTrackingIntentChange -> BINARY_TYPE_INTENT_CHANGE_PUSH_TRACKING
            is PushAvailabilityIntentChange -> BINARY_TYPE_INTENT_CHANGE_PUSH_AVAILABILITY
            is PushTrackingAvailabilityIntentChange -> BINARY_TYPE_INTENT_CHANGE_PUSH_TRACKING_AVAILABILITY
        }

    /**
     * Inside each branch the smart-cast member property of the subclass is returned, not this
     * extension itself; tracking-only variants give null, so they have no availability value to
     * write.
     */
    private val IntentChange.availabilityRegistration: AvailabilityRegistration?
        get() = when (this) {
            is SdkAvailabilityIntentChange -> availabilityRegistration
            is SettingsAvailabilityIntentChange -> availabilityRegistration
            is SettingsTrackingAvailabilityIntentChange -> availabilityRegistration
            is PushAvailabilityIntentChange -> availabilityRegistration
            is PushTrackingAvailabilityIntentChange -> availabilityRegistration
            is SdkTrackingIntentChange,
            is SettingsTrackingIntentChange,
            is PushTrackingIntentChange,
            -> null
        }

    /**
     * Mirrors the availability accessor: availability-only variants give null here, so they have
     * no tracking value to write.
     */
    private val IntentChange.trackingRegistration: TrackingRegistration?
        get() = when (this) {
            is SdkTrackingIntentChange -> trackingRegistration
            is SettingsTrackingIntentChange -> trackingRegistration
            is SettingsTrackingAvailabilityIntentChange -> trackingRegistration
            is PushTrackingIntentChange -> trackingRegistration
            is PushTrackingAvailabilityIntentChange -> trackingRegistration
            is SdkAvailabilityIntentChange,
            is SettingsAvailabilityIntentChange,
            is PushAvailabilityIntentChange,
            -> null
        }

    /**
     * A new builder is created on every access, so values collected for one IntentChange do not
     * leak into the next one.
     */
    override val deserializationBuilder: DeserializationBuilder
        get() = DeserializationBuilder()

    /**
     * Each Field pairs an id with the parser for its value, a getter used when writing an instance
     * and a setter that feeds the decoded value into the builder; the map is rebuilt on each
     * access.
     */
    override val fieldDeclarations: Map<UByte, Field<IntentChange, Any?, DeserializationBuilder>>
        get() = mapOf<UByte, Field<IntentChange, Any?, DeserializationBuilder>>(
            BINARY_FIELD_SUBTYPE to Field(BINARY_FIELD_SUBTYPE,
                                          uByteParser,
                                          { instance -> instance.type },
                                          { deserializer, type -> deserializer.withType(type) }),
            BINARY_FIELD_TRACKING_REGISTRATION to Field(BINARY_FIELD_TRACKING_REGISTRATION,
                                                        trackingRegistrationParser,
                                                        { instance -> instance.trackingRegistration },
                                                        { deserializer, registration -> deserializer.withTrackingRegistration(registration) }),
            BINARY_FIELD_AVAILABILITY_REGISTRATION to Field(BINARY_FIELD_AVAILABILITY_REGISTRATION,
                                                            availabilityRegistrationParser,
                                                            { instance -> instance.availabilityRegistration },
                                                            { deserializer, registration -> deserializer.withAvailabilityRegistration(registration) }),
        )

    /**
     * Mutable holder for decoded fields; each with method sets one value and returns the same
     * builder so calls can be chained.
     */
    data class DeserializationBuilder(private var type: UByte? = null,
                                      private var availabilityRegistration: AvailabilityRegistration? = null,
                                      private var trackingRegistration: TrackingRegistration? = null) :
        com.dranetec.coresdk.android.model.parser.DeserializationBuilder<IntentChange> {
        fun withType(type: UByte) = apply { this.type = type }

        fun withAvailabilityRegistration(availabilityRegistration: AvailabilityRegistration) = apply {
            this.availabilityRegistration = availabilityRegistration
        }

        fun withTrackingRegistration(trackingRegistration: TrackingRegistration) = apply {
            this.trackingRegistration = trackingRegistration
        }

        // Chooses the variant from type and requires exactly the registrations that variant's
        // constructor takes; any extra registration is ignored. For example, type 5 with only a
        // tracking registration throws on availabilityRegistration!!, and the catch turns that
        // into null. Type 9 falls to else and also gives null, as does a missing type.
        override fun build(): IntentChange? {
            return try {
                when (type!!) {
                    BINARY_TYPE_INTENT_CHANGE_SDK_TRACKING -> {
                        SdkTrackingIntentChange(trackingRegistration!!)
                    }
                    BINARY_TYPE_INTENT_CHANGE_SDK_AVAILABILITY -> {
                        SdkAvailabilityIntentChange(availabilityRegistration!!)
                    }
                    BINARY_TYPE_INTENT_CHANGE_SETTINGS_TRACKING -> {
                        SettingsTrackingIntentChange(trackingRegistration!!)
                    }
                    BINARY_TYPE_INTENT_CHANGE_SETTINGS_AVAILABILITY -> {
                        SettingsAvailabilityIntentChange(availabilityRegistration!!)
                    }
                    BINARY_TYPE_INTENT_CHANGE_SETTINGS_TRACKING_AVAILABILITY -> {
                        SettingsTrackingAvailabilityIntentChange(trackingRegistration!!, availabilityRegistration!!)
                    }
                    BINARY_TYPE_INTENT_CHANGE_PUSH_TRACKING -> {
                        PushTrackingIntentChange(trackingRegistration!!)
                    }
                    BINARY_TYPE_INTENT_CHANGE_PUSH_AVAILABILITY -> {
                        PushAvailabilityIntentChange(availabilityRegistration!!)
                    }
                    BINARY_TYPE_INTENT_CHANGE_PUSH_TRACKING_AVAILABILITY -> {
                        PushTrackingAvailabilityIntentChange(trackingRegistration!!, availabilityRegistration!!)
                    }
                    else -> null
                }
            } catch (exception: NullPointerException) { // any missing required value yields null
                null
            }
        }
    }
}
