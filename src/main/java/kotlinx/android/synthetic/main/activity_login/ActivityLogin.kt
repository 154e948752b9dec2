package kotlinx.android.synthetic.main.activity_login

import android.widget.EditText
import com.ralbevio.R
import com.ralbevio.banner.BaseActivity

val BaseActivity.et_account: EditText get() = findCachedView(R.id.et_account) as EditText
val BaseActivity.et_password: EditText get() = findCachedView(R.id.et_password) as EditText
