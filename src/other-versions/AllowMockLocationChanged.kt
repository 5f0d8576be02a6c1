package com.dranetec.coresdk.android.model

import org.threeten.bp.ZonedDateTime

/**
 * Data class equality also compares battery status and date, not only the flag.
 */
data class AllowMockLocationChanged(
    override val batteryStatus: BatteryStatus,
    override val date: ZonedDateTime,
    val allowMockLocation: Boolean
): Action()
