/*
 * JSON array node holding child values in order; nesting arrays and objects builds a tree.
 */
package com.dranetec.coresdk.android.model

data class JsonArray(val items: List<Json>) : Json()
