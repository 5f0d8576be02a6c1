/*
 * JSON null as a singleton object, so every null value is the same instance.
 */
package com.dranetec.coresdk.android.model

object JsonNull : Json()
