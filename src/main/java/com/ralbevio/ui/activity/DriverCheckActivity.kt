/*
 * Collects a driver's application, made up of five camera photos and five text fields, then
 * uploads the photos to OSS and submits the form. initListeners fetches temporary STS credentials
 * through UserViewModel and builds ossClient from them. Each photo view opens the camera through
 * takePhoto, and onActivityResult stores the captured file in imagePaths according to the request
 * code. The commit button runs validateAndSubmit, which copies the paths into uploadPaths and
 * starts uploadCurrentImage. Each successful upload moves uploadIndex forward and starts the next
 * one; after the fifth, submitCheck sends the fields and the collected object URLs.
 */
package com.ralbevio.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.ObjectMetadata
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.ralbevio.R
import com.ralbevio.XApp
import com.ralbevio.banner.BaseActivity
import com.ralbevio.bean.CheckOutBean
import com.ralbevio.bean.OssInfoBean
import com.ralbevio.net.Resource
import com.ralbevio.showToast
import com.ralbevio.utils.AppDirs
import com.ralbevio.utils.DialogUtil
import com.ralbevio.utils.HashUtils
import com.ralbevio.utils.ImageLoader
import com.ralbevio.viewmodel.UserViewModel
import java.io.File

/**
 * Acts as the click listener for the five photo views and the commit button, and onClick
 * dispatches on the view id.
 */
class DriverCheckActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutId(): Int {
        return R.layout.activity_driver_check
    }

    companion object {
        /**
         * Starts the screen with no extras, so every field below begins at its declared default.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, DriverCheckActivity::class.java))
        }
    }

    override fun initViews() {
        findViewById<ImageButton>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_check).setText("司机认证")
    }

    /**
     * The five photo views feed imagePaths slots 0 to 4 through the request codes passed in
     * onClick.
     */
    override fun initData() {
        findViewById<ImageView>(R.id.iv_card_zhengmian).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_card_fanmian).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_xingshizheng_01).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_xingshizheng_02).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_xingshizheng_03).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btn_commit).setOnClickListener(this)
    }

    /**
     * Assigned here and again in submitCheck; ViewModelProviders returns the same instance scoped
     * to this activity both times.
     */
    lateinit var viewModel: UserViewModel

    /**
     * Set only by the OSS info observer. The upload chain reads dir and callback from it, and it
     * is always set before ossClient is.
     */
    private lateinit var ossInfoBean: OssInfoBean

    /**
     * Holds the object URLs of uploaded photos, grouped by slot: slot 0 goes to ossIdFiles, slots
     * 1 to 3 to driverImages, and slot 4 to ossCarFiles. submitCheck sends the first entry of
     * ossIdFiles and of ossCarFiles, and all of driverImages as a JSON array.
     */
    private val ossIdFiles = ArrayList<String>()
    private val driverImages = ArrayList<String>()
    private val ossCarFiles = ArrayList<String>()

    override fun initListeners() {
        viewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        // When the result is unsuccessful or has no data, only its message is shown, if there is
        // one, and ossClient stays null.
        viewModel.getOssInfo().observe(this, Observer<Resource<OssInfoBean>> { resource ->
            if (resource.code != Resource.SUCCESS || resource.data == null) {
                resource.msg?.let { showToast(this, it) }
            } else {
                ossInfoBean = resource.data
                initOssClient()
            }
        })
    }

    /**
     * Uses the domain field as the endpoint and the key id, secret and security token as STS
     * credentials, and builds the client on the application instance.
     */
    private fun initOssClient() {
        val endpoint: String = ossInfoBean.domain
        val accessKeyId: String = ossInfoBean.AccessKeyId
        val securityToken: String = ossInfoBean.SecurityToken
        val accessKeySecret: String = ossInfoBean.AccessKeySecret

        val credentialProvider = OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, securityToken)
        // STS上传
        ossClient = OSSClient(XApp.instance, endpoint, credentialProvider)
    }

    /**
     * Slot currently uploading, from 0 to 4. It advances only in onSuccess, so uploads run one
     * after another in slot order.
     */
    private var uploadIndex: Int = 0

    /**
     * Uploads the file in uploadPaths[uploadIndex] and, on success, calls itself for the next
     * slot. Reaching 5 ends the chain and hands over to submitCheck.
     */
    private fun uploadCurrentImage() {
        if (uploadIndex >= 5) {
            // submitCheck reads views and observes LiveData, so it is posted to the UI thread.
            // Resetting uploadIndex and the uploaded lists lets a later submission start again
            // from slot 0 with only its own photos.
            runOnUiThread {
                submitCheck()
                uploadIndex = 0
                ossIdFiles.clear()
                driverImages.clear()
                ossCarFiles.clear()
            }
            return
        }
        // ossClient stays null until the OSS info observer has run initOssClient, and so does
        // ossInfoBean. Until then no upload starts and the chain never advances.
        if (ossClient == null) return

        // The seed is the current time in milliseconds plus a random 0 to 100, as a Double. For
        // example, 1000 ms and a draw of 42.5 give "1042.5", which HashUtils.hash turns into the
        // object key under ossInfoBean.dir with a ".png" suffix.
        val hash = System.currentTimeMillis() + Math.random() * 100
        val fileName: String = ossInfoBean.dir + HashUtils.hash(hash.toString()) + ".png"
        // 构造上传请求
        val put = PutObjectRequest(bucketName, fileName, uploadPaths[uploadIndex])

        // 上传类型
        val metadata = ObjectMetadata()
        metadata.contentType = "application/octet-stream"
        put.metadata = metadata

        // 构造回调参数
        put.callbackParam = object : HashMap<String, String>() {
            init {
                put("callbackUrl", ossInfoBean.callback)
                put("callbackBody", "filename=" + fileName + "&size=" + File(uploadPaths[uploadIndex]).length() + "&mimeType=image/png")
            }
        }
        // 上传进度回调
        put.progressCallback = ProgressLogger

        // The callback captures this slot's fileName, so the URL it records names the object just
        // written.
        uploadTask = ossClient?.asyncPutObject(put, object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                // Clears only the snapshot slot; imagePaths keeps the photo for later attempts.
                uploadPaths[uploadIndex] = ""

                // After all five slots succeed, ossIdFiles holds 1 URL, driverImages 3 and
                // ossCarFiles 1.
                if (uploadIndex == 0) {
                    ossIdFiles.add("https://upload-bucket.oss.example/" + fileName)
                } else if (uploadIndex == 1 || uploadIndex == 2 || uploadIndex == 3) {
                    driverImages.add("https://upload-bucket.oss.example/" + fileName)
                } else if (uploadIndex == 4) {
                    ossCarFiles.add("https://upload-bucket.oss.example/" + fileName)
                }

                // Incremented before the recursive call so that the next call reads the next slot;
                // at 5 that call runs submitCheck.
                uploadIndex++
                uploadCurrentImage()

                result.serverCallbackReturnBody
            }

            // Only the client exception is printed. uploadIndex is left unchanged and no further
            // upload is started from here.
            override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
                clientExcepion?.printStackTrace()
            }

        })
    }

    private var uploadTask: OSSAsyncTask<*>? = null
    //提交
    private fun validateAndSubmit() {
        // Allows one attempt per 3000 ms. lastClickTime starts at 0, so a click at t followed by
        // one at t+2000 is rejected because 2000 < 3000. The time is stored before validation, so
        // a form that fails the checks also starts a new window.
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime < 3000) {
            showToast(this, "请不要频繁点击")
            return
        }
        lastClickTime = currentTimeMillis
        //检查是否有漏填
        uploadPaths = imagePaths.clone()
        // uploadPaths is a fresh copy of imagePaths for this attempt, and every slot must hold a
        // path, so all five photos are required.
        for (path in uploadPaths) {
            if (TextUtils.isEmpty(path)) {
                showToast(this, "请检查是否上传证件")
                return;
            }
        }
        // All five trimmed fields must be non-empty; submitCheck reads them again after the
        // uploads, so edits made in the meantime are what gets sent.
        val name = findViewById<EditText>(R.id.et_name).text.trim().toString()
        val idNo = findViewById<EditText>(R.id.et_num).text.trim().toString()
        val carNumber = findViewById<EditText>(R.id.et_car_no).text.trim().toString()
        val carColor = findViewById<EditText>(R.id.et_car_color).text.trim().toString()
        val carModel = findViewById<EditText>(R.id.et_car_type).text.trim().toString()
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNo) || TextUtils.isEmpty(carNumber)
                || TextUtils.isEmpty(carColor) || TextUtils.isEmpty(carModel)) {
            showToast(this, "请检查是否漏填")
            return;
        }

        // This dialog is closed in submitCheck and again in its observer.
        DialogUtil.showDialogWithMessage(this, "正在上传资料")

        uploadCurrentImage()
    }

    /**
     * Runs on the UI thread after slot 4 succeeds; by then each URL list has gained the entries
     * for its slots.
     */
    private fun submitCheck() {
        DialogUtil.dismissDialog()

        val name = findViewById<EditText>(R.id.et_name).text.trim().toString()
        val idNo = findViewById<EditText>(R.id.et_num).text.trim().toString()
        val carNumber = findViewById<EditText>(R.id.et_car_no).text.trim().toString()
        val carColor = findViewById<EditText>(R.id.et_car_color).text.trim().toString()
        val carModel = findViewById<EditText>(R.id.et_car_type).text.trim().toString()
        // Serialises the slot 1 to 3 URLs, in upload order, as one JSON array string.
        val driverImages_json = Gson().toJson(driverImages.toArray())

        viewModel = ViewModelProviders.of(this).get(UserViewModel::class.java)
        // On success the screen is replaced by CheckingActivity. On failure the message is shown,
        // and a new submit re-uploads all five photos because uploadIndex and the lists were
        // reset.
        viewModel.submitDriverApplication(name, carNumber, carColor, carModel, idNo, driverImages_json, ossIdFiles[0], ossCarFiles[0]).observe(this, Observer<Resource<CheckOutBean>> { resource ->
            if (resource.code != Resource.SUCCESS) {
                DialogUtil.dismissDialog();
                showToast(this, resource?.msg!!)
                return@Observer
            } else {
                showToast(this, "成功")
                DialogUtil.dismissDialog();
                CheckingActivity.start(this)
                finish()
            }
        })
    }

    /**
     * Each photo view passes its own request code and a fixed file base name, so retaking a slot's
     * photo reuses the same file in AppDirs.imageDir.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_commit -> {
                validateAndSubmit()
            }

            R.id.iv_card_zhengmian -> {
                takePhoto(REQUEST_ID_CARD, "shenfenzheng")
            }
            R.id.iv_card_fanmian -> {
                takePhoto(REQUEST_DRIVING_LICENSE, "jiashizheng")
            }
            R.id.iv_xingshizheng_01 -> {
                takePhoto(REQUEST_VEHICLE_LICENSE_1, "xingshizheng")
            }
            R.id.iv_xingshizheng_02 -> {
                takePhoto(REQUEST_VEHICLE_LICENSE_2, "xingshizhengfan")
            }
            R.id.iv_xingshizheng_03 -> {
                takePhoto(REQUEST_CAR_PHOTO, "car")
            }
        }
    }

    private var lastClickTime: Long = 0

    /**
     * URI handed to the camera as EXTRA_OUTPUT for the current capture.
     */
    private var outputUri: Uri? = null
    /**
     * Request codes 1 to 5 map to imagePaths slots 0 to 4 in onActivityResult.
     */
    private val REQUEST_ID_CARD = 1
    private val REQUEST_DRIVING_LICENSE = 2
    private val REQUEST_VEHICLE_LICENSE_1 = 3
    private val REQUEST_VEHICLE_LICENSE_2 = 4
    private val REQUEST_CAR_PHOTO = 5

    private var imageName: String = ""
    /**
     * Target of the latest takePhoto call; onActivityResult records this same value, so the path
     * stored always belongs to the most recent capture started.
     */
    private var imagePath: String = AppDirs.imageDir + File.separator + imageName + ".png"

    private var bucketName: String = "upload-bucket"
    /**
     * imagePaths holds each slot's captured file and stays empty until that photo is taken;
     * uploadPaths is the per-attempt copy that the upload chain reads and clears.
     */
    internal var imagePaths = arrayOf("", "", "", "", "")
    internal var uploadPaths = arrayOf("", "", "", "", "")

    /**
     * Null until initOssClient runs.
     */
    private var ossClient: OSS? = null

    /**
     * Only RESULT_OK records a photo, so a cancelled capture leaves the slot's previous path in
     * place. The preview is loaded from imagePath, not from data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_ID_CARD -> {
                    ImageLoader.instance.loadImage(this, imagePath, findViewById(R.id.iv_card_zhengmian))

                    imagePaths[0] = imagePath
                }
                REQUEST_DRIVING_LICENSE -> {
                    ImageLoader.instance.loadImage(this, imagePath, findViewById(R.id.iv_card_fanmian))

                    imagePaths[1] = imagePath
                }
                REQUEST_VEHICLE_LICENSE_1 -> {
                    ImageLoader.instance.loadImage(this, imagePath, findViewById(R.id.iv_xingshizheng_01))

                    imagePaths[2] = imagePath
                }
                REQUEST_VEHICLE_LICENSE_2 -> {
                    ImageLoader.instance.loadImage(this, imagePath, findViewById(R.id.iv_xingshizheng_02))

                    imagePaths[3] = imagePath
                }
                REQUEST_CAR_PHOTO -> {
                    ImageLoader.instance.loadImage(this, imagePath, findViewById(R.id.iv_xingshizheng_03))

                    imagePaths[4] = imagePath
                }
            }
        }
    }

    /**
     * Deletes any earlier file with this name so that the camera writes a fresh one. On API 24 and
     * up the file is shared through the FileProvider authority with read permission granted; on
     * older versions a plain file URI is passed.
     */
    private fun takePhoto(requestCode: Int, imageName: String) {
        this.imageName = imageName
        this.imagePath = AppDirs.imageDir + File.separator + this.imageName + ".png"
        val file = File(imagePath)
        if (file.exists()) {
            file.delete()
        }

        val captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        if (Build.VERSION.SDK_INT >= 24) {
            captureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        if (Build.VERSION.SDK_INT >= 24) {
            outputUri = FileProvider.getUriForFile(
                    this@DriverCheckActivity, "com.ralbevio.fileprovider", File(imagePath))
        } else {
            outputUri = Uri.fromFile(
                    File(imagePath))
        }

        captureIntent.putExtra("return-data", true)

        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri)
        captureIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        captureIntent.putExtra("noFaceDetection", true)

        startActivityForResult(captureIntent, requestCode)
    }
}
