/*
 * Activity that only calls the base onCreate and sets no layout.
 */
package com.talredex.Mirivex.assignment.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class DirectoriesAllActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
