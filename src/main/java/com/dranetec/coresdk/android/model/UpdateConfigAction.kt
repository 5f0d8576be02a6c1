/*
 * Action subtype carrying a Json config alongside the battery status and date that Action
 * declares.
 */
package com.dranetec.coresdk.android.model

data class UpdateConfigAction(
    override val batteryStatus: BatteryStatus,
    override val date: Long,
    val config: Json,
) : Action()
