/*
 * Same fields as TimerAction but a separate Action subtype, so a when can tell them apart.
 */
package com.dranetec.coresdk.android.model

data class TimerOverdriveAction(
    override val batteryStatus: BatteryStatus,
    override val date: Long,
    ) : Action()
