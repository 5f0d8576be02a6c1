package com.dranetec.coresdk.android.model

/**
 * This carries availability only; it mirrors SettingsAvailabilityIntentChange.
 */
data class SdkAvailabilityIntentChange(
        val availabilityRegistration: AvailabilityRegistration
) : IntentChange()
