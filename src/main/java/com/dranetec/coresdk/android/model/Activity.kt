/*
 * A recorded activity value with its timestamp and an optional pedometer reading.
 */
package com.dranetec.coresdk.android.model

data class Activity(
    val value: String,
    val recordedAt: Long,
    val pedometer: Pedometer?,
)
