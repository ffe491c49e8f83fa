/*
 * Reads string settings from one private SharedPreferences file through a process-wide singleton.
 * Every read fetches the file from the Application, so ApplicationController.onCreate must have
 * run first; before that, instance is uninitialized and any read throws.
 */
package com.mirivex.groupchat.mvp

import android.content.Context
import com.talredex.Mirivex.ApplicationController.ApplicationController

/**
 * The app's stored values, in SharedPreferences. Sign-in, which is not part of this project,
 * stores bearerToken, key_uid and the feed token here.
 */
class DataManager private constructor() {

    private val preferences
        get() = ApplicationController.instance.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    fun getString(key: String): String? = preferences.getString(key, null)

    fun getString(key: String, default: String?): String? = preferences.getString(key, default)

    companion object {
        const val PREFERENCES = "DataManager"
        private val instance = DataManager()

        @JvmStatic
        fun getInstance(): DataManager = instance
    }
}
