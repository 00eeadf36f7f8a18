/*
 * Handles clicks for three actions chosen by action, with untyped constructor arguments that each
 * branch casts to what it needs; a mismatched argument throws ClassCastException at click time.
 * Copy and delete close the entry's swipe and hand the entry to the adapter's matching callback.
 * Any other action dismisses the dialog and starts an account delete request through the API.
 */
package app.ui.adapter

import android.app.Dialog
import android.view.View
import com.elvoza.puddingvoice.bean.HistoryBean
import com.elvoza.puddingvoice.ui.activity.DeleteAccountActivity
import com.elvoza.puddingvoice.ui.activity.DialogConfirmCallback
import com.elvoza.puddingvoice.ui.activity.DispatchConsumer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref
import app.network.ApiHelper
import app.network.CallbackDispatcher

class ItemActionClickListener(
    private val state: Any,      // HistoryEntryViewHolder or BooleanRef
    private val context: Any,    // Adapter or Dialog
    private val data: Any,       // HistoryBean.Entry or Activity
    private val action: Int      // 0=copy, 1=delete, else=delete account
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> { // copy
                val holder = state as HistoryEntryViewHolder
                val entry = data as HistoryBean.Entry
                holder.resetSwipe()
                (context as HistoryAdapter).onCopyListener.invoke(entry)
            }
            1 -> { // delete
                val holder = state as HistoryEntryViewHolder
                val entry = data as HistoryBean.Entry
                holder.resetSwipe()
                (context as HistoryAdapter).onDeleteListener.invoke(entry)
            }
            else -> { // delete account
                val DELETE_FLAG = state as Ref.BooleanRef
                val dialog = context as Dialog
                val deleteAccountActivity = data as DeleteAccountActivity
                // Nothing happens unless the flag is set when the click arrives; the Ref is
                // shared, so its current value is read, not the value at construction.
                if (DELETE_FLAG.element) {
                    dialog.dismiss()
                    // Any earlier request still held by the activity is disposed before the new
                    // one is stored, so the activity keeps only one subscription.
                    deleteAccountActivity.disposable?.dispose()
                    // The request runs on the IO scheduler, and its result or error is delivered
                    // on the main thread to the two DispatchConsumer objects.
                    deleteAccountActivity.disposable = ApiHelper.api
                        .accountDelete()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            DispatchConsumer(3, DialogConfirmCallback(deleteAccountActivity, 1)),
                            DispatchConsumer(2, CallbackDispatcher(3))
                        )
                }
            }
        }
    }
}
