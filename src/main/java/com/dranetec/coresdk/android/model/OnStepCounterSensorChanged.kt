package com.dranetec.coresdk.android.model

import org.threeten.bp.ZonedDateTime

/**
 * The reading is a Float, and equal readings at different dates stay unequal.
 */
data class OnStepCounterSensorChanged (
    override val batteryStatus: BatteryStatus,
    override val date: ZonedDateTime,
    val stepCounterValue: Float
): Action()
