/*
 * Effect subtype carrying an unsigned 32-bit value, so it cannot hold a negative number.
 */
package com.dranetec.coresdk.android.model

data class SetLocationManagerSettingsEffect(
        val value: UInt
) : Effect()
