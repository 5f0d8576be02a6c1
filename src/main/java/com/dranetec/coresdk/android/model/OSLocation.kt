/*
 * Raw location fix with double coordinates, accuracy and altitude, float bearing and speed, a time
 * and a mock-provider flag.
 */
package com.dranetec.coresdk.android.model

import java.util.Calendar

data class OSLocation(
    val latitude: Double,
    val longitude: Double,
    val accuracy: Double,
    val time: Long,
    val altitude: Double,
    val bearing: Float,
    val speed: Float,
    val isFromMockProvider: Boolean
) {

    /**
     * Builds a fix from coordinates alone; time is the current clock in epoch milliseconds, other
     * values are zero, and the mock flag is false.
     */
    constructor(latitude: Double, longitude: Double) : this(
        latitude = latitude,
        longitude = longitude,
        accuracy = 0.0,
        time = Calendar.getInstance().timeInMillis,
        altitude = 0.0,
        bearing = 0.0f,
        speed = 0.0f,
        isFromMockProvider = false
    )
}
