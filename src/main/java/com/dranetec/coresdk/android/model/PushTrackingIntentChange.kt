package com.dranetec.coresdk.android.model

/**
 * This carries tracking only; it mirrors SettingsTrackingIntentChange.
 */
data class PushTrackingIntentChange(
        val trackingRegistration: TrackingRegistration
) : IntentChange()
