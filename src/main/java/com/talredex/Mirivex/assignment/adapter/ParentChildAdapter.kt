/*
 * Shows a parent's children, one row per Children item. A tap starts ChildAssignmentActivity with
 * that child passed as a Parcelable under the key children.
 */
package com.talredex.Mirivex.assignment.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talredex.Mirivex.R
import com.talredex.Mirivex.assignment.activity.ChildAssignmentActivity
import com.talredex.Mirivex.assignment.model.Children

/** One row a child; a tap opens the child's screen. A null list (a refused request) shows none. */
class ParentChildAdapter(
    private val context: Context,
    private val children: ArrayList<Children>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.row_parent_child, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The !! holds: with a null list getItemCount is 0, so no row is ever bound.
        val child = children!![position]
        holder.itemView.findViewById<TextView>(R.id.child_name).text = "${child.first_name} ${child.last_name}"
        holder.itemView.findViewById<TextView>(R.id.child_email).text = child.email
        holder.itemView.setOnClickListener {
            // The context should be an Activity, because starting an activity from a non-activity
            // context needs a new-task flag.
            context.startActivity(Intent(context, ChildAssignmentActivity::class.java).putExtra("children", child))
        }
    }

    override fun getItemCount(): Int = children?.size ?: 0
}
