/*
 * Reacts to ExoPlayer events for one player and keeps the activity's playback state and controls
 * in step. A finished TS stream is rewound and prepared again so it loops. Buffering shows the
 * spinner, counts rebuffers after the first frame and, once the count reaches BUFFERING_THRESHOLD,
 * posts a single delayed task on the activity handler. READY resets the flags and count, hides the
 * spinner after at least one second and shows the duration. State is shared through activity
 * fields (isRetryScheduled, isSwitchingTrack, bufferingCount, bufferingStartTime,
 * firstFrameRendered, isRecoveringFromResume), and the companion's retryIfStalled checks them
 * again before calling retryNow. Errors post a retry task after 1 s for TS streams and after 2 s
 * otherwise; most other overrides only call the default.
 */
package com.velneren.tv

import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import androidx.media3.common.AudioAttributes
import androidx.media3.common.DeviceInfo
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.PlaybackParameters
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.TrackSelectionParameters
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.ExoPlayer

/**
 * isTsFile selects both the loop-on-end behaviour and the shorter error delay; exo is the player
 * that is rewound and prepared again when it loops.
 */
class PlayerEventListener(
    private val isTsFile: Boolean,
    private val activity: ExoPlayerActivity,
    private val exo: ExoPlayer
) : Player.Listener {

    companion object {
        @JvmStatic
        fun retryAfterError(activity: ExoPlayerActivity) {
            activity.retryNow()
        }

        @JvmStatic
        fun retryAfterDelayedError(activity: ExoPlayerActivity) {
            activity.retryNow()
        }

        @JvmStatic
        fun retryIfStalled(activity: ExoPlayerActivity) {
                        // Checked again when the task runs, because during the delay the player
                        // may have reached READY or started a track switch.
                        if (activity.player?.playbackState == Player.STATE_BUFFERING &&
                            activity.player?.playWhenReady == true &&
                            !activity.isSwitchingTrack) {
                            activity.retryNow()
                        }
                        // Cleared whether or not a retry ran, so a later buffering episode can
                        // schedule a new one.
                        activity.isRetryScheduled = false
        }
    }

    override fun onPlaybackStateChanged(state: Int) {
        // If TS ended, always loop
        if (state == Player.STATE_ENDED && isTsFile) {
            activity.playerView.hideController()
            // Seeking to the default position and then preparing makes the ended player load again
            // and start over.
            exo.seekToDefaultPosition()
            exo.prepare()
            return
        }

        // The spinner may be absent from the layout, so every use below is a safe call.
        val buffering = activity.playerView.findViewById<ProgressBar>(R.id.exo_buffering)

        when (state) {
            Player.STATE_BUFFERING -> {
                // Kept so that READY can keep the spinner up for at least one second from here.
                activity.bufferingStartTime = System.currentTimeMillis()
                buffering?.visibility = View.VISIBLE
                // Startup before the first frame and track switches are not counted as stalls.
                if (!activity.isSwitchingTrack && activity.firstFrameRendered) {
                    activity.bufferingCount++
                }
                // isRetryScheduled keeps at most one delayed check pending; the remaining
                // conditions require that playback was meant to run and had already shown a frame.
                if (!activity.isRetryScheduled &&
                    !activity.isRecoveringFromResume &&
                    !activity.isSwitchingTrack &&
                    activity.player?.playWhenReady == true &&
                    activity.firstFrameRendered &&
                    activity.bufferingCount >= activity.BUFFERING_THRESHOLD) {

                    // Set before posting, so further buffering events within the 40 s wait don't
                    // post more tasks.
                    activity.isRetryScheduled = true
                    // Retry only if the player is still stuck buffering after the delay
                    activity.handler.postDelayed(ExoPlayerRunnable(activity, 6), 40000L)
                }
            }

            Player.STATE_READY -> {
                // Reaching READY ends the episode: a later buffering starts counting from zero and
                // can schedule a new check.
                activity.isRetryScheduled = false
                activity.isSwitchingTrack = false
                activity.bufferingCount = 0

                val elapsed = System.currentTimeMillis() - activity.bufferingStartTime
                // Example: buffering began 300 ms ago, so the spinner is hidden 700 ms from now;
                // if it began 1500 ms ago it is hidden at once.
                if (elapsed < 1000L) {
                    buffering?.postDelayed({ buffering.visibility = View.GONE }, 1000L - elapsed)
                } else {
                    buffering?.visibility = View.GONE
                }

                // Always set duration
                activity.durationTime.text = activity.formatTime(activity.player?.duration ?: 0L)
            }
            Player.STATE_ENDED, Player.STATE_IDLE -> {
                // An ended non-TS stream or an idle player also clears the rebuffer count.
                activity.bufferingCount = 0
            }

        }
    }
    /**
     * These overrides only call the default implementation.
     */
    override fun onAudioAttributesChanged(audioAttributes: AudioAttributes) { super.onAudioAttributesChanged(audioAttributes) }
    override fun onCues(cueGroup: CueGroup) { super.onCues(cueGroup) }
    override fun onAudioSessionIdChanged(audioSessionId: Int) { super.onAudioSessionIdChanged(audioSessionId) }
    override fun onAvailableCommandsChanged(availableCommands: Player.Commands) { super.onAvailableCommandsChanged(availableCommands) }
    override fun onDeviceInfoChanged(deviceInfo: DeviceInfo) { super.onDeviceInfoChanged(deviceInfo) }
    override fun onDeviceVolumeChanged(volume: Int, muted: Boolean) { super.onDeviceVolumeChanged(volume, muted) }

    // NON-DEPRECATED events
    override fun onEvents(player: Player, events: Player.Events) { super.onEvents(player, events) }
    override fun onIsLoadingChanged(isLoading: Boolean) { super.onIsLoadingChanged(isLoading) }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        val playBtn = activity.playerView.findViewById<ImageButton>(R.id.exo_play)
        val pauseBtn = activity.playerView.findViewById<ImageButton>(R.id.exo_pause)
        // Exactly one of the two buttons is visible at a time.
        playBtn?.visibility = if (isPlaying) View.GONE else View.VISIBLE
        pauseBtn?.visibility = if (isPlaying) View.VISIBLE else View.GONE
    }
    
    // DEPRECATED events
    override fun onLoadingChanged(isLoading: Boolean) { super.onLoadingChanged(isLoading) }

    override fun onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs: Long) { super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs) }
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) { super.onMediaItemTransition(mediaItem, reason) }
    override fun onMediaMetadataChanged(mediaMetadata: MediaMetadata) { super.onMediaMetadataChanged(mediaMetadata) }
    override fun onMetadata(metadata: Metadata) { super.onMetadata(metadata) }
    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) { super.onPlayWhenReadyChanged(playWhenReady, reason) }
    override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) { super.onPlaybackParametersChanged(playbackParameters) }
    override fun onPlaybackSuppressionReasonChanged(playbackSuppressionReason: Int) { super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason) }
    override fun onPlayerError(error: PlaybackException) {
        // No pending-retry flag is checked here, so each error reported posts its own retry task.
        if (isTsFile) {
            // Retry after 1s
            activity.handler.postDelayed(
                ExoPlayerRunnable(activity, 4),
                1000L
            )
        } else {
            // Retry after 2s
            activity.handler.postDelayed(
                ExoPlayerRunnable(activity, 5),
                2000L
            )
        }
    }

    /**
     * The remaining overrides only call the default implementation.
     */
    override fun onPlayerErrorChanged(error: PlaybackException?) { super.onPlayerErrorChanged(error) }
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) { super.onPlayerStateChanged(playWhenReady, playbackState) }
    override fun onPlaylistMetadataChanged(mediaMetadata: MediaMetadata) { super.onPlaylistMetadataChanged(mediaMetadata) }

    // Positionchange
    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) { super.onPositionDiscontinuity(oldPosition, newPosition, reason) }
    override fun onPositionDiscontinuity(reason: Int) { super.onPositionDiscontinuity(reason) }

    override fun onRenderedFirstFrame() { super.onRenderedFirstFrame() }
    override fun onRepeatModeChanged(repeatMode: Int) { super.onRepeatModeChanged(repeatMode) }
    override fun onSeekBackIncrementChanged(seekBackIncrementMs: Long) { super.onSeekBackIncrementChanged(seekBackIncrementMs) }
    override fun onSeekForwardIncrementChanged(seekForwardIncrementMs: Long) { super.onSeekForwardIncrementChanged(seekForwardIncrementMs) }
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) { super.onShuffleModeEnabledChanged(shuffleModeEnabled) }
    override fun onSkipSilenceEnabledChanged(skipSilenceEnabled: Boolean) { super.onSkipSilenceEnabledChanged(skipSilenceEnabled) }
    override fun onSurfaceSizeChanged(width: Int, height: Int) { super.onSurfaceSizeChanged(width, height) }
    override fun onTimelineChanged(timeline: Timeline, reason: Int) { super.onTimelineChanged(timeline, reason) }
    override fun onTrackSelectionParametersChanged(parameters: TrackSelectionParameters) { super.onTrackSelectionParametersChanged(parameters) }
    override fun onTracksChanged(tracks: Tracks) { super.onTracksChanged(tracks) }
    override fun onVideoSizeChanged(videoSize: VideoSize) { super.onVideoSizeChanged(videoSize) }
    override fun onVolumeChanged(volume: Float) { super.onVolumeChanged(volume) }
    override fun onCues(cues: List<Cue>) { super.onCues(cues) }
}
