package com.elvoza.puddingvoice.utils

import android.app.Activity
import callback.ActionCallback
import com.elvoza.puddingvoice.bean.RspMsg
import com.elvoza.puddingvoice.bean.TradeCreateBean
import com.google.gson.JsonParser
import com.vivo.wallet.pay.plugin.VivoPayTask
import com.vivo.wallet.pay.plugin.model.PayResultCodeInfo
import com.vivo.wallet.pay.plugin.model.PrePayRequest
import com.vivo.wallet.pay.plugin.util.ErrorPayPluginException

/**
 * The trade_create result: a created trade's pay parameters become a PrePayRequest for the pay
 * plugin, a renewal plan signing and paying (preSignPay), any other plan paying once (prePay). A
 * failed order, or a request the plugin refuses, is reported to the callback as result 20001.
 */
class PrePayResponseHandler(
    private val activity: Activity,
    private val callback: ActionCallback
) : ActionCallback {

    override fun invoke(obj: Any?): Any? {
        val response = obj as? RspMsg<*>
        if (response == null || response.code != 0 || response.data == null) {
            val msg = response?.msg ?: (obj as? Throwable)?.message ?: ""
            callback.invoke(PayResultCodeInfo(20001, msg, ""))
            return Unit
        }
        val gson = JsonHelper.gson
        val trade = gson.fromJson(gson.toJson(response.data), TradeCreateBean::class.java)
        val params = JsonParser.parseString(trade.payParams).asJsonObject
        val request = PrePayRequest()
        request.setPackageName(activity.packageName)
        request.setVersion(params.get("version").asString)
        request.setAppId(params.get("appId").asString)
        request.setMethod(params.get("method").asString)
        request.setTimestamp(params.get("timestamp").asString)
        request.setSign(params.get("sign").asString)
        request.setSignType(params.get("signType").asString)
        request.setBizContent(params.get("bizContent").asString)
        request.setPayWayCode(params.get("payWayCode").asString)
        val result = VivoPayTask.PayResult { info -> callback.invoke(info) }
        try {
            if (trade.planRenewalStatus == 1) {
                VivoPayTask.getInstance().preSignPay(activity, request, result)
            } else {
                VivoPayTask.getInstance().prePay(activity, request, result)
            }
        } catch (e: ErrorPayPluginException) {
            callback.invoke(PayResultCodeInfo(20001, e.message, ""))
        }
        return Unit
    }
}
