/*
 * Holds the category name and main flag parsed from an icon URL.
 */
package com.velneren.tv

data class EventCategoryInfo(val category: String, val isMain: Boolean)
