package com.elvoza.puddingvoice.bean

import com.google.gson.annotations.SerializedName

/**
 * 安全令牌。
 */
data class SecurityTokenBean(
    @SerializedName("security_token") val securityToken: String = ""
)
