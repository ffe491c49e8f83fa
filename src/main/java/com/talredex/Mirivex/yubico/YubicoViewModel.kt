/*
 * One MutableLiveData carries the WebView url; because it is scoped by the activity, it outlives
 * configuration changes.
 */
package com.talredex.Mirivex.yubico

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/** Holds the url that YubicoFragment's WebView shows; shared by the fragment and its activity. */
class YubicoViewModel : ViewModel() {
    val url = MutableLiveData<String>()
}
