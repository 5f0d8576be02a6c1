/*
 * Shared wire constants: the one-byte lengths of the type and field headers, and the tag byte that
 * identifies each encoded type.
 */
package com.dranetec.coresdk.android.model.parser

/**
 * Each header is one byte, which matches the single-byte tags below.
 */
internal const val BINARY_TYPE_HEADER_LENGTH = 1
internal const val BINARY_FIELD_HEADER_LENGTH = 1

/**
 * Field ids, field keys and enum wire values are each one unsigned byte.
 */
typealias FieldId = UByte
typealias BinaryFieldKey = UByte
typealias BinaryValue = UByte

internal const val BINARY_BREAK: Byte = 0x00

/**
 * Tags for primitive types start at one. Each tag has to stay unique, because a parser recognises
 * its data by the leading tag byte alone.
 */
internal const val BINARY_TYPE_UBYTE: Byte = 0x01
internal const val BINARY_TYPE_UINT32: Byte = 0x02
internal const val BINARY_TYPE_DOUBLE: Byte = 0x03
internal const val BINARY_TYPE_DATE: Byte = 0x04
internal const val BINARY_TYPE_INT: Byte = 0x05
internal const val BINARY_TYPE_BOOLEAN: Byte = 0x06
internal const val BINARY_TYPE_FLOAT: Byte = 0x07
internal const val BINARY_TYPE_UINT16: Byte = 0x08

/**
 * Container tags. MapParser and its inner items parser both use the map tag, and MapItemParser
 * uses the map-item tag.
 */
internal const val BINARY_TYPE_LIST: Byte = 0x32
internal const val BINARY_TYPE_MAP: Byte = 0x33
internal const val BINARY_TYPE_MAP_ITEM: Byte = 0x34
internal const val BINARY_TYPE_RAWBYTES: Byte = 0x35

internal const val BINARY_TYPE_JSON: Byte = 0x64
internal const val BINARY_TYPE_TIMER: Byte = 0x65

internal const val BINARY_TYPE_LOCATION: Byte = 0x6E

internal const val BINARY_TYPE_OUTAGE: Byte = 0x78
/**
 * Values from 0x80 up exceed Byte's range, so they are written as Int and converted with toByte,
 * which wraps them to negative Bytes. Parser compares tags after toUByte, which restores the
 * unsigned value.
 */
internal const val BINARY_TYPE_OS_LOCATION: Byte = 0x82.toByte()

internal const val BINARY_TYPE_OS_ACTIVITY: Byte = 0x96.toByte()

internal const val BINARY_TYPE_EFFECT: Byte = 0xA0.toByte()

internal const val BINARY_TYPE_TRACKING_REGISTRATION: Byte = 0xA1.toByte()
internal const val BINARY_TYPE_AVAILABILITY_REGISTRATION: Byte = 0xA2.toByte()

internal const val BINARY_TYPE_INTENT_CHANGE: Byte = 0xA3.toByte()
internal const val BINARY_TYPE_INTENT_ACTION: Byte = 0xA4.toByte()
internal const val BINARY_TYPE_TRACKING_CHANGE_TYPE: Byte = 0xA5.toByte()
internal const val BINARY_TYPE_TRACKING_CHANGE_SOURCE: Byte = 0xA6.toByte()

internal const val BINARY_TYPE_ACTION: Byte = 0xAA.toByte()

internal const val BINARY_TYPE_BATTERY_STATUS: Byte = 0xB4.toByte()

internal const val BINARY_TYPE_ACTIVITY: Byte = 0xBE.toByte()
internal const val BINARY_TYPE_PEDOMETER: Byte = 0xBF.toByte()

internal const val BINARY_TYPE_STRING: Byte = 0xC8.toByte()
