/*
 * Action that carries one OSLocation and overrides Action's batteryStatus and date.
 */
package com.dranetec.coresdk.android.model

data class LocationAction(
    override val batteryStatus: BatteryStatus,
    override val date: Long,
    val osLocation: OSLocation
) : Action()
