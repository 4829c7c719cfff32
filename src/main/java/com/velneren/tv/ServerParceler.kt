/*
 * Writes a Server as three strings in the order key, url, label, and create reads them back in the
 * same order; headers are not parcelled and stay null, and null strings become empty.
 */
package com.velneren.tv

import android.os.Parcel
import kotlinx.parcelize.Parceler

object ServerParceler : Parceler<Server> {
    override fun create(parcel: Parcel): Server {
        return Server(
            key = parcel.readString() ?: "",
            url = parcel.readString() ?: "",
            label = parcel.readString() ?: ""
        )
    }

    override fun Server.write(parcel: Parcel, flags: Int) {
        parcel.writeString(key)
        parcel.writeString(url)
        parcel.writeString(label)
    }
}
