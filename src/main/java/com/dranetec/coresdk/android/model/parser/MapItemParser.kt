/*
 * Encodes one map entry as a custom type with two numbered fields, key and value, each written and
 * read by the parser supplied for it. fieldDeclarations pairs each field id with a getter that
 * reads the entry and a setter that feeds the DeserializationBuilder. build then yields an entry
 * only once both parts are set.
 */
package com.dranetec.coresdk.android.model.parser

internal class MapItemParser<K, V>(
    private val keyParser: Parser<K>,
    private val valueParser: Parser<V>
) : CustomTypeParser<Map.Entry<K, V>, MapItemParser.DeserializationBuilder<K, V>>(BINARY_TYPE_MAP_ITEM.toUByte()) {

    companion object {
        const val BINARY_FIELD_KEY: Byte = 1
        const val BINARY_FIELD_VALUE: Byte = 2
    }

    /**
     * A plain value type, so build can return a Map.Entry without needing a backing map.
     */
    data class MapEntry<K, V>(override val key: K, override val value: V) : Map.Entry<K, V> {}

    data class DeserializationBuilder<K, V>(private var key: K? = null, private var value: V? = null) :
        com.dranetec.coresdk.android.model.parser.DeserializationBuilder<Map.Entry<K, V>> {
        fun withKey(key: K): DeserializationBuilder<K, V> {
            this.key = key
            return this
        }

        fun withValue(value: V): DeserializationBuilder<K, V> {
            this.value = value
            return this
        }

        /**
         * If key or value is still null, the !! throws and null is returned, so an entry missing
         * either field decodes to null instead of failing. A key or value that itself decodes to
         * null also gives a null entry.
         */
        override fun build(): Map.Entry<K, V>? {
            try {
                return MapEntry(key!!, value!!)
            } catch (exception: NullPointerException) {
                return null
            }
        }
    }


    /**
     * Declared as a getter, so each read yields a fresh builder and separate decodes never share
     * key or value state.
     */
    override val deserializationBuilder get() = DeserializationBuilder<K, V>()

    override val fieldDeclarations: Map<UByte, Field<Map.Entry<K, V>, *, DeserializationBuilder<K, V>>> get() =
        mapOf(
            BINARY_FIELD_KEY.toUByte() to Field(
                BINARY_FIELD_KEY.toUByte(),
                keyParser,
                { instance: Map.Entry<K, V> -> instance.key },
                { deserializer: DeserializationBuilder<K, V>, value: K -> deserializer.withKey(value) }
            ),
            BINARY_FIELD_VALUE.toUByte() to Field(
                BINARY_FIELD_VALUE.toUByte(),
                valueParser,
                { instance: Map.Entry<K, V> -> instance.value },
                { deserializer: DeserializationBuilder<K, V>, value: V -> deserializer.withValue(value) }
            )
        )
}
