/*
 * IntentChange subtype holding one TrackingRegistration, compared by value.
 */
package com.dranetec.coresdk.android.model

data class SettingsTrackingIntentChange(
        val trackingRegistration: TrackingRegistration
) : IntentChange()
