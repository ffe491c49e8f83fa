/*
 * Stores the running Application and the screen size in companion fields when the process starts.
 */
package com.talredex.Mirivex.ApplicationController

import android.app.Application
import timber.log.Timber

/**
 * The app's Application: keeps itself for the singletons that need a context, and the screen's
 * size in pixels for the image loaders. Timber logs to Logcat.
 */
class ApplicationController : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
        // Clearing trees first means a second onCreate in the same process does not plant a
        // duplicate tree and log every line twice.
        Timber.uprootAll()
        Timber.plant(Timber.DebugTree())
        val metrics = resources.displayMetrics
        screenWidth = metrics.widthPixels.toFloat()
        screenHeight = metrics.heightPixels.toFloat()
    }

    companion object {
        lateinit var instance: ApplicationController
            private set
        var screenWidth = 0f
        var screenHeight = 0f
    }
}
