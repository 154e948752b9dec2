package com.ralbevio.misc

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import com.ralbevio.logError
import com.ralbevio.tryOrHandle

/**
 * Plays one sound at a time from a URL. The player is shared, so any AudioPlayer() stops what
 * another started.
 */
class AudioPlayer {

    fun play(context: Context, url: String) {
        stop()
        // An unusable URL (empty before the order data arrives) is logged, not thrown.
        tryOrHandle({ logError("播放失败 $url: ${it.message}") }) {
            player = MediaPlayer().apply {
                setDataSource(context, Uri.parse(url))
                setOnPreparedListener { it.start() }
                prepareAsync()
            }
        }
    }

    fun stop() {
        player?.release()
        player = null
    }

    companion object {
        var player: MediaPlayer? = null
            private set
    }
}
