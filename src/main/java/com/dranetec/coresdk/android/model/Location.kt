/*
 * Holds one location reading: integer coordinates, two timestamps, unsigned accuracy, bearing,
 * speed and battery values, a mock flag and steps.
 */
package com.dranetec.coresdk.android.model

data class Location(
    val latitude: Int,
    val longitude: Int,
    val recordedAt: Long,
    val osRecordedAt: Long,
    val accuracy: UInt,
    val altitude: Int,
    val bearing: UShort,
    val speed: UShort,
    val batteryPercent: UShort,
    val batteryStatus: String,
    val isFromMockProvider: Boolean,
    val steps: UInt
)
