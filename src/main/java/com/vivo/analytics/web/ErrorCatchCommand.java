/*
 * Reads two optional error-handling settings from a command's JSON in process and, in onFinish,
 * tells the callback whether errors go to a named web function or are caught locally. The two
 * fields carry the state from process to onFinish, so process must run first; without it the
 * defaults select local catching.
 */
package com.vivo.analytics.web;

import android.content.Context;

import com.vivo.analytics.log.Logger;
import com.vivo.analytics.core.utils.JsonUtils;

import org.json.JSONObject;

public class ErrorCatchCommand extends BaseReportCommand {
    private static final String TAG8 = "NotCompatiblityCommond";
    private static final String LOCAL_ERROR_CATCH_KEY = "localErrorCatch";
    private static final String WEB_ERROR_CATCH_KEY = "webErrorCatch";
    private boolean catchErrorByLocal = false;
    private String webCatchErrorFunc = "";

    public ErrorCatchCommand(Context ctx, OnCommandExcuteCallback callback) {
        super(ctx, callback, true);
    }

    @Override
    public void process(JSONObject commandJson) {
        // An absent key leaves the field unchanged, so a later process call only overwrites the
        // keys it actually contains.
        if (commandJson.has(LOCAL_ERROR_CATCH_KEY)) {
            this.catchErrorByLocal = JsonUtils.getBoolean(commandJson, LOCAL_ERROR_CATCH_KEY, false);
        }

        if (commandJson.has(WEB_ERROR_CATCH_KEY)) {
            this.webCatchErrorFunc = JsonUtils.getString(commandJson, WEB_ERROR_CATCH_KEY, "");
        }

        if (Logger.debugEnabled) {
            Logger.debug(TAG8, "doParser() ,mCatchErrorByLocal: " + this.catchErrorByLocal + " mWebCatchErrorFunc: " + this.webCatchErrorFunc);
        }

    }

    @Override
    public void onFinish() {
        if(callback != null) {
            // Web handling needs both a false local flag and a name with non-blank text; for
            // example {"webErrorCatch":"  "} trims to empty and falls back to local catching.
            if(!catchErrorByLocal && webCatchErrorFunc != null && webCatchErrorFunc.trim().length() > 0) {
                callback.catchErrorByWeb(webCatchErrorFunc);
            } else {
                callback.catchErrorByLocal();
            }
        }
    }
}
