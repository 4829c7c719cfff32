/*
 * Parcelable key ID and key pair, as listed in DrmConfig.
 */
package com.velneren.tv

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ClearKeyPair(
    val keyId: String,
    val key: String
) : Parcelable
