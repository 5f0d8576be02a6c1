package com.dranetec.coresdk.android.model

/**
 * This carries tracking only; it mirrors SettingsTrackingIntentChange.
 */
data class SdkTrackingIntentChange(
        val trackingRegistration: TrackingRegistration
) : IntentChange()
