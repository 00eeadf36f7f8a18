/*
 * Runs a phone-and-code login screen. onCreate binds the views, routes clicks to
 * LoginClickListener instances told apart by an index, and feeds both text fields into one shared
 * watcher. It also turns two phrases of the agreement text into tappable spans. updateButtons
 * recomputes button state from the trimmed field contents and the sessionHasActivated flag, and
 * resetGetCode stops any countdown and makes get-code usable again. The countdown timer and three
 * RxJava subscriptions are held in fields so onDestroy can cancel and dispose them.
 */
package com.elvoza.puddingvoice.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.n2_2
import com.elvoza.puddingvoice.R
import app.data.LoadingDialog
import io.reactivex.disposables.Disposable

class LoginActivity : AppCompatActivity() {

    lateinit var etPhone: EditText
    lateinit var etCode: EditText
    lateinit var tvGetCode: TextView
    lateinit var btnLogin: TextView
    lateinit var tvAgreement: TextView
    lateinit var ivAgreeCheck: ImageView

    /**
     * This is the third condition for enabling login in updateButtons. While it is false, the
     * login button stays disabled whatever the fields hold.
     */
    var sessionHasActivated: Boolean = false

    /**
     * This is non-null only while a countdown is held. resetGetCode and onDestroy both cancel it
     * and clear it.
     */
    var countDownTimer: CountDownTimer? = null

    var sendCodeDisposable: Disposable? = null
    var loginDisposable: Disposable? = null
    var agreementDisposable: Disposable? = null

    var requestHelper: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = resources.getColor(android.R.color.white, null)
        // The light-status-bar flag draws dark status icons, so they stay readable on the white
        // bar set just above.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        setContentView(R.layout.activity_login)
        etPhone = findViewById(R.id.et_phone)
        etCode = findViewById(R.id.et_code)
        tvGetCode = findViewById(R.id.tv_get_code)
        btnLogin = findViewById(R.id.btn_login)
        tvAgreement = findViewById(R.id.tv_agreement)
        ivAgreeCheck = findViewById(R.id.iv_agree_check)
        ivAgreeCheck.setOnClickListener(LoginClickListener(this, 0))
        findViewById<View>(R.id.iv_close).setOnClickListener(LoginClickListener(this, 1))

        // One watcher instance serves both fields, so an edit to either one goes through the same
        // handling.
        val textWatcher = n2_2(2, this)

        etPhone.addTextChangedListener(textWatcher)
        etCode.addTextChangedListener(textWatcher)
        tvGetCode.setOnClickListener(LoginClickListener(this, 2))
        btnLogin.setOnClickListener(LoginClickListener(this, 3))
        
        val agreementTextStr = getString(R.string.login_agreement)
        val spannable = SpannableString(agreementTextStr)
        
        // Both phrases are four characters long, which is why each span ends at index + 4. For
        // example, a phrase found at 7 is marked over characters 7 to 10, since the end is
        // exclusive.
        val serviceProtocolIndex = agreementTextStr.indexOf("服务协议")
        val privacyPolicyIndex = agreementTextStr.indexOf("隐私政策")
        
        spannable.setSpan(
            AgreementLinkSpan2(this, 0),
            serviceProtocolIndex,
            serviceProtocolIndex + 4,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        spannable.setSpan(
            AgreementLinkSpan2(this, 1),
            privacyPolicyIndex,
            privacyPolicyIndex + 4,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        
        tvAgreement.text = spannable
        // LinkMovementMethod is what lets the spans receive taps, and the transparent highlight
        // hides the tint that would otherwise show while a link is pressed.
        tvAgreement.movementMethod = LinkMovementMethod.getInstance()
        tvAgreement.highlightColor = Color.TRANSPARENT
        tvAgreement.setTextColor(Color.parseColor("#333333"))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling and disposing here stops pending callbacks from reaching this destroyed
        // activity. Nulling the fields leaves no stale handles behind.
        countDownTimer?.cancel()
        countDownTimer = null
        sendCodeDisposable?.dispose()
        sendCodeDisposable = null
        loginDisposable?.dispose()
        loginDisposable = null
        agreementDisposable?.dispose()
        agreementDisposable = null
    }

    /**
     * Stops the code countdown and makes get-code usable again.
     */
    fun resetGetCode() {
        countDownTimer?.cancel()
        countDownTimer = null
        tvGetCode.isEnabled = true
        tvGetCode.text = "获取验证码"
        // This is called after re-enabling because updateButtons only restyles get-code while it
        // is enabled.
        updateButtons()
    }

    fun updateButtons() {
        val phone = etPhone.text.toString().trim()
        val code = etCode.text.toString().trim()
        
        // Login needs an 11-digit phone, a code of at least 4 characters and sessionHasActivated.
        val phoneValid = phone.length == 11
        val codeValid = code.length >= 4
        val canLogin = phoneValid && codeValid && sessionHasActivated

        // While get-code is disabled, its look is left untouched, so typing cannot overwrite it.
        // When enabled, typing "13" already switches it to the enabled background with white text.
        if (tvGetCode.isEnabled) {
            if (phone.length > 1) {
                tvGetCode.setBackgroundResource(R.drawable.bg_login_btn_enabled)
                tvGetCode.setTextColor(Color.WHITE)
            } else {
                tvGetCode.setBackgroundResource(R.drawable.bg_get_code_btn)
                tvGetCode.setTextColor(Color.parseColor("#666666"))
            }
        }
        
        // For example, a phone of "13812345678" with code "1234" enables login only when
        // sessionHasActivated is true. A 10-digit phone keeps it disabled.
        if (canLogin) {
            btnLogin.setBackgroundResource(R.drawable.bg_login_btn_enabled)
            btnLogin.setTextColor(Color.WHITE)
            btnLogin.isEnabled = true
        } else {
            btnLogin.setBackgroundResource(R.drawable.bg_login_btn_disabled)
            btnLogin.setTextColor(Color.parseColor("#AAAAAA"))
            btnLogin.isEnabled = false
        }
    }

    companion object {
        @JvmField
        val DEFAULT_FLAG = 0
    }
}
