/*
 * Keeps group photos in one SQLite table with a seen flag that starts at 0. Callers take the
 * shared helper from getInstance, then mark a photo seen with updatePhotos or remove it with
 * deletePhotosFromMessage, both through its writable database.
 */
package com.mirivex.groupchat.mvp.database

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.talredex.Mirivex.ApplicationController.ApplicationController

/** The group chat's database: the groups' photos, each marked once seen. */
class GroupDB private constructor(private val app: Context) : SQLiteOpenHelper(app, "groupchat.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // The composite key allows one row per photo within a group; the same photo id may appear
        // under different groups.
        db.execSQL(
            "CREATE TABLE photos (group_id TEXT, photo_id TEXT, user_id TEXT, message_id TEXT, " +
                "image TEXT, image2x TEXT, seen INTEGER DEFAULT 0, PRIMARY KEY (group_id, photo_id))"
        )
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    fun updatePhotos(groupId: String, photoId: String) {
        val values = ContentValues()
        values.put("seen", 1)
        writableDatabase.update("photos", values, "group_id = ? AND photo_id = ?", arrayOf(groupId, photoId))
    }

    /**
     * Takes photoId first, the reverse of updatePhotos, which takes groupId first.
     */
    fun deletePhotosFromMessage(photoId: String, groupId: String) {
        writableDatabase.delete("photos", "photo_id = ? AND group_id = ?", arrayOf(photoId, groupId))
    }

    companion object {
        private var instance: GroupDB? = null

        /** One helper per Application (tests get a new one each). */
        @Synchronized
        fun getInstance(): GroupDB {
            val app = ApplicationController.instance
            // Compares by identity: a different Application object closes the old helper and
            // builds a new one on it.
            if (instance?.app !== app) {
                instance?.close()
                instance = GroupDB(app)
            }
            return instance!!
        }
    }
}
