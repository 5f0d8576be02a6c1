/*
 * Converts Json trees to and from a tagged binary form by describing each value as numbered
 * fields: a subtype byte plus one value field that matches that subtype. When writing, each
 * Field's extractor pulls its value from the Json through the get* helpers, which return null for
 * fields that don't apply to that subtype. When reading, each decoded field value is passed to a
 * fresh DeserializationBuilder, and build() turns the collected values into the matching Json
 * subclass. Objects and arrays recurse, because the map and list parsers use this same parser for
 * their elements.
 */
package com.dranetec.coresdk.android.model.parser

import com.dranetec.coresdk.android.model.Json
import com.dranetec.coresdk.android.model.JsonArray
import com.dranetec.coresdk.android.model.JsonBoolean
import com.dranetec.coresdk.android.model.JsonNull
import com.dranetec.coresdk.android.model.JsonNumber
import com.dranetec.coresdk.android.model.JsonObject
import com.dranetec.coresdk.android.model.JsonString

/**
 * The base class gets the BINARY_TYPE_JSON code. The four injected parsers handle the leaf values,
 * and collections route back into this instance.
 */
class JsonParser(
    private val booleanParser: BooleanParser,
    private val doubleParser: DoubleParser,
    private val stringParser: StringParser,
    private val uByteParser: UByteParser
) : CustomTypeParser<Json, JsonParser.DeserializationBuilder>(
    BINARY_TYPE_JSON.toUByte()
) {

    /**
     * Both collection parsers are built with this parser as their element parser. A nested
     * object's values therefore go through the same field table: keys go through stringParser,
     * values through this parser.
     */
    private val jsonMapParser = MapParser<String, Json>(stringParser, this)
    private val jsonListParser = ListParser<Json>(this)


    /**
     * There are two separate numbering spaces that both start at 1: subtype values name the Json
     * kind, and field ids name a slot in the record. For example, JsonString("hi") is written as
     * field 1 holding 3 and field 4 holding "hi". Mixing the two tables up would swap kinds and
     * slots.
     */
    companion object {
        const val BINARY_TYPE_JSON_SUBTYPE_OBJECT = 1.toByte()
        const val BINARY_TYPE_JSON_SUBTYPE_ARRAY = 2.toByte()
        const val BINARY_TYPE_JSON_SUBTYPE_STRING = 3.toByte()
        const val BINARY_TYPE_JSON_SUBTYPE_NUMBER = 4.toByte()
        const val BINARY_TYPE_JSON_SUBTYPE_BOOLEAN = 5.toByte()
        const val BINARY_TYPE_JSON_SUBTYPE_NULL = 6.toByte()

        const val BINARY_FIELD_SUBTYPE = 1.toByte()
        const val BINARY_FIELD_PROPERTIES = 2.toByte()
        const val BINARY_FIELD_ITEMS = 3.toByte()
        const val BINARY_FIELD_STRING = 4.toByte()
        const val BINARY_FIELD_NUMBER = 5.toByte()
        const val BINARY_FIELD_BOOLEAN = 6.toByte()
    }

    /**
     * The builder is mutable and is filled field by field as values are decoded. Each with* setter
     * returns the same instance through apply, so the calls can be chained.
     */
    data class DeserializationBuilder(
        private var type: UByte? = null,
        private var properties: Map<String, Json>? = null,
        private var items: List<Json>? = null,
        private var string: String? = null,
        private var number: Double? = null,
        private var boolean: Boolean? = null
    ) : com.dranetec.coresdk.android.model.parser.DeserializationBuilder<Json> {
        fun withType(type: UByte) = apply {
            this.type = type
        }

        fun withProperties(properties: Map<String, Json>) = apply {
            this.properties = properties
        }

        fun withItems(items: List<Json>) = apply {
            this.items = items
        }

        fun withString(string: String) = apply {
            this.string = string
        }

        fun withNumber(number: Double) = apply {
            this.number = number
        }

        fun withBoolean(boolean: Boolean) = apply {
            this.boolean = boolean
        }

        // A subtype whose value field was never set yields null instead of a Json
        override fun build(): Json? {
            // Each !! turns a missing value field into a NullPointerException, which the catch
            // maps to null. For example, type 4 with no number field gives null. JsonNull needs no
            // value field. Fields belonging to other subtypes are ignored, so type 3 with both
            // string and number set still gives JsonString.
            return try {
                // The UByte type and the Byte constants are compared as Int. A type that was never
                // set, or an unknown code such as 7, falls to else and gives null.
                when (type?.toInt()) {
                    BINARY_TYPE_JSON_SUBTYPE_OBJECT.toInt() -> JsonObject(properties!!)
                    BINARY_TYPE_JSON_SUBTYPE_ARRAY.toInt() -> JsonArray(items!!)
                    BINARY_TYPE_JSON_SUBTYPE_STRING.toInt() -> JsonString(string!!)
                    BINARY_TYPE_JSON_SUBTYPE_NUMBER.toInt() -> JsonNumber(number!!)
                    BINARY_TYPE_JSON_SUBTYPE_BOOLEAN.toInt() -> JsonBoolean(boolean!!)
                    BINARY_TYPE_JSON_SUBTYPE_NULL.toInt() -> JsonNull
                    else -> null
                }
            } catch (exception: NullPointerException) {
                null
            }
        }
    }

    /**
     * The when has no else, so it must cover every Json subclass. Adding a new subclass stops this
     * from compiling until it gets a subtype code.
     */
    private fun getType(json: Json): UByte {
        return when (json) {
            is JsonArray -> BINARY_TYPE_JSON_SUBTYPE_ARRAY
            is JsonBoolean -> BINARY_TYPE_JSON_SUBTYPE_BOOLEAN
            is JsonNull -> BINARY_TYPE_JSON_SUBTYPE_NULL
            is JsonNumber -> BINARY_TYPE_JSON_SUBTYPE_NUMBER
            is JsonObject -> BINARY_TYPE_JSON_SUBTYPE_OBJECT
            is JsonString -> BINARY_TYPE_JSON_SUBTYPE_STRING
        }.toUByte()
    }

    /**
     * Each get* helper returns a value for exactly one subtype and null for all the others. A
     * single Json therefore supplies at most one value field besides its subtype.
     */
    private fun getProperties(json: Json): Map<String, Json>? {
        return when (json) {
            is JsonArray -> null
            is JsonBoolean -> null
            // JsonNull is matched by equality rather than by an is check.
            JsonNull -> null
            is JsonNumber -> null
            is JsonObject -> json.properties
            is JsonString -> null
        }
    }

    private fun getArray(json: Json): List<Json>? {
        return when (json) {
            is JsonArray -> json.items
            is JsonBoolean -> null
            JsonNull -> null
            is JsonNumber -> null
            is JsonObject -> null
            is JsonString -> null
        }
    }

    private fun getString(json: Json): String? {
        return when (json) {
            is JsonArray -> null
            is JsonBoolean -> null
            JsonNull -> null
            is JsonNumber -> null
            is JsonObject -> null
            is JsonString -> json.content
        }
    }

    private fun getNumber(json: Json): Double? {
        return when (json) {
            is JsonArray -> null
            is JsonBoolean -> null
            JsonNull -> null
            is JsonNumber -> json.number
            is JsonObject -> null
            is JsonString -> null
        }
    }

    private fun getBoolean(json: Json): Boolean? {
        return when (json) {
            is JsonArray -> null
            is JsonBoolean -> json.boolean
            JsonNull -> null
            is JsonNumber -> null
            is JsonObject -> null
            is JsonString -> null
        }
    }

    /**
     * A new builder is returned on every access, so values decoded one after another never share
     * state.
     */
    override val deserializationBuilder: DeserializationBuilder
        get() = DeserializationBuilder()
    /**
     * The map is rebuilt on every access. Each key repeats the id stored in its Field, which pairs
     * that id with the parser for its value, an extractor used when writing and a builder setter
     * used when reading.
     */
    override val fieldDeclarations: Map<UByte, Field<Json, Any, DeserializationBuilder>>
        get() = mapOf(
            BINARY_FIELD_SUBTYPE.toUByte() to Field(
                BINARY_FIELD_SUBTYPE.toUByte(),
                uByteParser,
                { json: Json -> getType(json) },
                { deserializationBuilder: DeserializationBuilder, value: UByte ->
                    deserializationBuilder.withType(value)
                }
            ),
            BINARY_FIELD_PROPERTIES.toUByte() to Field(
                BINARY_FIELD_PROPERTIES.toUByte(),
                jsonMapParser,
                { json: Json -> getProperties(json) },
                { deserializationBuilder: DeserializationBuilder, value: Map<String, Json> ->
                    deserializationBuilder.withProperties(value)
                }
            ),
            BINARY_FIELD_ITEMS.toUByte() to Field(
                BINARY_FIELD_ITEMS.toUByte(),
                jsonListParser,
                { json: Json -> getArray(json) },
                { deserializationBuilder: DeserializationBuilder, value: List<Json> ->
                    deserializationBuilder.withItems(value)
                }
            ),
            BINARY_FIELD_STRING.toUByte() to Field(
                BINARY_FIELD_STRING.toUByte(),
                stringParser,
                { json: Json -> getString(json) },
                { deserializationBuilder: DeserializationBuilder, value: String ->
                    deserializationBuilder.withString(value)
                }
            ),
            BINARY_FIELD_NUMBER.toUByte() to Field(
                BINARY_FIELD_NUMBER.toUByte(),
                doubleParser,
                { json: Json -> getNumber(json) },
                { deserializationBuilder: DeserializationBuilder, value: Double ->
                    deserializationBuilder.withNumber(value)
                }
            ),
            BINARY_FIELD_BOOLEAN.toUByte() to Field(
                BINARY_FIELD_BOOLEAN.toUByte(),
                booleanParser,
                { json: Json -> getBoolean(json) },
                { deserializationBuilder: DeserializationBuilder, value: Boolean ->
                    deserializationBuilder.withBoolean(value)
                }
            )
        )

}
