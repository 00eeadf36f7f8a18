/*
 * Reads the "msg" text from a command in process and, in onFinish, shows it through the callback's
 * showWebErrorMsg.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.core.utils.JsonUtils;

import org.json.JSONObject;

public class WebErrorMsgCommand extends BaseReportCommand {
    private static final String msgKey = "msg";
    private String msg;

    public WebErrorMsgCommand(Context context, OnCommandExcuteCallback callback) {
        super(context, callback);
    }

    @Override
    public void process(JSONObject jo) {
        msg = JsonUtils.getString(jo, msgKey, "");
    }

    @Override
    public void onFinish() {
        // With no callback the message is dropped.
        if(callback != null){
            callback.showWebErrorMsg(msg);
        }
    }
}
