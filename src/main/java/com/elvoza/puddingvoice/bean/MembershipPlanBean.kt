package com.elvoza.puddingvoice.bean

import com.google.gson.annotations.SerializedName

/** 会员套餐 */
data class MembershipPlanBean(
    @SerializedName("plan_id")
    var planId: String = "",
    var name: String = "",
    var desc: String = "",
    /** 优惠说明 */
    @SerializedName("offer_desc")
    var offerDesc: String = "",
    @SerializedName("plan_type")
    var planType: Int = 0,
    /** 续费状态 */
    @SerializedName("plan_renewal_status")
    var planRenewalStatus: Int = 0,
    /** 套餐时长 */
    var validity: Int = 0,
    var price: String = "",
    /** 原价 */
    @SerializedName("org_price")
    var orgPrice: String = "",
    @SerializedName("ios_plan_id")
    var iosPlanId: String = "",
    @SerializedName("ios_discount_id")
    var iosDiscountId: String = "",
    @SerializedName("google_plan_id")
    var googlePlanId: String = "",
    @SerializedName("google_discount_id")
    var googleDiscountId: String = "",
    /** 优惠类型 */
    var dtype: Int = 0,
    /** 优惠限制 */
    var dlimit: Int = -1,
    /** 优惠值 */
    var dvalue: String = "",
    /** 优惠标签 */
    var dlabel: String = "",
    /** 富文本内容 */
    @SerializedName("rich_text")
    var richText: String = "",
    /** 富文本格式 */
    @SerializedName("rich_text_format")
    var richTextFormat: Int = 0,
    /** 支持的支付类型 */
    @SerializedName("supported_pay_type")
    var supportedPayType: String = "",
)
