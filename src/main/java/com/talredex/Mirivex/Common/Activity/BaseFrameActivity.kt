/*
 * Gives subclasses a shared frame with a title bar and a content area. A subclass must call
 * super.onCreate first, because that sets contentPane; setContentPane and setActivityTitle fail
 * before it.
 */
package com.talredex.Mirivex.Common.Activity

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import com.talredex.Mirivex.R

/**
 * The frame most screens share: a title bar above a content area that the screen fills with
 * setContentPane.
 */
open class BaseFrameActivity : AppCompatActivity() {

    private lateinit var contentPane: FrameLayout

    /** The screen itself, for the code that needs a Context inside its listeners and adapters. */
    val context: Context
        get() = this

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_frame)
        contentPane = findViewById(R.id.frame_content)
    }

    fun setContentPane(view: View) {
        // Removing the old view first keeps a single content view in the pane, so each call
        // replaces the previous one.
        contentPane.removeAllViews()
        contentPane.addView(
            view,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }

    fun setContentPane(@LayoutRes layoutRes: Int) {
        contentPane.removeAllViews()
        // Inflating with attach set to true lets the layout's root keep the size attributes from
        // its XML.
        layoutInflater.inflate(layoutRes, contentPane, true)
    }

    fun setActivityTitle(title: String) {
        findViewById<TextView>(R.id.frame_title).text = title
    }
}
