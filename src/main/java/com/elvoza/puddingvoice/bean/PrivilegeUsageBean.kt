package com.elvoza.puddingvoice.bean

import com.google.gson.annotations.SerializedName

/**
 * 功能用量信息。
 */
data class PrivilegeUsageBean(
    @SerializedName("feature_key") val featureKey: String = "",
    @SerializedName("feature_name") val featureName: String = "",
    @SerializedName("limit_type") val limitType: Int = 0,
    @SerializedName("limit_value") val limitValue: Int = 0,
    @SerializedName("limit_period") val limitPeriod: Int = 0,
    val used: Int = 0,
    val remaining: Int = 0,
    @SerializedName("period_key") val periodKey: String = "",
    val desc: String = ""
)
