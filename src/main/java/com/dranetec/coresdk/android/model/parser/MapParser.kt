/*
 * Writes a map as a list of its entries through DynamicSizeObjectParser wrapping MapItemParser,
 * and rebuilds the map from the decoded entries.
 */
package com.dranetec.coresdk.android.model.parser

internal class MapParser<K, V>(keyParser: Parser<K>, valueParser: Parser<V>) :
    Parser<Map<K, V>>(BINARY_TYPE_MAP.toUByte()) {

    private val itemsParser = DynamicSizeObjectParser(
        MapItemParser(keyParser, valueParser),
        BINARY_TYPE_MAP.toUByte(),
        true
    )

    override fun serialize(instance: Map<K, V>?): ByteArray {
        return itemsParser.serialize(instance?.entries?.toList())
    }

    override fun deserialize(bytes: ByteArray): Pair<Map<K, V>?, ByteArray> {
        val (items, bytesLeft) = itemsParser.deserialize(bytes)
        // A null item list gives a null map, and when keys repeat, associate keeps the last entry.
        val map = items?.associate { it.key to it.value }
        return Pair(map, bytesLeft)
    }
}
