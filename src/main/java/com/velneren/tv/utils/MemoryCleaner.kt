package com.velneren.tv.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

object MemoryCleaner {
    private var cleanupHandler: Handler? = null
    private var cleanupRunnable: Runnable? = null
    private var currentActivity: WeakReference<Activity>? = null

    fun schedule(activity: Activity) {
        cleanupHandler?.removeCallbacks(cleanupRunnable ?: Runnable { })
        
        cleanupHandler = Handler(Looper.getMainLooper())
        currentActivity = WeakReference(activity)
        
        val runnable = Runnable { cleanup() }
        cleanupRunnable = runnable
        
        // Schedule cleanup after 10 seconds
        cleanupHandler?.postDelayed(runnable, 10000)
    }

    fun cancel() {
        cleanupHandler?.removeCallbacks(cleanupRunnable ?: Runnable { })
        cleanupHandler = null
        cleanupRunnable = null
        currentActivity = null
    }

    private fun cleanup() {
        val activity = currentActivity?.get() ?: return
        
        try {
            val rootView = activity.window?.decorView?.rootView
            rootView?.clearAnimation()
            rootView?.invalidate()
            
            // Suggest garbage collection
            Runtime.getRuntime().gc()
        } catch (e: Exception) {
            // Ignore cleanup errors
        }
    }
}
