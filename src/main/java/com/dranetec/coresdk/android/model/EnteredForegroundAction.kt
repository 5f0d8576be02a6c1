/*
 * An Action that adds no fields of its own to the inherited battery status and date.
 */
package com.dranetec.coresdk.android.model

data class EnteredForegroundAction(override val batteryStatus: BatteryStatus,
                                   override val date: Long): Action()
