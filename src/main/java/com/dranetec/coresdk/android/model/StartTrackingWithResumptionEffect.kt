/*
 * Immutable Effect subtype pairing a date with a tracking change's source and type, compared field
 * by field.
 */
package com.dranetec.coresdk.android.model

data class StartTrackingWithResumptionEffect(
    val date: Long,
    val trackingChangeSource: TrackingChangeSource,
    val trackingChangeType: TrackingChangeType,
) : Effect()
