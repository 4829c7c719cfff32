package com.velneren.tv.utils

import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * LeakHelper.kt - Memory leak prevention utility module.
 * 
 * Provides utilities to clean up:
 * - Coroutine Jobs and CoroutineScopes
 * - Handler callbacks
 * 
 * Null entries in the given lists are skipped.
 */
object LeakHelper {

    /**
     * Cancels all provided coroutine Jobs.
     * 
     * @param activity The Activity instance from which this method is called
     * @param jobs The list of Job instances to cancel
     */
    fun cancelJobs(activity: android.app.Activity, jobs: List<Job?>) {
        jobs.filterNotNull().forEach { it.cancel() }
    }

    /**
     * Cancels all provided CoroutineScopes.
     * 
     * @param activity The Activity instance from which this method is called
     * @param scopes The list of CoroutineScope instances to cancel
     */
    fun cancelScopes(activity: android.app.Activity, scopes: List<CoroutineScope?>) {
        scopes.filterNotNull().forEach { it.cancel() }
    }

    /**
     * Removes all provided callbacks from the Handler.
     * 
     * @param activity The Activity instance from which this method is called
     * @param handler The Handler instance to clean
     * @param runnable The list of Runnable instances to remove
     */
    fun cleanHandlers(activity: android.app.Activity, handler: android.os.Handler, runnable: List<Runnable?>) {
        runnable.filterNotNull().forEach { handler.removeCallbacks(it) }
    }
}
