package com.velneren.tv

import android.app.Activity
import android.app.Application
import com.google.firebase.FirebaseApp

/**
 * The app's Application: the seat of the ad service, which tells the player through its
 * AdListener when an ad has finished.
 */
class MyApplication : Application() {

    interface AdListener {
        fun onAdFinished()
    }

    private var adListener: AdListener? = null

    override fun onCreate() {
        super.onCreate()
        // What Firebase's init provider does in a merged manifest.
        FirebaseApp.initializeApp(this)
    }

    /** Null clears the listener. */
    fun registerAdListener(listener: AdListener?) {
        adListener = listener
    }

    /**
     * Stand-in for the ad SDK, which can't be had here: no ad is shown, and the registered
     * listener hears at once that the ad finished.
     */
    fun showAd(activity: Activity) {
        adListener?.onAdFinished()
    }
}
