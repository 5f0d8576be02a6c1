/*
 * An Effect that holds a single Outage value as its only property.
 */
package com.dranetec.coresdk.android.model

data class OutageEffect(val outage: Outage) : Effect()
