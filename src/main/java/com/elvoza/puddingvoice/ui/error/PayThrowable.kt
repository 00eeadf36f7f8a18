/*
 * An error that carries a message, an optional cause and a numeric code, built either from a
 * reply's msg and code or from a code alone.
 */
package com.elvoza.puddingvoice.ui.error

import com.elvoza.puddingvoice.bean.RspMsg

/**
 * description: 支付信息回调错误
 */
open class PayThrowable(override var message: String, override val cause: Throwable?) :
    Throwable(message, cause) {

    var code: Int = -1

    constructor(rspMsg: RspMsg<*>) : this(rspMsg.msg, null) {
        code = rspMsg.code
    }

    constructor(code: Int, message: String = "") : this(message, null) {
        this.code = code
    }
}
