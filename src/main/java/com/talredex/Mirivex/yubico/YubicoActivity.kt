/*
 * Copies the launching intent's url extra into the activity-scoped YubicoViewModel, then adds
 * YubicoFragment to the content frame, but only on first creation.
 */
package com.talredex.Mirivex.yubico

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity

/** Hosts YubicoFragment, showing the page given under the "url" extra. */
class YubicoActivity : AppCompatActivity() {

    private val viewModel: YubicoViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every creation, recreation included, so the url is reset from the intent each
        // time; a missing extra stores null.
        viewModel.url.value = intent.getStringExtra("url")
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(android.R.id.content, YubicoFragment.newInstance())
                .commit()
        }
    }
}
