/*
 * A dialog with two delete options. The caller builds it with getInstance, passing a callback that
 * receives the tapped option's view id, and may set arguments to relabel one option or hide the
 * other.
 */
package com.mirivex.groupchat.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.talredex.Mirivex.R

/**
 * The delete choices: a tap hands the chosen view's id (tv_remove_photo or tv_remove_message) to
 * the listener and closes the sheet. Arguments: delete_msg false hides "remove message",
 * delete_btn_text relabels "remove photo".
 */
class DeleteImageFragment : DialogFragment(), View.OnClickListener {
    /**
     * Null when the fragment was made some other way than through getInstance, such as being
     * restored by the system; a tap then only closes the dialog.
     */
    private var listener: ((Int) -> Unit)? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.groupchat_delete_image, container, false)
        val removePhoto = view.findViewById<TextView>(R.id.tv_remove_photo)
        val removeMessage = view.findViewById<TextView>(R.id.tv_remove_message)
        arguments?.getString("delete_btn_text")?.let { removePhoto.text = it }
        // Absent arguments or a missing key count as true, so only an explicit false hides the
        // option.
        if (arguments?.getBoolean("delete_msg", true) == false) removeMessage.visibility = View.GONE
        removePhoto.setOnClickListener(this)
        removeMessage.setOnClickListener(this)
        return view
    }

    override fun onClick(v: View) {
        // The callback runs before dismiss, while the fragment is still showing.
        listener?.invoke(v.id)
        dismiss()
    }

    companion object {
        fun getInstance(listener: (Int) -> Unit): DeleteImageFragment {
            val fragment = DeleteImageFragment()
            fragment.listener = listener
            return fragment
        }
    }
}
