/*
 * Base activity: onCreate inflates getLayoutId, registers with AppManager, then runs initViews,
 * initData and initListeners in that order, so the later hooks can rely on inflated views;
 * onDestroy unregisters the activity and drops the shared toast.
 */
package com.ralbevio.banner

import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.ralbevio.app.AppManager
import com.ralbevio.constant.Constants
import com.ralbevio.utils.StatusBarUtil
import com.umeng.analytics.MobclickAgent
import com.umeng.message.PushAgent
import java.util.HashMap

/**
 * Activity的基类
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * Each call resets the returned resources to a default Configuration, so settings such as font
     * scale stay at their defaults instead of following the system.
     */
    override fun getResources(): Resources {
        val resources = super.getResources()
        val newConfig = Configuration()
        newConfig.setToDefaults()
        resources.updateConfiguration(newConfig, resources.displayMetrics)
        return resources
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        PushAgent.getInstance(this).onAppStart()
        StatusBarUtil.setStatusBarDarkMode(this, window)
        AppManager.instance.addActivity(this)
        initViews()
        initData()
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        AppManager.instance.removeActivity(this)
        // Any destroyed activity cancels and clears the toast held in Constants, not only a toast
        // it showed itself.
        Constants.toast?.apply {
            cancel()
            Constants.toast = null
        }
    }

    override fun onPause() {
        MobclickAgent.onPause(this)
        super.onPause()
    }

    override fun onResume() {
        MobclickAgent.onResume(this)
        super.onResume()
    }

    private var viewCache: HashMap<Int, View>? = null

    /**
     * 获取布局文件ID
     */
    abstract fun getLayoutId(): Int

    /**
     * 初始化View控件
     */
    abstract fun initViews()

    /**
     * 初始化数据
     */
    abstract fun initData()

    /**
     * 初始化事件监听器
     */
    abstract fun initListeners()

    fun findCachedView(id: Int): View? {
        // The map is created on first use; a miss falls back to findViewById and only non-null
        // results are stored, so an absent id is searched again on every call.
        return ((viewCache ?: HashMap<Int, View>().also { viewCache = it }))[id]
            ?: findViewById<View>(id)?.also { (viewCache ?: HashMap<Int, View>().also { viewCache = it })[id] = it }
    }

    fun clearViewCache() {
        viewCache?.clear()
    }
}
