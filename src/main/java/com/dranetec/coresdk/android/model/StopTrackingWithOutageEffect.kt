/*
 * Same fields as the resumption effect, but a distinct Effect subtype, so the two never compare
 * equal.
 */
package com.dranetec.coresdk.android.model

data class StopTrackingWithOutageEffect(
    val date: Long,
    val trackingChangeSource: TrackingChangeSource,
    val trackingChangeType: TrackingChangeType,
) : Effect()
