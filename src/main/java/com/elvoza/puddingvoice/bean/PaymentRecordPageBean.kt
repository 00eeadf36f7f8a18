package com.elvoza.puddingvoice.bean

/**
 * 充值记录分页
 */
data class PaymentRecordPageBean(
    /** 总记录数 */
    val total: Int = 0,
    /** 当前页记录列表 */
    val data: List<PaymentRecordBean> = emptyList()
)
