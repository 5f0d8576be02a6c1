package com.dranetec.coresdk.android.model.parser

/**
 * Items are parsed by itemsParser; the other arguments go unchanged to DynamicSizeObjectParser.
 */
class ListParser<T>(itemsParser: Parser<T>) : DynamicSizeObjectParser<T>(itemsParser, 50u, true) {

}
