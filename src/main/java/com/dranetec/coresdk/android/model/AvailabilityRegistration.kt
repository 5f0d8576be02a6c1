/*
 * An availability flag paired with a Long date value.
 */
package com.dranetec.coresdk.android.model

data class AvailabilityRegistration(
    val available: Boolean,
    val date: Long,
)
