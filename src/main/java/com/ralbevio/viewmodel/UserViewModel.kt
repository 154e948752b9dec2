/*
 * Acts as a thin forwarding layer over UserRepository.sharedInstance for login, SMS codes,
 * pricing, withdrawal, file upload, OSS config and driver applications. Each method returns the
 * repository's LiveData of Resource unchanged, and the class keeps no state.
 */
package com.ralbevio.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.ralbevio.bean.CheckOutBean
import com.ralbevio.bean.ExampleInfo
import com.ralbevio.bean.MyPriceInfoBean
import com.ralbevio.bean.OssInfoBean
import com.ralbevio.bean.UserLoginBean
import com.ralbevio.net.Resource
import com.ralbevio.net.repository.UserRepository

class UserViewModel : ViewModel() {

    fun loginWithWeixin(openId: String, unionId: String): LiveData<Resource<ExampleInfo>> =
        UserRepository.sharedInstance.loginWithWeixin(openId, unionId)

    fun login(phone: String, code: String): LiveData<Resource<UserLoginBean>> =
        UserRepository.sharedInstance.login(phone, code)

    fun sendSmsCode(phone: String, type: String): LiveData<Resource<ExampleInfo>> =
        UserRepository.sharedInstance.sendSmsCode(phone, type)

    fun getPriceInfo(): LiveData<Resource<MyPriceInfoBean>> =
        UserRepository.sharedInstance.getPriceInfo()

    fun applyForMoney(cash: String, payType: String, userType: String, cashType: String): LiveData<Resource<ExampleInfo>> =
        UserRepository.sharedInstance.applyForMoney(cash, payType, userType, cashType)

    /**
     * The result type is Resource<Any>, so callers get no typed body from the upload.
     */
    fun uploadFile(path: String): LiveData<Resource<Any>> =
        UserRepository.sharedInstance.uploadFile(path)

    fun getOssInfo(): LiveData<Resource<OssInfoBean>> =
        UserRepository.sharedInstance.getOssConfig()

    /**
     * All eight strings are forwarded by position, so callers must keep this exact order. Two
     * swapped image paths would not be caught, because every parameter has the same type.
     */
    fun submitDriverApplication(
        realname: String, carNumber: String,
        carColor: String, carModel: String, cardNumber: String, driverImage: String,
        cardImage: String, carImage: String
    ): LiveData<Resource<CheckOutBean>> =
        UserRepository.sharedInstance
            .submitDriverApplication(realname, carNumber, carColor, carModel,
                cardNumber, driverImage, cardImage, carImage)

}
