package com.velneren.tv.models

/**
 * Result of a key validation: the domain and expiry only on success, the error otherwise.
 */
data class ValidationResponse(
    val success: Boolean,
    val error: String? = null,
    val domain: String? = null,
    val expiry: Long = 0L
)
