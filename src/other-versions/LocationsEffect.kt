/*
 * An Effect that carries a list of received locations with their receipt dates.
 */
package com.dranetec.coresdk.android.model

data class LocationsEffect(val locations: List<ReceivedLocation>) : Effect()
