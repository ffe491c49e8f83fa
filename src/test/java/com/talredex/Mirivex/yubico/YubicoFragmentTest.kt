/*
 * Tests YubicoFragment through YubicoActivity: the WebView loads the url extra, the client shows
 * and hides the progress bar and writes the url back, and back goes through history before closing
 * the screen and clearing the url. A custom shadow replaces WebView's static
 * clearClientCertPreferences so that its callback runs at once.
 */
package com.talredex.Mirivex.yubico

import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import com.talredex.Mirivex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView

/** The device's WebView runs the callback once client certificate choices are cleared. */
@Implements(WebView::class)
class ShadowCertWebView : ShadowWebView() {
    companion object {
        @JvmStatic
        @Implementation
        fun clearClientCertPreferences(onCleared: Runnable?) {
            // Runs the callback synchronously; a null callback is ignored.
            onCleared?.run()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowCertWebView::class])
class YubicoFragmentTest {

    private val url = "https://yubico.test/login"
    /**
     * JUnit makes a new test instance per test, so every test gets a fresh activity already
     * through setup.
     */
    private val controller = Robolectric.buildActivity(
        YubicoActivity::class.java,
        Intent(Intent.ACTION_VIEW).putExtra("url", url)
    ).setup()
    private val activity = controller.get()
    private val webView = activity.findViewById<WebView>(R.id.webview_yubico)
    /**
     * A ViewModelProvider on the activity returns the same instance that the activity and its
     * fragment share.
     */
    private val viewModel = ViewModelProvider(activity)[YubicoViewModel::class.java]

    @Test
    fun loadsTheUrlAndTheProgressBarFollowsThePage() {
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        val progressBar = activity.findViewById<ProgressBar>(R.id.progressbar_webview_yubico)
        // The shadow WebView loads no pages, so the test calls the installed client's callbacks
        // itself.
        val client = shadowOf(webView).webViewClient
        client.onPageStarted(webView, url, null)
        assertEquals(View.VISIBLE, progressBar.visibility)
        client.onPageFinished(webView, url)
        assertEquals(View.GONE, progressBar.visibility)
        assertEquals(url, viewModel.url.value)
    }

    @Test
    fun backGoesBackInHistoryThenClosesTheScreen() {
        // With history available, back calls goBack once and the screen stays open.
        shadowOf(webView).setCanGoBack(true)
        activity.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(webView).goBackInvocations)
        assertFalse(activity.isFinishing)

        shadowOf(webView).setCanGoBack(false)
        activity.onBackPressedDispatcher.onBackPressed()
        // Without history, back clears the view model's url and finishes the activity.
        assertNull(viewModel.url.value)
        assertTrue(activity.isFinishing)
    }
}
