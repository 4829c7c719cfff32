/*
 * Handles the end of an ad that was shown on resume: it cancels the fallback task, posts a restart
 * task if the activity is still alive, and then unregisters itself from the application and the
 * activity. The companion's restartPlaylist rebuilds the player from savedPlaylistSnapshot with
 * the last DRM config and headers, then posts a follow-up task after 2 s. If that rebuild throws,
 * it clears isRecoveringFromResume instead.
 */
package com.velneren.tv

class ResumeAdListener(
    private val activity: ExoPlayerActivity,
    private val fallbackRunnable: Runnable,
    private val app: MyApplication
) : MyApplication.AdListener {


    override fun onAdFinished() {
        // Removed first so the fallback does not also run once the ad has finished.
        activity.handler.removeCallbacks(fallbackRunnable)

        if (!activity.isFinishing && !activity.isDestroyed) {
            // Normal case — restart the saved playlist
            activity.handler.post(ExoPlayerRunnable(activity, 8))

            // ⚠ MUY IMPORTANTE: limpiar el listener viejo
            app.registerAdListener(null)
            activity.currentAdListener = null
        } else {
            // Activity pronta a cerrarse → limpiar SIEMPRE
            app.registerAdListener(null)
            activity.currentAdListener = null
        }
    }

    companion object {
        @JvmStatic
        fun clearRecoveryFlag(activity: ExoPlayerActivity) {
            activity.isRecoveringFromResume = false
        }

        @JvmStatic
        fun restartPlaylist(activity: ExoPlayerActivity) {
                try {
                    // Throws when no snapshot was saved; the catch below then only ends recovery
                    // mode.
                    val playlist = activity.savedPlaylistSnapshot!!
                    activity.initializeExoPlayer(
                        playlist.copy(drmConfig = activity.lastDrmConfig),
                        activity.lastCustomHeaders
                    )
                    // The follow-up task runs 2 s after the new player is set up.
                    activity.handler.postDelayed(ExoPlayerRunnable(activity, 7), 2000L)
                } catch (e: Exception) {
                    activity.isRecoveringFromResume = false
                }
        }
    }

}
