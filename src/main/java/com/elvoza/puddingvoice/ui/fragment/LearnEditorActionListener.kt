/*
 * Handles IME editor actions for two uses, picked by key. With key 0, value is a LearnFragment,
 * and a send action on a non-empty keyword finishes the guide. With any other key, value is a
 * TextView that a done action turns into a click.
 */
package com.elvoza.puddingvoice.ui.fragment

import android.view.KeyEvent
import android.widget.TextView
import androidx.profileinstaller.b_2
import androidx.room.s_2
import com.elvoza.puddingvoice.MainActivity
import com.elvoza.puddingvoice.R
import com.tencent.mmkv.MMKV
import app.storage.ComponentBridge

class LearnEditorActionListener(
    val key: Int,
    val value: Any
) : TextView.OnEditorActionListener {
    override fun onEditorAction(textView: TextView?, actionId: Int, keyEvent: KeyEvent?): Boolean {
        when (key) {
            0 -> {
                val learnFragment = value as LearnFragment
                var handled = false
                // actionId 4 is EditorInfo.IME_ACTION_SEND; the event counts as handled even when
                // no listener is set.
                if (actionId == 4 && learnFragment.keywordInput.text.isNotEmpty()) {
                    val listener = learnFragment.listener
                    if (listener != null) {
                        val activity = listener as MainActivity
                        ComponentBridge.sharedStore.putBoolean("guide_completed", true)
                        // The reward flag is cleared before the dialog is built, so the dialog
                        // appears only once; without the flag the main tab opens directly.
                        if ((ComponentBridge.sharedStore.target as MMKV).decodeBool("is_new_user_reward", false)) {
                            ComponentBridge.sharedStore.putBoolean("is_new_user_reward", false)
                            val dialog = b_2(activity)
                            dialog.a = activity.getString(R.string.invite_reward_title)
                            dialog.d = activity.getString(R.string.invite_reward_message)
                            dialog.f = activity.getString(R.string.invite_reward_confirm)
                            dialog.e = ""
                            dialog.g = s_2(8, activity)
                            dialog.c()
                        } else {
                            activity.openMainTab()
                        }
                    }
                    handled = true
                }
                return handled
            }

            else -> {
                val editText = value as TextView
                // 6 is EditorInfo.IME_ACTION_DONE; other actions return false so the default
                // handling runs.
                if (actionId != 6) return false
                editText.performClick()
                return true
            }
        }
    }
}
