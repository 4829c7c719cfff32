/*
 * Parcelable DRM settings; every field is optional and defaults to null.
 */
package com.velneren.tv

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class DrmConfig(
    val type: String? = null,
    val keys: List<ClearKeyPair>? = null,
    val licenseUrl: String? = null,
    val schemeIdUri: String? = null
) : Parcelable
