/*
 * Shows assignments as rows with a title and a line of section, assigned date and due date, kept
 * in a private list that the caller can replace.
 */
package com.talredex.Mirivex.assignment.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.talredex.Mirivex.R
import com.talredex.Mirivex.assignment.model.AssignmentDetails

/** One row an assignment, in the order of the list it is given. */
class PastAssignmentAdapter(
    private val context: Context,
    list: List<AssignmentDetails>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // A copy: add() is handed the very list this adapter was built with.
    private val items = ArrayList(list)

    /** Replaces the rows with the given list. */
    fun add(list: List<AssignmentDetails>) {
        // Because items is a copy, clearing it leaves the caller's list intact, so add(sameList)
        // restores the same rows instead of leaving none.
        items.clear()
        // This does not notify the RecyclerView; the caller must call notifyDataSetChanged after
        // add.
        items.addAll(list)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(
        LayoutInflater.from(context).inflate(R.layout.row_assignment, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.findViewById<TextView>(R.id.assignment_title).text = item.short_description
        holder.itemView.findViewById<TextView>(R.id.assignment_detail).text =
            "${item.section_name} · assigned ${item.date_assigned} · due ${item.date_due}"
    }

    override fun getItemCount(): Int = items.size
}
