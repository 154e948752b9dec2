/*
 * Exposes exampleInfo through a getter, so every read calls ExampleRepository.fetchExample again.
 */
package com.ralbevio.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.ralbevio.bean.ExampleInfo
import com.ralbevio.net.Resource
import com.ralbevio.net.repository.ExampleRepository

class ExampleViewModel : ViewModel() {

    val exampleInfo: LiveData<Resource<ExampleInfo>>
        get() = ExampleRepository.getInstance().fetchExample()

}
