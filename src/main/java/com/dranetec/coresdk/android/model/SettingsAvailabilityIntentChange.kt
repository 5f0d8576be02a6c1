/*
 * IntentChange subtype holding one AvailabilityRegistration, compared by value.
 */
package com.dranetec.coresdk.android.model

data class SettingsAvailabilityIntentChange(
        val availabilityRegistration: AvailabilityRegistration
) : IntentChange()
