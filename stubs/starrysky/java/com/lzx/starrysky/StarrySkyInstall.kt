/*
 * Stand-in for StarrySky (com.lzx:StarrySky, not served here): the audio player's set-up. init
 * takes the Application, the setters record the options, apply installs them for the player.
 */
package com.lzx.starrysky

import android.app.Application

object StarrySkyInstall {

    var application: Application? = null
        private set
    var isOpenCache = false
        private set
    var isNotificationSwitch = false
        private set
    var notificationType = 1
        private set
    var isInstalled = false
        private set

    @JvmStatic
    fun init(application: Application): StarrySkyInstall {
        this.application = application
        return this
    }

    fun setOpenCache(open: Boolean): StarrySkyInstall {
        isOpenCache = open
        return this
    }

    fun setNotificationSwitch(open: Boolean): StarrySkyInstall {
        isNotificationSwitch = open
        return this
    }

    fun setNotificationType(type: Int): StarrySkyInstall {
        notificationType = type
        return this
    }

    fun apply() {
        isInstalled = application != null
    }
}
