/*
 * Keeps the first limit words and adds "..."; "a b c d" with limit 3 gives "a b c...". Shorter
 * text is returned untrimmed.
 */
@file:JvmName("StringExtensionsKt")

package com.velneren.tv

fun String.truncateWords(limit: Int = 3): String {
    val words = trim().split(Regex("\\s+"))

    if (words.size <= limit) return this

    return words.take(limit).joinToString(" ") + "..."
}
