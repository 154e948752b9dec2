/*
 * Runs the main screen: two tab labels drive a NoScollViewPager, a side drawer offers navigation,
 * and observing AppViewModel.appInfo may raise an update dialog. initData wires the views and
 * click listeners, and initListeners subscribes to the version check. Other code can push data
 * through three public methods: updateBanners for banner data, updateNavHeader for header details
 * and selectHomeTab for a tab switch. updateBanners also drives the audit dialog through
 * auditStatus. Back must be pressed twice within two seconds to leave the app.
 */
package com.ralbevio.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.MenuItem
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.google.android.material.navigation.NavigationView
import com.ralbevio.ApkUpdateIntentService
import com.ralbevio.R
import com.ralbevio.app.AppManager
import com.ralbevio.banner.BaseActivity
import com.ralbevio.bean.AppInfoBean
import com.ralbevio.bean.HomeOrderBean
import com.ralbevio.constant.Constants
import com.ralbevio.net.Resource
import com.ralbevio.showToast
import com.ralbevio.ui.activity.LoginActivity
import com.ralbevio.ui.activity.MyMoneyActivity
import com.ralbevio.ui.adapter.BannerPagerAdapter
import com.ralbevio.ui.adapter.MainPagerAdapter
import com.ralbevio.ui.widget.CommonDialog
import com.ralbevio.ui.widget.NoScollViewPager
import com.ralbevio.utils.CallUtil
import com.ralbevio.utils.DialogUtil
import com.ralbevio.utils.ImageLoader
import com.ralbevio.utils.UserSession
import com.ralbevio.utils.VersionUtil
import com.ralbevio.viewmodel.AppViewModel

import kotlinx.android.synthetic.main.activity_main.*

import java.io.File

class MainActivity : BaseActivity() {

    companion object LAUNCHER {
        /**
         * Launches this screen with a right-in, left-out slide; overridePendingTransition must
         * follow startActivity to apply to that transition.
         */
        fun start(activity: Activity) {
            activity.startActivity(
                Intent(
                    activity,
                    MainActivity::class.java
                )
            )
            activity.overridePendingTransition(
                R.anim.anim_right_in,
                R.anim.anim_left_out
            )
        }
    }

    lateinit var appViewModel: AppViewModel
    /**
     * Starts at 0, so the first Back press is always more than 2000 ms later and only shows the
     * exit toast.
     */
    private var lastBackPressTime = 0L

    /**
     * 0 selects the tv_on label and page, and 1 selects the tv_off label and page.
     */
    private var currentTab = 0
    private var defaultTab = 1

    private var banners = mutableListOf<HomeOrderBean.Banner>()
    /**
     * Created empty on first use; updateBanners attaches it to mz_banner and fills it.
     */
    private val bannerAdapter: BannerPagerAdapter by lazy {
        BannerPagerAdapter(mutableListOf(), this@MainActivity)
    }

    private var dialog: AlertDialog? = null
    private fun showAttestationDialog(isChecking: Boolean) {
        DialogUtil.showAttestationDialog(this, isChecking)
    }
    /**
     * Starts at a value that neither case in applyAuditStatus matches, so no dialog appears until
     * updateBanners stores is_audit.
     */
    private var auditStatus = 17

    /**
     * Swaps the background and text colour of the two labels so the selected one is highlighted;
     * any value other than 0 or 1 changes nothing.
     */
    private fun updateTabStyle(tab: Int) {
        when (tab) {
            0 -> {
                tv_on.setBackgroundResource(R.drawable.shape_button_checked)
                tv_off.setBackgroundResource(R.drawable.shape_main_tab_bg_normal)
                tv_on.setTextColor(resources.getColor(R.color.white))
                tv_off.setTextColor(resources.getColor(R.color.F666666))
            }

            1 -> {
                tv_off.setBackgroundResource(R.drawable.shape_button_checked)
                tv_on.setBackgroundResource(R.drawable.shape_main_tab_bg_normal)
                tv_on.setTextColor(resources.getColor(R.color.F666666))
                tv_off.setTextColor(resources.getColor(R.color.white))
            }
        }
    }

