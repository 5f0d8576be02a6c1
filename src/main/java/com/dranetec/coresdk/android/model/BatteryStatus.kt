/*
 * Battery readings held as plain integers plus a presence flag, with no ranges enforced here.
 */
package com.dranetec.coresdk.android.model

data class BatteryStatus(
    val level: Int,
    val scale: Int,
    val capacity: Int,
    val present: Boolean,
    val status: Int,
    val plugged: Int,
    val health: Int,
)
