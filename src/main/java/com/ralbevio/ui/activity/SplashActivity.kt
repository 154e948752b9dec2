/*
 * Runs the launch screen. It starts and binds the WebSocket client service, then fades the splash
 * layout in over one second. When the fade ends it checks runtime permissions and opens the main
 * screen if a session token exists, or the login screen otherwise. A refusal leads to a dialog
 * that either finishes the activity or opens the system settings, after which onActivityResult
 * repeats the check. The bound service's client is kept in the companion object, and
 * awaitingSettings stops onStop from finishing the activity while settings cover it.
 */
package com.ralbevio.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ComponentName
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.text.TextUtils
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout
import com.ralbevio.R
import com.ralbevio.activity.MainActivity
import com.ralbevio.banner.BaseActivity
import com.ralbevio.logNonNull
import com.ralbevio.utils.DialogUtil
import com.ralbevio.utils.UserSession
import com.ralbevio.websocket.JWebSocketClientService
import com.ralbevio.websocket.OrderSocketClient
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission

class SplashActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initViews() {
        startSplashAnimation()
    }

    override fun initData() {
        startWebSocketService()
        bindWebSocketService()
    }

    override fun initListeners() {
        // No listeners setup in this activity
    }

    private fun bindWebSocketService() {
        val intent = Intent(this, JWebSocketClientService::class.java)
        // BIND_AUTO_CREATE creates the service if needed. The binder arrives asynchronously in
        // serviceConnection, so the companion fields stay unset until onServiceConnected runs.
        bindService(intent, serviceConnection, BIND_AUTO_CREATE)
    }

    fun startWebSocketService() {
        val intent = Intent(this, JWebSocketClientService::class.java)
        startService(intent)
    }

    private fun startSplashAnimation() {
        // This fades in from 70% to full opacity. Because the permission check waits for the end,
        // navigation happens no sooner than one second after initViews.
        splashAnimation = AlphaAnimation(0.7f, 1.0f)
        splashAnimation?.duration = 1000 // 1 second
        splashAnimation?.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation?) {
                // No action needed at start
            }

            override fun onAnimationEnd(animation: Animation?) {
                checkPermissionsAndProceed()
            }

            override fun onAnimationRepeat(animation: Animation?) {
                // No action needed for repeat
            }
        })
        findViewById<LinearLayout>(R.id.layout_splash).startAnimation(splashAnimation)
    }

    @SuppressLint("WrongConstant")
    private fun checkPermissionsAndProceed() {
        // hasPermissions is false if any one of these six is missing, and then the whole set goes
        // through the runtime request.
        val requiredPermissions = arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA
        )

        val hasPermission = AndPermission.hasPermissions(this, *requiredPermissions)
        if (hasPermission) {
            // A non-empty token is taken as a logged-in session; a null or empty one leads to
            // LoginActivity. The onGranted callback below repeats this same branch.
            if (!TextUtils.isEmpty(UserSession.token)) {
                MainActivity.LAUNCHER.start(this)
                // This is called right after starting the next screen, so the switch uses the fade
                // animations.
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
            } else {
                LoginActivity.start(this)
                overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
            }
        } else {
            AndPermission.with(this)
                    .runtime()
                    .permission(*requiredPermissions)
                    .onGranted(Action<List<String>> { permissions ->
                        if (!TextUtils.isEmpty(UserSession.token)) {
                            MainActivity.LAUNCHER.start(this@SplashActivity)
                            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
                        } else {
                            LoginActivity.start(this@SplashActivity)
                            overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out)
                        }
                    })
                    .onDenied(Action<List<String>> { permissions -> // Handle the case where permissions are denied
                        // Offer the settings dialog for every refusal: a permanently denied
                        // permission can only be granted there.
                        showPermissionDeniedDialog()
                    })
                    .start()
        }

    }

    private fun showPermissionDeniedDialog() {
        DialogUtil.showConfirmDialog(this, "权限申请", resources.getString(R.string.permission_ondenied),
                "取消", "去设置", object : DialogUtil.DialogCallback {
            override fun onConfirm() {
                // Opens the system settings page with request code 17. onActivityResult re-runs
                // the check when it returns, so this screen stays open meanwhile.
                awaitingSettings = true
                AndPermission.with(this@SplashActivity).runtime().setting().start(permissionRequestCode)
            }

            override fun onCancel() {
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result from the settings page is handled the same way: the flag is cleared and the
        // check runs again. That either proceeds or shows the dialog once more.
        if (requestCode == permissionRequestCode) {
            awaitingSettings = false
            checkPermissionsAndProceed()
        }
    }

    override fun onStop() {
        super.onStop()
        // Finishing on stop keeps the splash out of the back stack once another screen covers it;
        // the settings page it waits on is the exception.
        if (!awaitingSettings) finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The service was also started, so it keeps running, and the companion keeps its client.
        unbindService(serviceConnection)
    }

    /**
     * This is true only while the settings page is open.
     */
    private var awaitingSettings = false
    private var splashAnimation: AlphaAnimation? = null

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            logNonNull("服务与活动成功绑定")
            // The binder is cast to the service's LocalBinder to reach the service and its client.
            // webSocketService is a public companion field, so the client stays reachable after
            // this activity is destroyed.
            jWebSocketClientBinder = service as JWebSocketClientService.LocalBinder
            jWebSocketClientService = jWebSocketClientBinder.service
            webSocketService = jWebSocketClientService.client
        }

        override fun onServiceDisconnected(name: ComponentName) {
            // A disconnect is only logged; the companion fields keep their last values.
            logNonNull("服务与活动成功断开")
        }
    }

    companion object {
        /**
         * This code is sent with the settings request and matched in onActivityResult.
         */
        private val permissionRequestCode = 17
        var webSocketService: OrderSocketClient? = null
        // WebSocket 客户端服务实例
        lateinit var jWebSocketClientService: JWebSocketClientService
            private set
        // WebSocket 客户端服务的绑定实例
        private lateinit var jWebSocketClientBinder: JWebSocketClientService.LocalBinder
    }
}
