/*
 * Activity sample at one time, with a confidence integer for each motion type, such as walking or
 * still.
 */
package com.dranetec.coresdk.android.model

data class OSActivity(
    val time: Long,
    val inVehicleConfidence: Int,
    val onBicycleConfidence: Int,
    val onFootConfidence: Int,
    val runningConfidence: Int,
    val stillConfidence: Int,
    val tiltingConfidence: Int,
    val unknownConfidence: Int,
    val walkingConfidence: Int
)
