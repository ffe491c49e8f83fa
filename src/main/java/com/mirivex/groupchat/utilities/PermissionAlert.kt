/*
 * Shows a modal alert that only its OK button can close, and that button calls the listener.
 */
package com.mirivex.groupchat.utilities

import android.app.Activity
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

/** An alert with the message whose one button calls the listener. */
fun showAlertForPermission(activity: Activity, message: String, listener: DialogInterface.OnClickListener) {
    // The dialog is not cancelable, so neither back nor an outside tap can skip the listener.
    AlertDialog.Builder(activity)
        .setMessage(message)
        .setCancelable(false)
        .setPositiveButton(android.R.string.ok, listener)
        .show()
}
