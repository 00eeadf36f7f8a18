/*
 * Renders the account screen at once from the stored user and wires its menu clicks. On each
 * resume it reloads the user from the database. When logged in with a saved phone number, it also
 * refreshes that user from the server. The server response is written to the database on an io
 * thread and then triggers loadLocalUser, so the views are repainted only from the database, by
 * AccountUiHandler writing to the public view fields.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ui.adapter.ClickHandler
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.constant.ModuleConfig
import com.tencent.mmkv.MMKV
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.network.ApiHelper
import app.network.CallbackDispatcher
import app.network.ConsumerDispatcher
import app.storage.ComponentBridge

class AccountFragment : Fragment() {

    /**
     * Written by AccountUiHandler through safe calls; nulled in onDestroyView, so late results
     * become no-ops.
     */
    var phoneText: TextView? = null
    var planText: TextView? = null
    var proCard: View? = null
    var inviteCodeText: TextView? = null
    /**
     * Holds the local user load from loadLocalUser, despite its name; it is disposed before each
     * new load so only the latest result paints the views.
     */
    private var inviteCodeDisposable: Disposable? = null
    private var refreshDisposable: Disposable? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_account, container, false)

        phoneText = view.findViewById(R.id.tv_phone)
        planText = view.findViewById(R.id.tv_plan)
        proCard = view.findViewById(R.id.card_pro)
        inviteCodeText = view.findViewById(R.id.tv_invite_code_desc)

        // 初始 UI：根据本地用户数据即时渲染
        val initUser = if (ModuleConfig.isLoggedIn()) {
            com.elvoza.puddingvoice.db.AppDatabase.currentUser(requireContext())
        } else null
        // A userType of zero or more gets the crown badge and its plan text; a stored user with a
        // negative type falls to the free branch below.
        if (initUser != null && initUser.userType >= 0) {
            view.findViewById<ImageView>(R.id.iv_account_vip_badge)?.apply {
                setImageResource(R.drawable.ic_vip_crown)
                visibility = View.VISIBLE
            }
            phoneText?.text = initUser.userName ?: ""
            planText?.text = initUser.userTypeDesc1
        } else if (initUser != null) {
            if (!initUser.endTime.isNullOrEmpty()) {
                view.findViewById<ImageView>(R.id.iv_account_vip_badge)?.apply {
                    setImageResource(R.drawable.ic_vip_crown_expired)
                    visibility = View.GONE
                }
            }
            proCard?.visibility = View.VISIBLE
            phoneText?.text = initUser.userName ?: ""
            planText?.text = "Free"
        } else {
            proCard?.visibility = View.VISIBLE
            phoneText?.text = getString(R.string.account_not_logged_in)
            planText?.text = "Free"
        }

        val comingSoonMsg = getString(R.string.feature_coming_soon)

        // 升级卡片 / 升级按钮
        for (id in intArrayOf(R.id.card_pro, R.id.btn_upgrade)) {
            view.findViewById<View>(id)?.setOnClickListener(MenuClickListener(this, 1))
        }

        // 帮助 / 版本
        for (id in intArrayOf(R.id.item_help, R.id.item_version)) {
            view.findViewById<View>(id)?.setOnClickListener(ClickHandler(5, comingSoonMsg))
        }

        view.findViewById<View>(R.id.card_user)?.setOnClickListener(MenuClickListener(this, 2))
        view.findViewById<View>(R.id.item_settings)?.setOnClickListener(MenuClickListener(this, 3))
        view.findViewById<View>(R.id.item_about)?.setOnClickListener(MenuClickListener(this, 4))
        view.findViewById<View>(R.id.item_feedback)?.setOnClickListener(MenuClickListener(this, 5))

        // 邀请好友
        view.findViewById<View>(R.id.item_invite_friend)?.setOnClickListener(MenuClickListener(this, 0))
        // 隐藏输入邀请码入口
        view.findViewById<View>(R.id.item_enter_invite_code)?.visibility = View.GONE

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Disposing both chains stops late results from reaching views that are being released.
        inviteCodeDisposable?.dispose()
        inviteCodeDisposable = null
        refreshDisposable?.dispose()
        refreshDisposable = null
        phoneText = null; planText = null; inviteCodeText = null; proCard = null
    }

    override fun onResume() {
        super.onResume()
        // 登录状态下后台刷新用户数据，静默更新数据库
        if (ModuleConfig.isLoggedIn()) {
            // A missing key gives the empty default and a null result is mapped to empty, so
            // either case skips the refresh.
            val phone = (ComponentBridge.sharedStore.target as MMKV).decodeString(ModuleConfig.PHONE_NUMBER_KEY, "") ?: ""
            if (phone.isNotEmpty()) {
                refreshDisposable?.dispose()
                // Observed on io because the success handler writes to the database and posts the
                // reload to the main thread itself.
                refreshDisposable = ApiHelper.createKindRequest(86, phone)
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(
                        ConsumerDispatcher(AccountUiHandler(this, 0), 1),
                        ConsumerDispatcher(CallbackDispatcher(14), 0)
                    )
            }
        }
        // Runs even while logged out, so the screen shows stored data before the server refresh
        // answers.
        loadLocalUser()
    }

    fun loadLocalUser() {
        val ctx = context ?: return
        inviteCodeDisposable?.dispose()
        // Branch 0 returns the stored UserEntity or null; RxJava 2 delivers a null from
        // fromCallable as an error, so a missing user reaches the second subscriber, which shows
        // the logged-out look.
        inviteCodeDisposable = Observable.fromCallable(UserLoadCallable(ctx, 0))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ConsumerDispatcher(AccountUiHandler(this, 1), 2), ConsumerDispatcher(AccountUiHandler(this, 2), 3))
    }
}
