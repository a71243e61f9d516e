/*
 * Plays short effects through a six-stream SoundPool and ambient music through one lazily created
 * looping MediaPlayer. play checks sfxOn, foreground and ducked on every call. musicOn,
 * onForeground and duck each update a flag and call refreshMusic to start or pause the loop.
 * foreground starts false, so nothing sounds until onForeground(true).
 */
package com.soltazo.unfolded.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.SystemClock
import com.soltazo.unfolded.R

/** SoundPool for one-shot diegetic sounds, a looping MediaPlayer for the
 *  ambient desk bed. Both stay silent while the app is in the background
 *  or while ducked. */
class Sound(private val context: Context) {
    private val pool = SoundPool.Builder()
        .setMaxStreams(6)
        .setAudioAttributes(
            AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build(),
        )
        .build()
    /**
     * Loads every Sfx once at construction, keyed by entry.
     */
    private val ids = Sfx.entries.associateWith { pool.load(context, it.res, 1) }
    private val lastPlayed = HashMap<Sfx, Long>()
    /**
     * Starts at -2000 so the first chime always passes: now - (-2000) is at least 2000, above the
     * 1200 ms gap.
     */
    private var lastChime = -2000L
    private var music: MediaPlayer? = null

    var sfxOn = true
    var musicOn = true
        set(value) {
            field = value
            refreshMusic()
        }
    private var foreground = false
    private var ducked = false

    fun play(sfx: Sfx, rate: Float = 1f) {
        if (!sfxOn || !foreground || ducked) return
        val now = SystemClock.uptimeMillis()
        // Rate-limit ticks; skip a celebration chime that follows another too closely.
        if (sfx == Sfx.TICK && now - (lastPlayed[sfx] ?: 0L) < 160) return
        if (sfx == Sfx.SOLVE || sfx == Sfx.REWARD || sfx == Sfx.STAR1 || sfx == Sfx.STAR2 || sfx == Sfx.STAR3) {
            if (now - lastChime < 1200) return
            lastChime = now
        }
        lastPlayed[sfx] = now
        // For example TICK plays at 0.45 × 0.85 ≈ 0.38 on both channels.
        val gain = sfx.volume * 0.85f
        ids[sfx]?.let { pool.play(it, gain, gain, 1, 0, rate.coerceIn(0.5f, 2f)) }
    }

    fun onForeground(value: Boolean) {
        foreground = value
        refreshMusic()
    }

    fun duck(value: Boolean) {
        ducked = value
        refreshMusic()
    }

    private fun refreshMusic() {
        val play = musicOn && foreground && !ducked
        if (play) {
            // If create returns null, music stays null and the next refresh tries again.
            val player = music ?: MediaPlayer.create(context, R.raw.ambient_desk)?.apply {
                isLooping = true
                setVolume(0.65f, 0.65f)
            }.also { music = it }
            if (player != null && !player.isPlaying) player.start()
        } else if (music?.isPlaying == true) {
            music?.pause()
        }
    }

    fun release() {
        pool.release()
        music?.release()
        music = null
    }
}
