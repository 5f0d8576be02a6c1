/*
 * Value pairing a tracking flag with a date; unlike the nearby effects and actions, it extends
 * nothing.
 */
package com.dranetec.coresdk.android.model

data class TrackingRegistration(
    val tracking: Boolean,
    val date: Long,
)
