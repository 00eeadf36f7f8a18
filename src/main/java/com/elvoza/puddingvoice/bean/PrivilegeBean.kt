package com.elvoza.puddingvoice.bean

import com.google.gson.annotations.SerializedName

/**
 * 单个功能的权限详情（含 free 和 vip 各一份）。
 */
data class PrivilegeBean(
    @SerializedName("feature_key") val featureKey: String = "",
    @SerializedName("feature_name") val featureName: String = "",
    @SerializedName("sort_weight") val sortWeight: Int = 0,
    val free: PrivilegeDetail? = null,
    val vip: PrivilegeDetail? = null
)
