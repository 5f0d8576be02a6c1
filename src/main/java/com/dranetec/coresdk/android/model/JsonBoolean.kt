/*
 * JSON boolean node wrapping a single Kotlin Boolean value.
 */
package com.dranetec.coresdk.android.model

data class JsonBoolean(val boolean: Boolean) : Json()
