/*
 * Effect subtype wrapping one TrackingRegistration, compared and copied by value.
 */
package com.dranetec.coresdk.android.model

data class SetTrackingEffect(
        val trackingRegistration: TrackingRegistration
) : Effect()
