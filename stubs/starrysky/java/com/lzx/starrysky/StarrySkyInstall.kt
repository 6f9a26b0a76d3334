/*
 * Stand-in for StarrySky (com.lzx:StarrySky, not served here): the audio player's set-up. init
 * keeps the Application and setNotificationSwitch whether the player shows its notification; the
 * other options have no effect on the stand-in's player.
 */
package com.lzx.starrysky

import android.app.Application

object StarrySkyInstall {

    var application: Application? = null
        private set
    var isNotificationSwitch = false
        private set

    @JvmStatic
    fun init(application: Application): StarrySkyInstall {
        this.application = application
        return this
    }

    fun setOpenCache(open: Boolean): StarrySkyInstall = this

    fun setNotificationSwitch(open: Boolean): StarrySkyInstall {
        isNotificationSwitch = open
        return this
    }

    fun setNotificationType(type: Int): StarrySkyInstall = this

    fun apply() {
    }
}
