package com.dranetec.coresdk.android.model

/**
 * Action that turns the SDK on, with its config and the allowMockLocation setting.
 */
data class OnAction(
    override val batteryStatus: BatteryStatus,
    override val date: Long,
    val config: Json,
    val allowMockLocation: Boolean,
) : Action()