    private fun setupNavigationView() {
        navigation_view.setNavigationItemSelectedListener(object :
            NavigationView.OnNavigationItemSelectedListener {
            // Only R.id.one opens a screen, but returning true for every item marks it as the
            // selected entry.
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                if (item.itemId == R.id.one) {
                    MyMoneyActivity.start(this@MainActivity)
                }
                return true
            }
        })
    }

    override fun onBackPressed() {
        val currentTime = System.currentTimeMillis()
        // A press at 10000 ms stores 10000 and shows the toast. A press at 11500 ms, 1500 ms
        // later, exits the app, while one at 12500 ms would show the toast again.
        if (currentTime - lastBackPressTime > 2000) {
            showToast(this, getString(R.string.exit_app))
            lastBackPressTime = currentTime
        } else {
            AppManager.instance.exitApp(this@MainActivity)
        }
    }

    override fun initViews() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initData() {
        // CallUtil is initialised here, before the footer listener below can dial.
        CallUtil.init(this@MainActivity)
        updateTabStyle(currentTab)
        vp.setAdapter(MainPagerAdapter(supportFragmentManager))
        // Both tab listeners follow one order: record the tab, restyle the labels, then move the
        // pager to the same index.
        tv_on.setOnClickListener {
            currentTab = 0
            updateTabStyle(currentTab)
            findViewById<NoScollViewPager>(R.id.vp).setCurrentItem(
                currentTab
            )
        }
        tv_off.setOnClickListener {
            currentTab = 1
            updateTabStyle(currentTab)
            findViewById<NoScollViewPager>(R.id.vp).setCurrentItem(
                currentTab
            )
        }
        iv_slid.setOnClickListener {
            drawer_layout.openDrawer(Gravity.LEFT)
        }
        iv_login.setOnClickListener {
            showToast(this, "功能暂未开放")
        }
        footer_item_setting.setOnClickListener {
            CallUtil.dial(this@MainActivity, "4001234567")
        }
        exit.setOnClickListener {
            UserSession.clear()
            LoginActivity.start(this)
        }
        // Keeps up to two pages on each side of the current one alive, so switching between the
        // two tabs keeps each page's state.
        vp.setOffscreenPageLimit(2)
        setupNavigationView()
    }

    override fun initListeners() {
        // Scoped to this activity, so the same AppViewModel survives configuration changes.
        // appInfo is observed with this activity as lifecycle owner, so updates stop once it is
        // destroyed.
        appViewModel = ViewModelProviders.of(this).get(
            AppViewModel::class.java)
        appViewModel.appInfo.observe(
            this,
            object : Observer<Resource<AppInfoBean>> {
                override fun onChanged(resource: Resource<AppInfoBean>) {
                    // Failures, and successes without data, fall to the else branch, which shows
                    // resource.msg when it is not null.
                    if (resource.code == Resource.SUCCESS && resource.data != null) {
                        val remoteVersion = resource.data.app_version
                        if (!TextUtils.isEmpty(remoteVersion)) {
                            // The dialog appears only when VersionUtil.compareVersion returns -1
                            // for the built-in "2.0.2" against a non-empty remote version.
                            if (VersionUtil.compareVersion("2.0.2", remoteVersion) == -1) {
                                showUpdateDialog(
                                    resource.data.app_download,
                                    resource.data.is_force,
                                    resource.data.app_md5
                                )
                            }
                        }
                    } else {
                        resource.msg?.let { showToast(this@MainActivity, it) }
                    }
                }
            }
        )
    }

    fun selectHomeTab() {
        updateTabStyle(0)
        findViewById<NoScollViewPager>(R.id.vp).setCurrentItem(
            0
        )
    }

    /**
     * Holds the banners last applied by updateBanners, which it uses to detect whether new data
     * differs.
     */
    private var bannerList= mutableListOf<HomeOrderBean.Banner>()

    /**
     * -1 passes false and 0 passes true to DialogUtil.showAttestationDialog. Other values do nothing.
     */
    fun applyAuditStatus() {
        when (auditStatus) {
            -1 -> showAttestationDialog(isChecking = false)
            0 -> showAttestationDialog(isChecking = true)
        }
    }

    /**
     * A force value of "1" makes the update mandatory: cancelling or pressing Back then exits the
     * app instead of dismissing.
     */
    private fun showUpdateDialog(apkUrl: String, force: String, md5: String) {
        val commonDialog = CommonDialog(this@MainActivity)
        commonDialog.setContentText("检测到新版本，是否立即更新？")
        commonDialog.setCanceledOnTouchOutside(false)
        // Consumes Back, so the dialog can only be left through its buttons; on a forced update
        // Back exits the app. Other keys are left to their usual handling.
        commonDialog.setOnKeyListener(
            object : DialogInterface.OnKeyListener {
                override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
                    if (keyCode != KeyEvent.KEYCODE_BACK) return false
                    if (force == "1") AppManager.instance.exitApp(this@MainActivity)
                    return true
                }
            }
        )
        commonDialog.setConfirmListener {
            // The APK target is the fixed file name com.ralbevio.apk inside
            // Constants.StoragePaths.downloadDir. The path, the URL and the MD5 go to
            // ApkUpdateIntentService.
            val downloadPath = Constants.StoragePaths.downloadDir + File.separator + "com.ralbevio.apk"
            ApkUpdateIntentService.start(this@MainActivity, downloadPath, apkUrl, md5)
        }
        commonDialog.setCancelListener {
            if (force == "1") AppManager.instance.exitApp(this)
            else commonDialog.dismiss()
        }
        commonDialog.show()
    }

    fun updateBanners(bean: HomeOrderBean) {
        // List equality compares elements in order, so the body runs only for new or changed
        // banner data. An unchanged list also skips re-applying is_audit.
        if (bean.banner_list != bannerList || bean.banner_list.size != bannerList.size) {
            val value = bean.banner_list
            mz_banner.setAdapter(bannerAdapter)
            bannerAdapter.updateItems(value)
            // Copying into bannerList after updating the adapter records this data as the baseline
            // for the next comparison.
            bannerList.clear()
            bannerList.addAll(value)

            // is_audit is read only here. The first call, while bannerList is still empty, applies
            // it unless the incoming list is also empty.
            auditStatus = bean.is_audit
            applyAuditStatus()
        }
    }

    fun updateNavHeader(name: String, author: String, avatorUrl: String, type: String) {
        // The views are looked up inside navigation_view on every call, and the avatar is loaded
        // from avatorUrl through ImageLoader.
        val tv_name = navigation_view.findViewById<TextView>(R.id.tv_name)
        val tv_author = navigation_view.findViewById<TextView>(R.id.tv_author)
        val iv_avator = navigation_view.findViewById<ImageView>(R.id.iv_avator)
        val tv_type = navigation_view.findViewById<TextView>(R.id.tv_type)
        tv_name.text = name
        tv_author.text = author
        tv_type.text = type
        ImageLoader.loadUrl(this@MainActivity, avatorUrl, iv_avator)
    }
}
