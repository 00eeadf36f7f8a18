/*
 * Shows the user's phone number masked and lets them ask for a verification code. onCreate binds
 * the views, hooks the get-code button and the code field to shared handlers, and picks the phone
 * number. It tries the MMKV store first, then the current user record; if neither has one, it
 * shows a toast and closes. startChangePasswordPage passes the resulting token on to account
 * deletion. The countdown and subscription fields are released in onDestroy.
 */
package com.elvoza.puddingvoice.ui.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.n2_2
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.User
import com.elvoza.puddingvoice.constant.ModuleConfig
import com.tencent.mmkv.MMKV
import io.reactivex.disposables.Disposable
import com.elvoza.puddingvoice.db.AppDatabase
import app.storage.ComponentBridge
import app.ui.shared.ToastUtil

class SecurityVerifyActivity : BaseActivity() {

    lateinit var tvPhone: TextView
    lateinit var etCode: EditText
    lateinit var codeStatusText: TextView
    lateinit var btnGetCode: TextView
    lateinit var codeInputLayout: View

    var countDownDisposable: Disposable? = null
    var sendCodeDisposable: Disposable? = null
    var countDownTimer: CountDownTimer? = null
    var phoneNumber: String = ""
    /**
     * This is the country calling code. It stays 86 when the user record is missing or when its
     * nationCode is null or not numeric.
     */
    var nationCode: Int = 86

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_security_verify)
        setToolbarTitle("安全验证")

        tvPhone = findViewById(R.id.tv_phone)
        etCode = findViewById(R.id.et_code)
        codeStatusText = findViewById(R.id.tv_code_status)
        btnGetCode = findViewById(R.id.btn_get_code)
        codeInputLayout = findViewById(R.id.layout_code_input)

        btnGetCode.setOnClickListener(BackClickListener(5, this))
        etCode.addTextChangedListener(n2_2(3, this))

        // The stored phone takes priority over the user record. The early returns below keep the
        // later fallbacks from running once a number is found.
        val savedPhone = (ComponentBridge.sharedStore.target as MMKV).decodeString(ModuleConfig.PHONE_NUMBER_KEY, "")
        val user: User? = AppDatabase.currentUser(this)
        if (!savedPhone.isNullOrEmpty()) {
            phoneNumber = savedPhone
            // The calling code always comes from the user record, even when the phone came from
            // the store. toIntOrNull turns "86" into 86 and anything non-numeric into the default.
            nationCode = user?.nationCode?.toIntOrNull() ?: 86
            tvPhone.text = maskPhone(phoneNumber)
            return
        }

        if (!user?.userPhone.isNullOrEmpty()) {
            phoneNumber = user?.userPhone.orEmpty()
            nationCode = user?.nationCode?.toIntOrNull() ?: 86
            tvPhone.text = maskPhone(phoneNumber)
            return
        }

        // This is reached only when neither source gave a phone number, and the screen closes
        // straight away.
        ToastUtil.show(0, "请先登录")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        countDownDisposable?.dispose()
        countDownDisposable = null
        sendCodeDisposable?.dispose()
        sendCodeDisposable = null
        countDownTimer?.cancel()
        countDownTimer = null
    }

    /**
     * The check passed: goes on to account deletion with the security token.
     */
    fun startChangePasswordPage(token: String) {
        startActivity(Intent(this, DeleteAccountActivity::class.java).putExtra("security_token", token))
        // finish removes this screen from the back stack, so going back from deletion does not
        // land here.
        finish()
    }

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0

        // Keeps the first 3 and last 4 characters, masking the middle.
        @JvmStatic
        fun maskPhone(phone: String): String {
            // For example, "13812345678" becomes "138****5678". Input shorter than 7 characters is
            // returned as it is.
            return if (phone.length >= 7) {
                "${phone.substring(0, 3)}****${phone.substring(phone.length - 4)}"
            } else {
                phone
            }
        }
    }
}
