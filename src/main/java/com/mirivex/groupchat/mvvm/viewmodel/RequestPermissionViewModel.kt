/*
 * Checks and requests read access to images, with one pair of methods for the older storage
 * permission and one for READ_MEDIA_IMAGES; the caller picks the pair that fits the device's
 * Android version. It keeps no state: the activity is passed into every call and is not stored.
 */
package com.mirivex.groupchat.mvvm.viewmodel

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel

/** Storage permission checks; both requests answer to the activity with request code 1005. */
class RequestPermissionViewModel : ViewModel() {

    fun haveStoragePermission(activity: Activity) = has(activity, Manifest.permission.READ_EXTERNAL_STORAGE)

    fun requestPermission(activity: Activity) = ask(activity, Manifest.permission.READ_EXTERNAL_STORAGE)

    /** Android 13 and later ask for the media permission instead. */
    fun haveStoragePermission13(activity: Activity) = has(activity, Manifest.permission.READ_MEDIA_IMAGES)

    fun requestPermission13(activity: Activity) = ask(activity, Manifest.permission.READ_MEDIA_IMAGES)

    /** Opens this app's page in the system settings, where a refused permission can be allowed. */
    fun goToSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    /**
     * True only when the permission is granted right now; a refused permission and one never asked
     * for both give false.
     */
    private fun has(activity: Activity, permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Returns at once; the user's answer reaches the activity's onRequestPermissionsResult under
     * REQUEST_CODE.
     */
    private fun ask(activity: Activity, permission: String) =
        ActivityCompat.requestPermissions(activity, arrayOf(permission), REQUEST_CODE)

    companion object {
        const val REQUEST_CODE = 1005
    }
}
