/*
 * Process-wide mutable state for the group chat screens, plus a helper that builds feed server
 * URLs from string resources.
 */
package com.mirivex.groupchat.utilities;

import android.content.Context;

import com.talredex.Mirivex.R;

/** The group chat's shared state and the feed server's URLs. */
public class Constants {
    /** The signed-in user's id, loaded from DataManager's key_uid when blank. */
    public static String GroupUID;
    /** Set when a photo was deleted, so the lists showing it reload. */
    public static boolean isPhotoUpdate;

    /** The feed's base URL setting joined with the path held in resId. */
    public static String buildFeedUrl(Context context, int resId) {
        // Plain concatenation adds no separator, so the base must end with a slash or the path
        // must start with one.
        return context.getString(R.string.group_feed_base_url) + context.getString(resId);
    }
}
