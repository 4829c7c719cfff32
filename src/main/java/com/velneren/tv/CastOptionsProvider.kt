/*
 * Supplies the Cast framework with options that point sessions at the default media receiver
 * application and add no extra session providers.
 */
package com.velneren.tv

import android.content.Context
import com.google.android.gms.cast.CastMediaControlIntent
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider

class CastOptionsProvider : OptionsProvider {
        override fun getCastOptions(context: Context): CastOptions {

            val builder: CastOptions.Builder =
                CastOptions.Builder()
            // The default receiver plays standard media without a custom receiver app.
            builder.setReceiverApplicationId(CastMediaControlIntent.DEFAULT_MEDIA_RECEIVER_APPLICATION_ID)
            return builder.build()
        }
        override fun getAdditionalSessionProviders(context: Context): List<SessionProvider>? {
            // Null adds no session providers.
            return null
        }
    }
