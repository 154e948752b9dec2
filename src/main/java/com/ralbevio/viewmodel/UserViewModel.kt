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

/**
 * Method names differ from the repository calls they forward to; go by the call made.
 */
class UserViewModel : ViewModel() {

    /**
     * Forwards phone and code to loginWithWeixin.
     */
    fun getExample(phone: String, code: String): LiveData<Resource<ExampleInfo>> =
        UserRepository.sharedInstance.loginWithWeixin(phone, code)

    fun login(phone: String, password: String): LiveData<Resource<UserLoginBean>> =
        UserRepository.sharedInstance.login(phone, password)

    /**
     * Forwards to sendSmsCode.
     */
    fun register(phone: String, code: String): LiveData<Resource<ExampleInfo>> =
        UserRepository.sharedInstance.sendSmsCode(phone, code)

    fun getPriceInfo(): LiveData<Resource<MyPriceInfoBean>> =
        UserRepository.sharedInstance.getPriceInfo()

    /**
     * Forwards to applyForMoney in this argument order.
     */
    fun getExampleByFour(userId: String, name: String, account: String, pwd: String): LiveData<Resource<ExampleInfo>> =
        UserRepository.sharedInstance.applyForMoney(userId, name, account, pwd)

    /**
     * Hands the path to uploadFile.
     */
    fun getUserDetail(path: String): LiveData<Resource<Any>> =
        UserRepository.sharedInstance.uploadFile(path)

    fun getOssInfo(): LiveData<Resource<OssInfoBean>> =
        UserRepository.sharedInstance.getOssConfig()

    /**
     * Eight strings forwarded by position to submitDriverApplication; reordering either list still
     * compiles but sends fields mismatched.
     */
    fun submitCheckOut(
        code: String, name: String,
        mobile: String, cardNo: String, bankName: String, openBank: String,
        bankBranch: String, path: String
    ): LiveData<Resource<CheckOutBean>> =
        UserRepository.sharedInstance
            .submitDriverApplication(code, name, mobile, cardNo,
                bankName, openBank, bankBranch, path)

}
