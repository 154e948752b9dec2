/*
 * Activity opened from Umeng notification clicks; onMessage only forwards to the parent handler,
 * and findCachedView stores non-null findViewById results until clearViewCache empties the map.
 */
package com.ralbevio.callback

import android.content.Intent
import android.view.View
import com.umeng.message.UmengNotifyClickActivity
import java.util.HashMap

class OtherPushActivity : UmengNotifyClickActivity() {

    override fun onMessage(intent: Intent?) {
        super.onMessage(intent)
    }

    private var viewCache: HashMap<Int, View>? = null

    fun findCachedView(id: Int): View? {
        return ((viewCache ?: HashMap<Int, View>().also { viewCache = it }))[id]
            ?: findViewById<View>(id)?.also { (viewCache ?: HashMap<Int, View>().also { viewCache = it })[id] = it }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
