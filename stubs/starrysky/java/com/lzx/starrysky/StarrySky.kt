/*
 * Stand-in for StarrySky (com.lzx:StarrySky, not served here): plays one audio at a time with
 * android.media.MediaPlayer and, when the set-up turned notifications on, shows the app's
 * notification layouts view_notify_play / view_notify_big_play (looked up by name) while it plays.
 */
package com.lzx.starrysky

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat

object StarrySky {

    private const val CHANNEL_ID = "starrysky_play"
    private const val NOTIFICATION_ID = 0x5157

    private var player: MediaPlayer? = null
    var playingUrl: String? = null
        private set
    var title: String? = null
        private set

    /**
     * Plays url from the start; the same url while paused resumes it.
     */
    fun play(url: String, title: String?) {
        val current = player
        if (current != null && url == playingUrl) {
            if (!current.isPlaying) {
                current.start()
                notifyPlaying(true)
            }
            return
        }
        stop()
        playingUrl = url
        this.title = title
        player = MediaPlayer().apply {
            setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build())
            setDataSource(url)
            setOnPreparedListener {
                it.start()
                notifyPlaying(true)
            }
            setOnCompletionListener { stop() }
            prepareAsync()
        }
    }

    fun pause() {
        player?.takeIf { it.isPlaying }?.let {
            it.pause()
            notifyPlaying(false)
        }
    }

    fun stop() {
        player?.let {
            it.stop()
            it.release()
        }
        player = null
        playingUrl = null
        val app = StarrySkyInstall.application ?: return
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(NOTIFICATION_ID)
    }

    private fun notifyPlaying(playing: Boolean) {
        val app = StarrySkyInstall.application ?: return
        if (!StarrySkyInstall.isNotificationSwitch) {
            return
        }
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "播放", NotificationManager.IMPORTANCE_LOW)
            )
        }
        val status = if (playing) "正在播放" else "已暂停"
        fun views(name: String): RemoteViews? {
            val layout = app.resources.getIdentifier(name, "layout", app.packageName)
            if (layout == 0) return null
            return RemoteViews(app.packageName, layout).apply {
                val titleId = app.resources.getIdentifier("tv_notify_title", "id", app.packageName)
                val statusId = app.resources.getIdentifier("tv_notify_status", "id", app.packageName)
                if (titleId != 0) setTextViewText(titleId, title ?: "")
                if (statusId != 0) setTextViewText(statusId, status)
            }
        }
        val builder = NotificationCompat.Builder(app, CHANNEL_ID)
            .setSmallIcon(app.applicationInfo.icon)
            .setContentTitle(title ?: "")
            .setContentText(status)
            .setOngoing(playing)
        views("view_notify_play")?.let { builder.setCustomContentView(it) }
        views("view_notify_big_play")?.let { builder.setCustomBigContentView(it) }
        manager.notify(NOTIFICATION_ID, builder.build())
    }
}
