package com.telrerix.eventsential

import android.app.Application

class EFApp : Application() {

    companion object {
        @JvmStatic
        lateinit var instance: EFApp
            private set
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
    }
}
