/*
 * Shows the user's payment records as a list. onCreate sets up a RecyclerView over the records
 * list and starts one load on an IO thread. Results come back on the main thread to two
 * DispatchConsumer callbacks: the first receives emitted values and the second receives an error.
 * updateEmptyState swaps between the empty layout and the list depending on whether records holds
 * anything. The load subscription is kept in loadDisposable so onDestroy can dispose it.
 */
package com.elvoza.puddingvoice.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.PaymentRecordBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import app.network.ApiHelper
import app.network.UserDataObservable

class PaymentRecordsActivity : BaseActivity() {

    lateinit var rvRecords: RecyclerView
    lateinit var layoutEmpty: View
    /**
     * This list is handed to the adapter in onCreate, and updateEmptyState reads it to choose
     * which view to show.
     */
    val records = ArrayList<PaymentRecordBean>()
    var recordsAdapter: PaymentRecordAdapter? = null
    var loadDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_records)

        findViewById<TextView>(R.id.tv_title).text = "订单记录"
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(BackClickListener(4, this))

        layoutEmpty = findViewById(R.id.layout_empty)
        rvRecords = findViewById(R.id.rv_payment_records)
        rvRecords.layoutManager = LinearLayoutManager(this)
        recordsAdapter = PaymentRecordAdapter(records, PaymentRecordsHandler(this, 2))
        rvRecords.adapter = recordsAdapter

        // Disposing any earlier subscription before replacing it keeps at most one load alive at a
        // time.
        loadDisposable?.dispose()
        loadDisposable = ApiHelper.api
            .let { _ ->
                Observable.create(UserDataObservable("zh", 0))
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                DispatchConsumer(11, PaymentRecordsHandler(this, 0)),
                DispatchConsumer(12, PaymentRecordsHandler(this, 1))
            )
    }

    override fun onDestroy() {
        super.onDestroy()
        loadDisposable?.dispose()
        loadDisposable = null
    }

    fun updateEmptyState() {
        // An empty list shows the empty layout and removes the list with GONE. Any record reverses
        // this.
        if (records.isEmpty()) {
            layoutEmpty.visibility = View.VISIBLE
            rvRecords.visibility = View.GONE
        } else {
            layoutEmpty.visibility = View.GONE
            rvRecords.visibility = View.VISIBLE
        }
    }

    companion object {
        /** Records asked for per page (the screen loads page 1 only). */
        const val DEFAULT_COUNT = 30
    }
}
