/*
 * An Effect that carries one Double value as its only property.
 */
package com.dranetec.coresdk.android.model

data class SettingsEffect(val value: Double) : Effect()
