/*
 * An Action that adds an IntentAction to the inherited battery status and date.
 */
package com.dranetec.coresdk.android.model

data class IntentChangedAction(override val batteryStatus: BatteryStatus,
                               override val date: Long,
                               val intentAction: IntentAction) : Action()
