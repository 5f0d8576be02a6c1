/*
 * Immutable Action carrying an allowMockLocation flag, plus battery status and date.
 */
package com.dranetec.coresdk.android.model

data class AllowMockLocationChanged(
    override val batteryStatus: BatteryStatus,
    override val date: Long,
    val allowMockLocation: Boolean
): Action()
