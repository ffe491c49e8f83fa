/*
 * Reads the stored feed token; null when sign-in has not stored one.
 */
package com.mirivex.groupchat.security

import com.mirivex.groupchat.mvp.DataManager

object FeedSecurity {
    /** The feed token that sign-in stored; the feed server checks it against the uid. */
    fun getToken(): String? = DataManager.getInstance().getString("feed_token")
}
