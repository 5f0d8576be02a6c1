/*
 * Effect subtype wrapping one AvailabilityRegistration, with value-based equals and hashCode.
 */
package com.dranetec.coresdk.android.model

data class SetAvailabilityEffect(
        val availabilityRegistration: AvailabilityRegistration
) : Effect()
