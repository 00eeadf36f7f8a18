/*
 * Shows the account-deletion screen in one of two states, chosen from the current user. A
 * renewalStatus of 1 shows the cannot-delete layout; any other value shows the can-delete layout.
 * With no user, the screen shows a toast and closes at once. showConfirmDialog builds a
 * slide-to-confirm dialog whose slider and confirm button share one completion flag. maskPhone
 * hides the middle of the phone number in both texts.
 */
package com.elvoza.puddingvoice.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.TextView
import app.ui.adapter.ItemActionClickListener
import app.ui.shared.ToastUtil
import com.elvoza.puddingvoice.R
import io.reactivex.disposables.Disposable
import kotlin.jvm.internal.Ref

class DeleteAccountActivity : BaseActivity() {

    lateinit var layoutCannotDelete: View
    lateinit var layoutCanDelete: View
    lateinit var tvCannotReason: TextView
    lateinit var tvGoCancelRenew: TextView
    lateinit var btnCancel: TextView
    lateinit var btnDelete: TextView
    var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_delete_account)
        setToolbarTitle("注销账号")

        layoutCannotDelete = findViewById(R.id.layout_cannot_delete)
        layoutCanDelete = findViewById(R.id.layout_can_delete)
        tvCannotReason = findViewById(R.id.tv_cannot_reason)
        tvGoCancelRenew = findViewById(R.id.tv_go_cancel_renew)
        btnCancel = findViewById(R.id.btn_cancel)
        btnDelete = findViewById(R.id.btn_delete)

        // Both branches below that keep the screen open replace btnDelete's listener, with index 4
        // or 3.
        btnCancel.setOnClickListener(DeleteAccountClickListener(this, 0))
        btnDelete.setOnClickListener(DeleteAccountClickListener(this, 1))
        tvGoCancelRenew.setOnClickListener(DeleteAccountClickListener(this, 2))

        val user = com.elvoza.puddingvoice.db.AppDatabase.currentUser(this)
        // finish() does not stop onCreate, so the return keeps the rest from running without a
        // user.
        if (user == null) {
            ToastUtil.show(0, "请先登录")
            finish()
            return
        } else if (user.renewalStatus == 1) {
            // 不可注销
            val phone = user.userPhone ?: ""
            layoutCannotDelete.visibility = View.VISIBLE
            layoutCanDelete.visibility = View.GONE
            btnDelete.text = "确定"
            btnDelete.setOnClickListener(DeleteAccountClickListener(this, 4))
            tvCannotReason.text = "您的账号" + maskPhone(phone) + "还有以下原因，也无法注销该账号："
        } else {
            // 可以注销
            layoutCannotDelete.visibility = View.GONE
            layoutCanDelete.visibility = View.VISIBLE
            btnDelete.text = "注销账号"
            btnDelete.setOnClickListener(DeleteAccountClickListener(this, 3))
            // The current user is read again here, and a null result falls back to an empty phone.
            val user = com.elvoza.puddingvoice.db.AppDatabase.currentUser(this)
            val phone = user?.userPhone ?: ""
            val maskedPhone = maskPhone(phone)
            findViewById<TextView>(R.id.tv_delete_desc).text = "即将注销$maskedPhone，注销后，您将无法再次使用本账号，也无法找回当前账号的任何信息，包含但不限于："
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        disposable = null
    }

    fun showConfirmDialog() {
        val dialog = Dialog(this, R.style.Theme_Dialog_Transparent)
        val view = layoutInflater.inflate(R.layout.dialog_delete_account_confirm, null)
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val window = dialog.window
        // Full width and centred, with a transparent window background so that only the inflated
        // layout's own drawing shows.
        window?.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        val btnCancel = view.findViewById<TextView>(R.id.btn_dialog_cancel)
        val btnDelete = view.findViewById<TextView>(R.id.btn_dialog_confirm)
        val seekBarSlide = view.findViewById<android.widget.SeekBar>(R.id.sb_progress)
        val layoutSlide = view.findViewById<android.widget.LinearLayout>(R.id.ll_slide_finish)
        val animationView = view.findViewById<com.airbnb.lottie.LottieAnimationView>(R.id.animation_view)
        val tvSlideTips = view.findViewById<TextView>(R.id.tv_slide_finish)
        val tvSlideProgress = view.findViewById<TextView>(R.id.tv_slide_tips)

        // One mutable flag, false by default, is given to both SeekBarListener and the confirm
        // button's listener, so a value one sets is seen by the other.
        val isSlideFinished = Ref.BooleanRef()

        btnCancel.setOnClickListener(BackClickListener(1, dialog))

        btnDelete.setOnClickListener(ItemActionClickListener(isSlideFinished, dialog, this, 2))

        seekBarSlide.setOnSeekBarChangeListener(SeekBarListener(isSlideFinished, tvSlideProgress, layoutSlide, animationView, btnDelete))

        dialog.show()
    }

    companion object {
        @JvmField
        val NO_FLAG2 = 0

        @JvmStatic
        fun maskPhone(phone: String) = if (phone.length >= 7) {
            phone.substring(0, 3) + "****" + phone.substring(phone.length - 4)
        } else phone
    }
}
