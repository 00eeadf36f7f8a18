package com.elvoza.puddingvoice.bean

import com.google.gson.annotations.SerializedName

/**
 * 创建订单的结果。
 */
data class TradeCreateBean(
    @SerializedName("trade_id") val tradeId: String = "",
    @SerializedName("plan_id") val planId: String = "",
    val name: String = "",
    val price: String = "",
    val amount: String = "",
    @SerializedName("pay_type") val payType: Int = 0,
    @SerializedName("plan_renewal_status") val planRenewalStatus: Int = 0,
    @SerializedName("pay_params") val payParams: String = ""
)
