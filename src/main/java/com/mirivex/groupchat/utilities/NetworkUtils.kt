/*
 * Posts form-encoded parameters to a URL and returns the reply body as text; the caller builds the
 * body with getEntity and passes it to getNetworkResponse. Pairs are encoded as UTF-8 form data in
 * the map's iteration order, so uid 7 and q "a b" become uid=7&q=a+b.
 */
package com.mirivex.groupchat.utilities

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpEntity
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.entity.UrlEncodedFormEntity
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpPost
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.HttpClients
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.message.BasicNameValuePair
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.EntityUtils
import timber.log.Timber
import java.io.IOException

object NetworkUtils {

    /** The form body (application/x-www-form-urlencoded) of the map's pairs. */
    fun getEntity(params: Map<String, String?>): HttpEntity =
        UrlEncodedFormEntity(params.map { BasicNameValuePair(it.key, it.value) }, "UTF-8")

    /** POSTs the body to url and returns the answer's text; "" when the server can't be reached. */
    fun getNetworkResponse(url: String, entity: HttpEntity): String = try {
        // Each call uses a fresh client, which the use blocks close along with its response. Only
        // an IOException becomes ""; an error status still returns its body, and an invalid URL
        // throws.
        HttpClients.createDefault().use { client ->
            val post = HttpPost(url)
            post.entity = entity
            client.execute(post).use { EntityUtils.toString(it.entity) }
        }
    } catch (e: IOException) {
        Timber.e(e, "POST %s failed", url)
        ""
    }
}
