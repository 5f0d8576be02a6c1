/*
 * An action that delivers an OS activity reading along with its battery status and date.
 */
package com.dranetec.coresdk.android.model

data class ActivityAction(
    override val batteryStatus: BatteryStatus,
    override val date: Long,
    val osActivity: OSActivity,
) : Action()
