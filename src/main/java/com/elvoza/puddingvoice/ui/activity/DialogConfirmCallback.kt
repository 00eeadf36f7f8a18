/*
 * Handles confirmations and results for four screens, chosen by the action number given at
 * construction: 0 logs out from account settings, 1 handles the account-deletion response, 2
 * removes a feedback image, and any other value closes the app from the user agreement screen.
 * Each branch casts the activity and the argument to the types its case expects, so the action
 * number must match the activity passed in.
 */
package com.elvoza.puddingvoice.ui.activity

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import app.data.CommonDialog
import app.storage.ComponentBridge
import app.ui.shared.ToastUtil
import callback.ActionCallback
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.constant.ModuleConfig

class DialogConfirmCallback(
    private val activity: AppCompatActivity,
    private val action: Int
) : ActionCallback {

    override fun invoke(p1: Any): Any {
        return when (action) {
            0 -> {
                val settings = activity as AccountSettingsActivity
                val dialog = p1 as CommonDialog
                dialog.dismiss()
                // The logout version is bumped, then the access token, refresh token and phone
                // number are overwritten with empty strings instead of being removed; branch 1
                // repeats the same sequence.
                ModuleConfig.incrementLogoutVersion()
                val storage = ComponentBridge.sharedStore
                storage.putString(ModuleConfig.ACCESS_TOKEN_KEY, "")
                storage.putString(ModuleConfig.REFRESH_TOKEN_KEY, "")
                storage.putString(ModuleConfig.PHONE_NUMBER_KEY, "")
                // The task with code 0 runs on its own thread and is not waited for, so the toast
                // and the switch to login happen at once.
                val cleanTask = Thread(ActivityTaskRunnable(settings, 0))
                cleanTask.start()
                ToastUtil.showToast(0, settings.getString(R.string.logout_success))
                val intent = Intent(settings, LoginActivity::class.java)
                // NEW_TASK with CLEAR_TASK removes every activity in the current task, so going
                // back from the login screen cannot return to signed-in screens.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                settings.startActivity(intent)
                settings.finish()
            }
            1 -> {
                val deleteActivity = activity as DeleteAccountActivity
                val response = p1 as RspMsg<*>
                when (response.code) {
                    // Only code 0 counts as success; any other code shows the server message, or a
                    // fallback when msg is null, and leaves the user on this page.
                    0 -> {
                        ToastUtil.showToast(0, "账号已注销")
                        ModuleConfig.incrementLogoutVersion()
                        val storage = ComponentBridge.sharedStore
                        storage.putString(ModuleConfig.ACCESS_TOKEN_KEY, "")
                        storage.putString(ModuleConfig.REFRESH_TOKEN_KEY, "")
                        storage.putString(ModuleConfig.PHONE_NUMBER_KEY, "")
                        // With no current user, an empty uid is handed to the background task.
                        val user = com.elvoza.puddingvoice.db.AppDatabase.currentUser(deleteActivity)
                        Thread(
                            androidx.appcompat.app.o_2(deleteActivity, 7, user?.uid ?: "")
                        ).start()
                        val intent = Intent(deleteActivity, LoginActivity::class.java)
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        deleteActivity.startActivity(intent)
                        deleteActivity.finish()
                    }
                    else -> {
                        ToastUtil.showToast(0, response.msg ?: "注销失败，请稍后重试")
                    }
                }
                Unit
            }
            2 -> {
                val feedback = activity as FeedbackActivity
                val position = p1 as Int
                val images = feedback.imageAdapter.images
                // A position outside the list, such as -1 or one equal to the size, is ignored
                // instead of throwing.
                if (position in 0 until images.size) {
                    images.removeAt(position)
                    feedback.imageAdapter.notifyDataSetChanged()
                }
                Unit
            }
            else -> {
                val agreementActivity = activity as UserAgreementActivity
                val dialog = p1 as CommonDialog
                dialog.dismiss()
                // finishAffinity closes this task's activities before System.exit ends the
                // process.
                agreementActivity.finishAffinity()
                System.exit(0)
            }
        }
    }
}
