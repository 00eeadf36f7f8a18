package com.elvoza.puddingvoice.ui.activity

import android.os.CountDownTimer
import android.widget.TextView

/**
 * The 60 s wait before a new SMS code may be asked for, on the get-code button of the login
 * screen ([kind] 0) or of the security check (1).
 */
class CodeCountdownTimer(private val activity: Any, private val kind: Int) : CountDownTimer(60_000L, 1_000L) {
    private val button: TextView
        get() = if (kind == 0) (activity as LoginActivity).tvGetCode else (activity as SecurityVerifyActivity).btnGetCode

    override fun onTick(millisUntilFinished: Long) {
        button.text = "${(millisUntilFinished + 999) / 1000}s后重新获取"
    }

    override fun onFinish() {
        if (kind == 0) {
            (activity as LoginActivity).resetGetCode()
        } else {
            button.isEnabled = true
            button.alpha = 1f
            button.text = "重新获取"
        }
    }
}
