/*
 * Routes one click to a handler chosen by an integer action code that is fixed when the listener
 * is built, casting the untyped target to whatever that code expects. Each instance binds one code
 * to one target, so the same class serves text fields, a popup menu, dialogs, toasts, two fragment
 * callbacks and a record-audio permission flow. A target of the wrong type for its code fails with
 * a ClassCastException when the click happens, not when the listener is built. Any code without
 * its own branch falls through to the DialogManager cast.
 */
package app.ui.adapter

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.PopupMenu
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.data.DialogManager
import app.ui.shared.ToastUtil
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.ui.fragment.HistoryFragment
import com.elvoza.puddingvoice.ui.fragment.HistoryMenuItemClickListener
import com.elvoza.puddingvoice.ui.fragment.PermissionFragment

internal const val ACTION_EDIT_CLEAR = 2

internal const val ACTION_EDIT_PASSWORD = 4

internal const val ACTION_EDIT_END_ICON = 3

internal const val ACTION_MISC_DIALOG_DISMISS = 10

internal const val ACTION_MISC_TOAST = 5

internal const val ACTION_MISC_PERMISSION = 7

internal const val ACTION_SETTINGS_REPORT = 0

internal const val ACTION_OPTIONAL_CALLBACK = 1

internal const val ACTION_ACTIVITY_MENU = 6

internal const val ACTION_ACTIVITY_BACK = 8

internal const val ACTION_ACTIVITY_SCROLL_TOP = 9

/**
 * 通用点击事件分发器 — 根据 [action] 类型调用 [target] 的相应处理。
 *
 * ## [action] 类型码
 *
 * | 值 | 类型 | 处理 |
 * |:---|:---|:---|
 * | [ACTION_SETTINGS_REPORT] | [ReportSwitch] | `callback()` |
 * | [ACTION_OPTIONAL_CALLBACK] | [CallbackOwner] | `onAction?.invoke()` |
 * | [ACTION_EDIT_CLEAR] | textfield `c_2` | 清空输入框文本 |
 * | [ACTION_EDIT_END_ICON] | textfield `i_2` | `t()` |
 * | [ACTION_EDIT_PASSWORD] | textfield `t_2` | 切换密码明文/密文 |
 * | [ACTION_MISC_TOAST] | [String] | `ToastUtil.show(0, message)` |
 * | [ACTION_ACTIVITY_MENU] | [HistoryFragment] | 弹出 `PopupMenu` |
 * | [ACTION_MISC_PERMISSION] | [PermissionFragment] | 录音权限申请 / 打开应用设置 |
 * | [ACTION_ACTIVITY_BACK] | 收银台 `CashierOrderProcessFragment` | `onConfirmClick(view)` |
 * | [ACTION_ACTIVITY_SCROLL_TOP] | 收银台 `CashierPayFragment` | `scrollToTop(view)` |
 * | [ACTION_MISC_DIALOG_DISMISS] | appcompat `h` | `dismiss()` |
 * | 其他 | [DialogManager] | `dialog?.dismiss()` |
 */
class ClickHandler(
    private val action: Int,
    private val target: Any
) : View.OnClickListener {

    /**
     * Only the popup menu anchor and the two fragment callbacks use v; the other branches ignore
     * it.
     */
    override fun onClick(v: View?) {
        when (action) {
            ACTION_EDIT_CLEAR -> {
                val d = target as com.google.android.material.textfield.TextInputLayout
                d.editText?.let { et ->
                    et.text?.clear()
                    // Refreshes the end icon after clearing so its drawable state follows the
                    // now-empty text.
                    d.refreshEndIconDrawableState()
                }
            }
            ACTION_EDIT_PASSWORD -> {
                val d = target as com.google.android.material.textfield.TextInputLayout
                d.editText?.let { et ->
                    val pos = et.selectionEnd
                    // A masked field becomes plain text through a null method, and any other state
                    // becomes masked, so each click flips between the two.
                    if (et.transformationMethod is PasswordTransformationMethod) {
                        et.transformationMethod = null
                    } else {
                        et.transformationMethod = PasswordTransformationMethod.getInstance()
                    }
                    if (pos >= 0) et.setSelection(pos)
                    d.refreshEndIconDrawableState()
                }
            }
            ACTION_EDIT_END_ICON -> {
                (target as com.google.android.material.textfield.TextInputLayout).refreshEndIconDrawableState()
            }
            ACTION_ACTIVITY_MENU -> {
                val f = target as HistoryFragment
                // A detached fragment has no context, and the popup needs one, so the click does
                // nothing.
                val ctx = f.context ?: return
                val menu = PopupMenu(ctx, v!!)
                // Adds a single item whose group, id and order are all 0;
                // HistoryMenuItemClickListener is given the fragment so it can act on the
                // selection.
                menu.menu.add(0, 0, 0, f.getString(R.string.history_delete_all_menu))
                menu.setOnMenuItemClickListener(HistoryMenuItemClickListener(f))
                menu.show()
            }
            ACTION_MISC_TOAST -> {
                ToastUtil.show(0, target as String)
            }
            ACTION_MISC_DIALOG_DISMISS -> {
                (target as androidx.appcompat.app.AlertDialog).dismiss()
            }
            ACTION_SETTINGS_REPORT -> {
                (target as ReportSwitch).callback()
            }
            ACTION_OPTIONAL_CALLBACK -> {
                (target as CallbackOwner).onAction?.invoke()
            }
            ACTION_ACTIVITY_BACK -> {
                (target as com.vivo.wallet.pay.plugin.ui.fragment.CashierOrderProcessFragment).onConfirmClick(v)
            }
            ACTION_ACTIVITY_SCROLL_TOP -> {
                (target as com.vivo.wallet.pay.plugin.ui.fragment.CashierPayFragment).scrollToTop(v)
            }
            ACTION_MISC_PERMISSION -> {
                val f = target as PermissionFragment
                // The permission flow needs both the context and the activity; if either is
                // missing, the click is a no-op.
                val ctx = f.context ?: return
                val act = f.activity ?: return
                // If the permission is already granted, no prompt is shown and the fragment's
                // post-grant navigation runs directly.
                if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.RECORD_AUDIO) ==
                    PackageManager.PERMISSION_GRANTED
                ) {
                    f.navigateAfterGrant()
                } else {
                    // Settings are opened only when no rationale should be shown and the stored
                    // "record_audio_requested" flag is true. On a first request the rationale
                    // check is also false, so the flag is what keeps a first-time user on the
                    // normal request path.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.RECORD_AUDIO) &&
                        f.context?.getSharedPreferences("permission_prefs", Context.MODE_PRIVATE)
                            ?.getBoolean("record_audio_requested", false) == true
                    ) {
                        // Marks the fragment before it leaves for the system screen; the toast
                        // then tells the user to enable the permission there.
                        f.pendingPermissionCheck = true
                        ToastUtil.show(0, f.getString(R.string.permission_open_settings))
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
                            // A "package" URI built from this app's package name opens the app's
                            // details page.
                            data = Uri.fromParts("package", ctx.packageName, null)
                        }
                        f.startActivity(intent)
                        // Returns here so the permission launcher is not also started after
                        // settings open.
                        return
                    }
                    // In every other not-granted case, the fragment's permission launcher asks for
                    // RECORD_AUDIO.
                    f.permissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
            }
            else -> {
                (target as DialogManager).dialog?.dismiss()
            }
        }
    }
}
