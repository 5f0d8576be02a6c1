/*
 * Sealed base for inputs to the core, where every action carries a battery status and a date.
 */
package com.dranetec.coresdk.android.model

sealed class Action {
    abstract val batteryStatus: BatteryStatus
    abstract val date: Long
}
