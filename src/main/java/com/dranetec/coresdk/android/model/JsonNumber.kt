/*
 * JSON number held as a Double, so whole numbers above 2^53 may lose exactness.
 */
package com.dranetec.coresdk.android.model

data class JsonNumber(val number: Double) : Json()
