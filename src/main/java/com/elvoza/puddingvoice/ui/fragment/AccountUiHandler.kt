/*
 * Turns the results of AccountFragment's two Rx chains into database writes and view updates,
 * choosing its job by branch. Branch 0 handles the server refresh response, 1 paints a loaded
 * user, and any other value resets the screen to the logged-out look. Branch 0 ends by calling
 * loadLocalUser, which feeds branch 1, so server data reaches the views only through the database.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.view.View
import android.widget.ImageView
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.bean.User
import com.elvoza.puddingvoice.db.AppDatabase
import com.elvoza.puddingvoice.db.entity.UserEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import app.storage.ComponentBridge
import callback.ActionCallback

class AccountUiHandler(private val fragment: AccountFragment, private val branch: Int) : ActionCallback {
    override fun invoke(arg: Any?): Any? {
        when (branch) {
            0 -> (arg as RspMsg<*>).apply {
                if (code == 0 && data != null) {
                    // Skips the write when the fragment is detached, because getDatabase needs a
                    // Context; a non-zero code or null data is ignored entirely.
                    val ctx = fragment.context ?: return@apply
                    val user = data as User
                    AppDatabase.dbLock.getDatabase(ctx).userDao
                        .insertUser(UserEntity.fromBean(user))
                    val dbUid = user.uid
                    if (!dbUid.isNullOrEmpty()) {
                        // Copied only when non-empty, so an empty server uid never overwrites the
                        // saved one.
                        ComponentBridge.sharedStore.putString("uid", dbUid)
                    }
                    // In the refresh chain this runs on an io thread, so the reload is posted to
                    // the main thread where loadLocalUser subscribes.
                    AndroidSchedulers.mainThread().scheduleDirect { fragment.loadLocalUser() }
                }
            }

            1 -> {
                val user = (arg as UserEntity?)?.toBean()
                if (user != null) {
                    fragment.phoneText?.text = user.userName ?: ""
                    fragment.planText?.text = user.userTypeDesc1
                    // Example: userType 0 hides the card and shows the crown; userType -1 shows
                    // the card, hides the badge and swaps in the expired image only when endTime
                    // is set.
                    fragment.proCard?.visibility = if (user.userType >= 0) View.GONE else View.VISIBLE

                    // VIP 徽章
                    val badge =
                        fragment.view?.findViewById<ImageView>(R.id.iv_account_vip_badge)
                    if (user.userType >= 0) {
                        badge?.setImageResource(R.drawable.ic_vip_crown)
                        badge?.visibility = View.VISIBLE
                    } else {
                        badge?.visibility = View.GONE
                        if (!user.endTime.isNullOrEmpty()) {
                            badge?.setImageResource(R.drawable.ic_vip_crown_expired)
                        }
                    }

                    // 更新邀请码按钮文字
                    val hasCode = !user.icode.isNullOrEmpty()
                    fragment.inviteCodeText?.text = fragment.getString(
                        if (hasCode) R.string.invite_code_filled else R.string.invite_code_reward
                    )
                } else {
                    fragment.phoneText?.text = fragment.getString(R.string.account_not_logged_in)
                    fragment.planText?.text = "Free"
                    fragment.proCard?.visibility = View.VISIBLE
                }
            }

            else -> {
                fragment.phoneText?.text = fragment.getString(R.string.account_not_logged_in)
                fragment.planText?.text = "Free"
                fragment.proCard?.visibility = View.VISIBLE
            }
        }
        return null
    }
}
