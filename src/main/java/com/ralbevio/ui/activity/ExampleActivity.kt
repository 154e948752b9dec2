/*
 * Observes ExampleViewModel's exampleInfo on the example layout. A result counts only when it has
 * non-null data and a SUCCESS code; anything else shows its message as a toast.
 */
package com.ralbevio.ui.activity

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity
import com.ralbevio.bean.ExampleInfo
import com.ralbevio.net.Resource
import com.ralbevio.showToast
import com.ralbevio.viewmodel.ExampleViewModel

class ExampleActivity : BaseActivity() {


    override fun getLayoutId(): Int {
        return R.layout.example
    }

    override fun initViews() {
        viewModel = ViewModelProviders.of(this).get(ExampleViewModel::class.java)
        // A null emission reaches the else branch and shows nothing, since msg is read through
        // safe calls.
        viewModel.exampleInfo.observe(this, Observer<Resource<ExampleInfo>> {
            if (null != it?.data && it.code == Resource.SUCCESS) {
                val data : ExampleInfo = it.data
            } else {
                it?.msg?.let { msg -> showToast(this, msg) }
            }
        })
    }

    override fun initData() {

    }

    override fun initListeners() {

    }

    // 初始化ViewModel
    lateinit var viewModel: ExampleViewModel
}
