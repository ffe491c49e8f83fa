/*
 * Shows a web page on the screen, taking its address from the url LiveData of a view model shared
 * with the host activity. Each non-null url that differs from the page on show is loaded only
 * after the stored client-certificate choices are cleared. Back steps through the WebView history;
 * once there is none, it nulls the url, wipes web storage, cache, form data, history and SSL
 * choices, destroys the WebView and finishes the activity.
 */
package com.talredex.Mirivex.yubico

import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebStorage
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.preference.PreferenceManager
import com.talredex.Mirivex.R

class YubicoFragment : Fragment() {

	private val viewModel: YubicoViewModel by activityViewModels()

	private lateinit var settings: SharedPreferences
	private var settingsListener: SharedPreferences.OnSharedPreferenceChangeListener? = null
	private lateinit var webView: WebView
	private lateinit var progressBar: ProgressBar

	override fun onCreateView(
		inflater: LayoutInflater, container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		return inflater.inflate(R.layout.fragment_yubico, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		settings = PreferenceManager.getDefaultSharedPreferences(requireContext())

		webView = view.findViewById(R.id.webview_yubico)
		progressBar = view.findViewById(R.id.progressbar_webview_yubico)
		webView.apply {

			setInitialScale(50)

			// Inside the WebView's apply block, settings resolves to the WebView's own
			// WebSettings, not to the fragment's SharedPreferences field.
			settings.apply {
				javaScriptEnabled = true
				domStorageEnabled = true
				useWideViewPort = true
				builtInZoomControls = true
				cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
				builtInZoomControls = true
				setSupportZoom(true)
				displayZoomControls = true
				setGeolocationEnabled(true)
				setSupportMultipleWindows(true)
				blockNetworkLoads = false
				userAgentString = "User-Agent:Android"
			}
			webViewClient = YkWebViewClient(this, viewModel, progressBar)
		}

		requireActivity().onBackPressedDispatcher.addCallback(
			viewLifecycleOwner,
			object : OnBackPressedCallback(true) {
				override fun handleOnBackPressed() {

					if (webView.canGoBack()) {
						webView.goBack()
					} else {
						// Wipe all web state before leaving the screen
						viewModel.url.value = null
						WebStorage.getInstance().deleteAllData()
						with(webView) {
							clearCache(true)
							clearFormData()
							clearHistory()
							clearSslPreferences()
						}
						synchronized(this) {
							webView.destroy()
						}

						requireActivity().finish()
					}
				}
			})

		val urlLiveData = viewModel.url
		// The url turns null when the screen leaves: there is nothing to load then.
		urlLiveData.observe(viewLifecycleOwner) { urlDisplay: String? ->

			if (urlDisplay != null && webView.url != urlDisplay) {
				// The load runs inside the completion callback, so it starts only after the
				// client-certificate choices are cleared.
				WebView.clearClientCertPreferences {
					webView.loadUrl(urlDisplay)
				}
			}
		}
	}

	companion object {
		fun newInstance(): YubicoFragment {
			return YubicoFragment()
		}
	}
}
