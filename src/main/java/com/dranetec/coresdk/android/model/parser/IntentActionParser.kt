/*
 * Describes how an IntentAction maps to a binary custom type. Each of its three properties gets a
 * numeric field id, the parser for its value type, a getter that reads it from an instance and a
 * setter that stores a decoded value into a DeserializationBuilder. A builder collects those
 * values field by field, and build turns them into an IntentAction only when all three have been
 * supplied, returning null otherwise.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.AvailabilityRegistration
import com.dranetec.coresdk.android.model.IntentAction
import com.dranetec.coresdk.android.model.IntentChange
import com.dranetec.coresdk.android.model.TrackingRegistration

class IntentActionParser(
    private val availabilityRegistrationParser: AvailabilityRegistrationParser,
    private val intentChangeParser: IntentChangeParser,
    private val trackingRegistrationParser: TrackingRegistrationParser
) : CustomTypeParser<IntentAction, IntentActionParser.DeserializationBuilder>(
    BINARY_TYPE_INTENT_ACTION.toUByte()
) {
    companion object {
        /**
         * Field ids 1, 2 and 3 must stay distinct, since they are also the keys of
         * fieldDeclarations.
         */
        const val BINARY_FIELD_CURRENT_TRACKING: UByte = 1u
        const val BINARY_FIELD_CURRENT_AVAILABILITY: UByte = 2u
        const val BINARY_FIELD_INTENT_CHANGE: UByte = 3u
    }

    /**
     * Each map key must equal that entry's fieldId. The getter rebuilds the map on every
     * access.
     */
    override val fieldDeclarations
        get() = mapOf(
            BINARY_FIELD_CURRENT_TRACKING to Field(
                BINARY_FIELD_CURRENT_TRACKING,
                fieldParser = trackingRegistrationParser,
                { instance: IntentAction -> instance.currentTracking },
                { deserializer: DeserializationBuilder, value: TrackingRegistration ->
                    deserializer.withCurrentTracking(value)
                }
            ),
            BINARY_FIELD_CURRENT_AVAILABILITY to Field(
                BINARY_FIELD_CURRENT_AVAILABILITY,
                fieldParser = availabilityRegistrationParser,
                { instance: IntentAction -> instance.currentAvailability },
                { deserializer: DeserializationBuilder, value: AvailabilityRegistration ->
                    deserializer.withCurrentAvailability(value)
                }
            ),
            BINARY_FIELD_INTENT_CHANGE to Field(
                BINARY_FIELD_INTENT_CHANGE,
                fieldParser = intentChangeParser,
                { instance: IntentAction -> instance.intentChange },
                { deserializer: DeserializationBuilder, value: IntentChange ->
                    deserializer.withIntentChange(value)
                }
            )
        )

    /**
     * Returns a new builder on every access, so reading it twice yields two separate builders that
     * share no state.
     */
    override val deserializationBuilder: DeserializationBuilder
        get() = DeserializationBuilder()

    /**
     * All three properties start null. Each with call overwrites any earlier value, so a
     * duplicated field keeps only the last one set.
     */
    data class DeserializationBuilder(
        private var currentTracking: TrackingRegistration? = null,
        private var currentAvailability: AvailabilityRegistration? = null,
        private var intentChange: IntentChange? = null
    ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<IntentAction> {
        fun withCurrentTracking(currentTracking: TrackingRegistration) =
            apply { this.currentTracking = currentTracking }

        fun withCurrentAvailability(currentAvailability: AvailabilityRegistration) =
            apply { this.currentAvailability = currentAvailability }

        fun withIntentChange(intentChange: IntentChange) =
            apply { this.intentChange = intentChange }

        // A missing field makes its !! throw NullPointerException, which is caught to return null.
        // For example, with tracking and availability set but no intentChange, build gives null.
        override fun build(): IntentAction? = try {
            IntentAction(
                currentTracking = currentTracking!!,
                currentAvailability = currentAvailability!!,
                intentChange = intentChange!!
            )
        } catch (exception: NullPointerException) {
            null
        }
    }
}
