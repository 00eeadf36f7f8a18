package app.ui.adapter

/**
 * 价格/套餐档位项。
 *
 * @property id       档位唯一标识
 * @property name     档位名称
 * @property price    售价
 * @property unit     计价单位
 * @property discount 折扣说明
 * @property desc     档位描述文字
 * @property badge    角标文字
 * @property isAutoRenew 是否自动续费
 */
data class PlanItem(
    val id: Int,
    val name: String,
    val price: String,
    val unit: String,
    val discount: String?,
    val desc: String,
    val badge: String?,
    val isAutoRenew: Boolean
)
