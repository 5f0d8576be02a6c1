/*
 * JSON string node that wraps the Kotlin String it is given.
 */
package com.dranetec.coresdk.android.model

data class JsonString(val content: String) : Json()
