/*
 * Gives subclasses equality, hashing and an indented text form by using Kotlin reflection to read
 * the properties declared on the runtime class. isEqualByContents and toStringRepresentation
 * recurse into nested Equatable values; the text form adds one indent level per nesting.
 * getEquatableOptions walks sealed subclasses and Equatable-typed properties to build dotted
 * option names, and joins the options of two such properties as a cross product with "/".
 */
package com.dranetec.coresdk.android.model

import kotlin.reflect.KClass
import kotlin.reflect.KProperty1
import kotlin.reflect.full.allSuperclasses
import kotlin.reflect.full.declaredMemberProperties

/**
 * Equality and the hash code use reflection over properties declared on the runtime class, and
 * toString lists each of them.
 */
open class Equatable {
    /**
     * The runtime classes must match exactly, so a subclass instance never equals a base instance.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is Equatable) isEqualByContents(this, other) else false
    }

    override fun hashCode(): Int {
        // The same properties are read in the same order as in equals, so equal objects produce
        // equal value lists and equal hashes.
        return this::class.declaredMemberProperties.map { readProperty(this, it.name) }.hashCode()
    }

    override fun toString(): String {
        return toStringRepresentation()
    }
}

private fun readProperty(obj: Any, propertyName: String): Any? {
    // The first member with this name is taken; a missing name throws NoSuchElementException.
    val property = obj::class.members.first { it.name == propertyName } as KProperty1<Any, *>
    return property.get(obj)
}

private fun getPropertyClass(clazz: KClass<*>, propertyName: String): KClass<*> {
    val property = clazz.members.first { it.name == propertyName } as KProperty1<*, *>
    // Only the classifier is kept, so type arguments are dropped: a List<Foo> property yields
    // List.
    return property.returnType.classifier as KClass<*>
}

internal fun isEqualByContents(obj: Equatable, other: Equatable): Boolean {
    return if (obj::class == other::class) {
        obj::class.declaredMemberProperties.all { prop ->
            val propValue = readProperty(obj, prop.name)
            // Nested Equatable values compare recursively; a null or non-Equatable value on the
            // other side compares unequal. Two null values compare equal.
            if (propValue is Equatable) isEqualByContents(
                propValue, readProperty(other, prop.name) as? Equatable ?: return@all false
            ) else propValue == readProperty(other, prop.name)
        }
    } else false
}

private fun mapToString(map: Map<String, String>, indent: Int): String {
    val propertyIndent = (0..indent).fold("") { acc, _ -> acc + "\t" }
    val closingIndent = (0 until indent).fold("") { acc, _ -> acc + "\t" }
    return if (map.isEmpty()) {
        "{}"
    } else {
        "{\n" + map.entries.joinToString("\n") {
                (k, value) -> propertyIndent + k + " = " + value
        } + "\n" + closingIndent + "}"
    }
}

fun Any?.toStringRepresentation(indent: Int = 0): String {
    return if (this is Equatable) {
        val res: MutableMap<String, String> = mutableMapOf()
        // mapNotNull runs only to fill res; its result is discarded.
        this::class.declaredMemberProperties.mapNotNull { prop ->
            val value = readProperty(this, prop.name)
            try {
                // Only rendering is guarded, so a failing nested toString becomes "{message}"
                // instead of aborting; reading the property is not guarded.
                res[prop.name] = value.toStringRepresentation(indent + 1)
            } catch (e: Exception) {
                res[prop.name] = "{" + e.message+ "}"
            }
        }
        "${this::class.simpleName} ${if (res.isEmpty()) "" else mapToString(res, indent)}".trim()
    } else this.toString()
}

fun getEquatableOptions(clazz: KClass<*>): List<String> {
    val extending = clazz.isExtending(Equatable::class)
    if (!extending) throw IllegalStateException("The class does not extends Equatable")
    val res: MutableList<String> = mutableListOf()
    // A sealed class contributes the options of all its subclasses, without its own name as a
    // prefix.
    return if (clazz.isSealed) {
        clazz.sealedSubclasses.mapNotNull {
            res.addAll(getEquatableOptions(it))
        }
        res
    } else {
        val options: MutableList<List<String>> = mutableListOf()
        // Only Equatable-typed properties add options; a sealed non-Equatable type throws; any
        // other property is ignored.
        clazz.declaredMemberProperties.mapNotNull { prop ->
            val propClass = getPropertyClass(clazz, prop.name)
            if (propClass.isExtending(Equatable::class)) {
                options.add(getEquatableOptions(propClass))
            } else if (propClass.isSealed) {
                throw IllegalStateException("Non-equatable sealed class ${propClass.simpleName}!")
            }
        }
        // Zero, one or two Equatable properties are supported; three or more throw with the class
        // name.
        when (options.size) {
            0 -> Unit
            1 -> {
                res.addAll(options[0])
            }
            2 -> {
                // For example, options [A, B] and [X] give "A/X" and "B/X".
                combineLists(Pair(options[0], options[1])).mapNotNull {
                    res.add("${it.first}/${it.second}")
                }
            }
            else -> { throw IllegalStateException(clazz.simpleName) }
        }
        // For example, class Car whose single option is "Engine.V8" yields "Car.Engine.V8"; a
        // class with no options yields just "Car".
        if (res.isNotEmpty()) res.map { "${clazz.simpleName}.$it" } else listOf("${clazz.simpleName}")
    }
}

/**
 * Pairs every element of the first list with every element of the second, in order.
 */
private fun <T> combineLists(lists: Pair<List<T>, List<T>>): List<Pair<T, T>> {
    val res: MutableList<Pair<T, T>> = mutableListOf()
    lists.first.mapNotNull {
        for (s in lists.second) {
            res.add(Pair(it, s))
        }
    }
    return res
}

fun KClass<*>.isExtending(clazz: KClass<*>): Boolean {
    // allSuperclasses excludes the class itself, so Equatable::class.isExtending(Equatable::class)
    // is false.
    return allSuperclasses.contains(clazz)
}
