/*
 * Feeds player analytics events back into the shared activity's state. A bitrate change marks a
 * track switch, resets the buffering count and schedules a delayed runnable. Load errors trigger a
 * retry, either delayed or immediate. The first rendered frame hides the buffering spinner. The
 * companion helpers let other code clear the switching flag or retry directly.
 */
package com.velneren.tv

import android.view.View
import android.widget.ProgressBar
import androidx.media3.common.C
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import java.io.IOException

class PlaybackAnalyticsListener(
    private val activity: ExoPlayerActivity,
    private val isTsFile: Boolean
) : AnalyticsListener {

    companion object {
        @JvmStatic
        fun clearSwitchingTrack(activity: ExoPlayerActivity) {
            activity.isSwitchingTrack = false
        }

        @JvmStatic
        fun retryOnLoadError(activity: ExoPlayerActivity) {
            activity.retryNow()
        }
    }

    override fun onDownstreamFormatChanged(
        eventTime: AnalyticsListener.EventTime,
        mediaLoadData: MediaLoadData
    ) {
        val bitrate = mediaLoadData.trackFormat?.bitrate ?: 0
        // A stored bitrate of 0 means none has been seen yet, and a missing format or bitrate also
        // maps to 0. So 0 then 800000 is not a switch, while 800000 then 1500000 is.
        if (activity.lastBitrate != 0 && bitrate != activity.lastBitrate) {
            activity.isSwitchingTrack = true
            activity.bufferingCount = 0
            activity.handler.postDelayed(ExoPlayerRunnable(activity, 3), 5000L)
        }
        // Updated on every event, so the next comparison uses the latest format.
        activity.lastBitrate = bitrate
    }

    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        // For TS files, any load error schedules the runnable after one second. For other streams,
        // only HTTP status errors on media data retry, and all other errors are ignored.
        if (isTsFile) {
            activity.handler.postDelayed(ExoPlayerRunnable(activity, 2), 1000L)
        } else {
            // Retry when a media segment load fails with an HTTP error response
            if (mediaLoadData.dataType == C.DATA_TYPE_MEDIA && error is HttpDataSource.InvalidResponseCodeException) {
                activity.retryNow()
            }
        }
    }

    override fun onRenderedFirstFrame(
        eventTime: AnalyticsListener.EventTime,
        output: Any,
        renderTimeMs: Long
    ) {
        activity.firstFrameRendered = true
        // If the layout has no exo_buffering view, the safe call does nothing.
        activity.playerView.findViewById<ProgressBar>(R.id.exo_buffering)?.visibility = View.GONE
    }
}
