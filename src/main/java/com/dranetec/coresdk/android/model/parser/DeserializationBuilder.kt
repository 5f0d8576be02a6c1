/*
 * Collects decoded field values; build returns the finished object, or null.
 */
package com.dranetec.coresdk.android.model.parser

interface DeserializationBuilder<T> {
    fun build(): T?
}
