/*
 * Action subtype holding only the battery status and date that Action declares as overridable.
 */
package com.dranetec.coresdk.android.model

data class TimerAction(
    override val batteryStatus: BatteryStatus,
    override val date: Long,
) : Action()
