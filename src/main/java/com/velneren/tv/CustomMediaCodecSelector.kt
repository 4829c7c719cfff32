/*
 * Wraps the default decoder lookup so that every MIME type is resolved with the secure-decoder
 * flag forced to false, while the tunneling requirement is passed through unchanged.
 */
package com.velneren.tv

import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector

class CustomMediaCodecSelector : MediaCodecSelector {
    override fun getDecoderInfos(
        mimeType: String,
        requiresSecureDecoder: Boolean,
        requiresTunnelingDecoder: Boolean
    ): MutableList<MediaCodecInfo> {
        // Secure decoders are never requested, whatever the caller asks for
        return MediaCodecSelector.DEFAULT.getDecoderInfos(
            mimeType,
            false,
            requiresTunnelingDecoder
        )
    }
}
