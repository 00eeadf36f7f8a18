package com.elvoza.puddingvoice.ui.activity

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.ApiRequest
import app.ui.adapter.FeatureAdapter
import app.ui.adapter.FeatureItem
import app.ui.shared.ToastUtil
import com.elvoza.puddingvoice.R
import com.elvoza.puddingvoice.bean.PrivilegeBean
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Free versus VIP comparison: one row per privilege from v1/user/privileges, in sort order.
 */
class PrivilegeCompareActivity : BaseActivity() {
    private val features = ArrayList<FeatureItem>()
    private val featureAdapter = FeatureAdapter(features)
    private var loadDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privilege_compare)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.privilege_compare_title)
        val list = findViewById<RecyclerView>(R.id.recycler_view)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = featureAdapter

        loadDisposable = Observable.create(ApiRequest(4))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                val privileges = response.data as? List<PrivilegeBean>
                if (response.code == 0 && privileges != null) {
                    features.clear()
                    privileges.sortedBy { it.sortWeight }.mapTo(features) { p ->
                        FeatureItem(p.featureName, p.free?.desc ?: "--", p.vip?.desc ?: "--")
                    }
                    featureAdapter.notifyDataSetChanged()
                } else {
                    ToastUtil.showToast(0, response.msg ?: getString(R.string.network_error_retry))
                }
            }, {
                ToastUtil.showToast(0, getString(R.string.network_error_retry))
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        loadDisposable?.dispose()
        loadDisposable = null
    }
}
