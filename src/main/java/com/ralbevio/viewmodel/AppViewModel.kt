/*
 * Exposes app-level data from the AppRepository singleton: protocol article content chosen by
 * type, and update info, each as LiveData of Resource.
 */
package com.ralbevio.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.ralbevio.bean.AppInfoBean
import com.ralbevio.bean.AppProtocolContentBean
import com.ralbevio.net.Resource
import com.ralbevio.net.repository.AppRepository

class AppViewModel : ViewModel() {

    fun getProtocolContent(type: String?): LiveData<Resource<AppProtocolContentBean>> =
        AppRepository.getInstance().fetchArticle(type)
    /**
     * This is a getter and not a stored value, so every read calls fetchUpdate again.
     */
    val appInfo: LiveData<Resource<AppInfoBean>>
        get() = AppRepository.getInstance().fetchUpdate()

}
