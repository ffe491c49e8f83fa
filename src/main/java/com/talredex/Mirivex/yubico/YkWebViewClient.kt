/*
 * Drives a ProgressBar and the shared YubicoViewModel from WebView page callbacks. A page start
 * shows the bar, and a page finish hides it and writes the current url into the view model.
 */
package com.talredex.Mirivex.yubico

import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

/**
 * Shows the progress bar while a page loads, and keeps the view model's url at the page that
 * loaded, so the fragment's observer does not load it again.
 */
class YkWebViewClient(
    private val webView: WebView,
    private val viewModel: YubicoViewModel,
    private val progressBar: ProgressBar
) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        progressBar.visibility = View.VISIBLE
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        progressBar.visibility = View.GONE
        // Reads webView.url, not the callback's url argument, so the value stored is whatever the
        // WebView reports as current once the load ends.
        viewModel.url.value = webView.url
    }
}
