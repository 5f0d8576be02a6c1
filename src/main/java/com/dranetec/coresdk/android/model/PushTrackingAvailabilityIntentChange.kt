package com.dranetec.coresdk.android.model

/**
 * Both registrations travel in one change, as in SettingsTrackingAvailabilityIntentChange.
 */
data class PushTrackingAvailabilityIntentChange(
        val trackingRegistration: TrackingRegistration,
        val availabilityRegistration: AvailabilityRegistration
) : IntentChange()
