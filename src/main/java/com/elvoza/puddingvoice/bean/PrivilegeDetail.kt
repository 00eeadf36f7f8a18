package com.elvoza.puddingvoice.bean

import com.google.gson.annotations.SerializedName

/**
 * 某档位（free | vip）的权限详情。
 */
data class PrivilegeDetail(
    @SerializedName("limit_type") val limitType: Int = 0,
    @SerializedName("limit_value") val limitValue: Int = 0,
    @SerializedName("limit_period") val limitPeriod: Int = 0,
    @SerializedName("extra_json") val extraJson: String = "",
    val desc: String = ""
)
