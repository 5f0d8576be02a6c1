/*
 * IntentChange subtype carrying both tracking and availability registrations, equal only when both
 * match.
 */
package com.dranetec.coresdk.android.model

data class SettingsTrackingAvailabilityIntentChange(
        val trackingRegistration: TrackingRegistration,
        val availabilityRegistration: AvailabilityRegistration
) : IntentChange()
