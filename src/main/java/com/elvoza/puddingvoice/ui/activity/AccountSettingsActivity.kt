/*
 * Shows the account settings screen and loads the user's details again on every resume. The load
 * runs on the IO scheduler through AccountUserCallable and comes back on the main thread. A
 * success goes to DispatchConsumer 1 and an error to DispatchConsumer 0, and each wraps an
 * AccountInfoUpdater bound to the phone and status views. The single subscription field keeps at
 * most one load in flight, and onDestroy releases it.
 */
package com.elvoza.puddingvoice.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.elvoza.puddingvoice.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class AccountSettingsActivity : BaseActivity() {

    /**
     * Holds the current account load; it is replaced on each resume and cleared in onDestroy.
     */
    var subscription: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_account_settings)
        setToolbarTitle(getString(R.string.title_account_settings))

        val tvAccountStatus = findViewById<TextView>(R.id.tv_account_status)
        // Left blank until the account load in onResume fills it.
        tvAccountStatus.text = ""

        findViewById<View>(R.id.btn_account).setOnClickListener(
            ActivityClickListener(0)
        )
        // The remaining buttons share AccountSettingsClickListener and are told apart by index: 0
        // status, 1 subscription, 2 logout, 3 orders, 4 delete account.
        findViewById<View>(R.id.btn_account_status).setOnClickListener(
            AccountSettingsClickListener(0, this)
        )
        findViewById<View>(R.id.btn_subscription).setOnClickListener(
            AccountSettingsClickListener(1, this)
        )
        findViewById<View>(R.id.btn_logout).setOnClickListener(
            AccountSettingsClickListener(1 + 1, this)
        )
        findViewById<View>(R.id.btn_my_orders).setOnClickListener(
            AccountSettingsClickListener(2 + 1, this)
        )

        findViewById<View>(R.id.btn_delete_account).setOnClickListener(
            AccountSettingsClickListener(3 + 1, this)
        )
    }

    override fun onResume() {
        super.onResume()

        val tvPhone = findViewById<TextView>(R.id.tv_phone)
        val tvAccountStatus = findViewById<TextView>(R.id.tv_account_status)

        // Disposing the previous load first keeps two loads from racing to update the same views
        // after repeated resumes.
        subscription?.dispose()
        subscription = Observable
            .fromCallable(AccountUserCallable(this))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                DispatchConsumer(1, AccountInfoUpdater(this, tvPhone, tvAccountStatus, 0)),
                DispatchConsumer(0, AccountInfoUpdater(this, tvPhone, tvAccountStatus, 1))
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
        subscription = null
    }

    /**
     * Back and goBackOrFinish() both just finish this screen.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun goBackOrFinish() {
        finish()
    }

    companion object {
        @JvmField
        val UNSET_FLAG = 0
    }
}
