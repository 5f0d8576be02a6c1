package com.dranetec.coresdk.android.model.parser

import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * Wire form: the type tag byte, then one field-id byte plus value per present field, ended by a
 * zero byte, so field ids must be nonzero.
 */
abstract class CustomTypeParser<T, DB : DeserializationBuilder<T>>(
    binaryType: UByte
) : Parser<T>(binaryType) {
    abstract val deserializationBuilder: DB
    abstract val fieldDeclarations: Map<UByte, Field<T, *, DB>>

    data class Field<C, out T, DB>(
        val fieldId: UByte,
        val fieldParser: Parser<@UnsafeVariance T>,
        val serializationAction: (C) -> T?,
        val deserializationAction: (DB, @UnsafeVariance T) -> DB
    )

    @Suppress("UNCHECKED_CAST")
    override fun serialize(instance: T?): ByteArray {
        if (instance == null) return byteArrayOf()
        val os = ByteArrayOutputStream()

        os.write(byteArrayOf(typeBinaryTag.toByte()))
        fieldDeclarations.values.forEach { field ->
            val typedField = field as Field<in Any, Any, in DB>
            val fieldValue = typedField.fieldParser.serialize(typedField.serializationAction(instance))
            // An empty serialized value means no value, so the field id is left out too.
            if (fieldValue.isNotEmpty()) {
                os.write(byteArrayOf(field.fieldId.toByte()))
                os.write(fieldValue)
            }
        }
        // A zero field id marks the end of the object
        os.write(byteArrayOf(BINARY_BREAK))

        return os.toByteArray()
    }

    @Suppress("UNCHECKED_CAST")
    override fun deserialize(bytes: ByteArray): Pair<T?, ByteArray> {
        // On empty input or a tag mismatch the input is returned untouched so the caller can try
        // another parser.
        if (!startsWithTag(bytes)) {
            return Pair(null, bytes)
        }
        var buf = bytes.drop(1).toByteArray()
        var builder = deserializationBuilder

        while (buf.isNotEmpty()) {
            val fieldId = ByteBuffer.wrap(buf, 0, 1).get()
            if (fieldId == BINARY_BREAK) {
                buf = buf.drop(1).toByteArray()
                break
            }
            val field = fieldDeclarations[fieldId.toUByte()]
            if (field != null) {
                buf = buf.drop(1).toByteArray()
                val (fieldValue, newBuf) = field.fieldParser.deserialize(buf)
                // A null value leaves the builder unchanged, but the buffer still moves past its
                // bytes.
                fieldValue?.let {
                    builder = (field as Field<in Any, Any, DB>).deserializationAction(
                        builder,
                        it
                    )
                }
                buf = newBuf
            } else {
                // A field id this type does not declare has a value of unknown length, so the
                // object cannot be read; the input is returned untouched.
                return Pair(null, bytes)
            }
        }

        // The bytes after the terminator go back to the caller for the next value.
        return Pair(builder.build(), buf)
    }
}
