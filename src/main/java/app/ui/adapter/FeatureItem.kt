package app.ui.adapter

/**
 * 特权功能项。
 *
 * 保存会员特权信息，包括免费用户能力描述与 VIP 用户能力描述。
 *
 * @property text     功能文字说明
 * @property freeDesc 免费用户能力描述
 * @property vipDesc  VIP 用户能力描述
 * @property enabled  功能是否启用
 */
data class FeatureItem(val text: String, val freeDesc: String, val vipDesc: String, val enabled: Boolean = true)
