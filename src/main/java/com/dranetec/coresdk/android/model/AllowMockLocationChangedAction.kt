/*
 * An action that reports a changed allow-mock-location flag, with its battery status and date.
 */
package com.dranetec.coresdk.android.model

data class AllowMockLocationChangedAction(
    override val batteryStatus: BatteryStatus,
    override val date: Long,
    val allowMockLocation: Boolean,
) : Action()
