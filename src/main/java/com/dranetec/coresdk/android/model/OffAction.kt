/*
 * Action that overrides Action's batteryStatus and date and carries no other data.
 */
package com.dranetec.coresdk.android.model

data class OffAction(
    override val batteryStatus: BatteryStatus,
    override val date: Long
) : Action()
