/*
 * Keeps a single pending delayed cleanup on the main looper for the most recently scheduled
 * Activity. schedule replaces any earlier cleanup, and cancel clears all state. The cleanup clears
 * the root view's animation, invalidates the view and requests garbage collection.
 */
package com.velneren.tv.utils

import android.app.Activity
import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

object MemoryCleaner {
    private var cleanupHandler: Handler? = null
    private var cleanupRunnable: Runnable? = null
    /**
     * Held weakly so that a pending cleanup does not keep a finished Activity alive.
     */
    private var currentActivity: WeakReference<Activity>? = null

    fun schedule(activity: Activity) {
        cleanupHandler?.removeCallbacks(cleanupRunnable ?: MemoryCleanerTask(1))
        
        cleanupHandler = Handler(Looper.getMainLooper())
        currentActivity = WeakReference(activity)
        
        val runnable = MemoryCleanerTask(2)
        cleanupRunnable = runnable
        
        // Schedule cleanup after 10 seconds
        cleanupHandler?.postDelayed(runnable, 10000)
    }

    fun cancel() {
        cleanupHandler?.removeCallbacks(cleanupRunnable ?: MemoryCleanerTask(0))
        cleanupHandler = null
        cleanupRunnable = null
        currentActivity = null
    }

    // The bodies of the Runnables (MemoryCleanerTask) that cancel, schedule and the delayed cleanup hand on.
    @JvmStatic
    fun cancelNoop() {
    }

    @JvmStatic
    fun scheduleNoop() {
    }

    @JvmStatic
    fun runCleanupTask() {
        cleanup()
    }

    private fun cleanup() {
        // Does nothing if the Activity has been collected or cancel() has already dropped the
        // reference.
        val activity = currentActivity?.get() ?: return
        
        try {
            // Exceptions from these view calls are swallowed, so they do not reach the main
            // looper.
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
