/*
 * Parses lists of items, each item read and written by itemsParser.
 */
package com.dranetec.coresdk.android.model.parser

class ListParser<T>(itemsParser: Parser<T>) : DynamicSizeObjectParser<T>(itemsParser, BINARY_TYPE_LIST.toUByte(), true) {

}
