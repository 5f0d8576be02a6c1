/*
 * Effect subtype carrying a list of locations, compared by value.
 */
package com.dranetec.coresdk.android.model

data class SendLocationsEffect(val locations: List<Location>) : Effect()
