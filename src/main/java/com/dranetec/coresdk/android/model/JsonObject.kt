/*
 * JSON object node mapping property names to values; the Map holds one value per key.
 */
package com.dranetec.coresdk.android.model

data class JsonObject(val properties: Map<String, Json>) : Json()
