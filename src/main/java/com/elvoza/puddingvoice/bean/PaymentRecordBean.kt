package com.elvoza.puddingvoice.bean

import com.google.gson.annotations.SerializedName

/** 充值记录 */
data class PaymentRecordBean(
    @SerializedName("trade_id")
    val tradeId: String = "",
    val name: String = "",
    val amount: String = "",
    val currency: String = "CNY",
    @SerializedName("pay_time")
    val payTime: String = "",
)
