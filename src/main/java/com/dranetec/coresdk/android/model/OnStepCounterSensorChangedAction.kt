/*
 * Immutable Action carrying one step-counter reading as a Float, plus battery status and date.
 */
package com.dranetec.coresdk.android.model

data class OnStepCounterSensorChangedAction (
    override val batteryStatus: BatteryStatus,
    override val date: Long,
    val stepCounterValue: Float
): Action()
