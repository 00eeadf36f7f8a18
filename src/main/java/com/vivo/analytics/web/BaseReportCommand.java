/*
 * Base for commands that turn a JSON string into work: parse decodes the text, hands the object to
 * the subclass's process, then posts onFinish to the main thread through a Handler built from the
 * context's main looper. Subclasses also get parseFlags, which folds boolean JSON fields into a
 * bit mask, and the shared error callback.
 */
package com.vivo.analytics.web;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.analytics.SdkCryptoMarker;
import com.vivo.analytics.log.Logger;
import com.vivo.analytics.core.utils.JsonUtils;

import org.json.JSONObject;

public abstract class BaseReportCommand {
    protected static final String ENCRYPT_KEY = "encrypt";

    private static final String TAG = "BaseReportCommand";
    final OnCommandExcuteCallback callback;

    private final Handler handler;

    @SdkCryptoMarker
    public interface OnCommandExcuteCallback {

        void catchErrorByLocal();

        void catchErrorByWeb(String webFun);

        void showWebErrorMsg(String msg);
    }

    /**
     * 数据解析
     *
     * @param data 数据
     * @throws Exception 解析异常
     */
    public void parse(String data) throws Exception {
        if (Logger.debugEnabled) Logger.debug(TAG, "parse: " + data);
        // Empty or null data skips process but still posts onFinish.
        if (TextUtils.isEmpty(data)) {
            postFinish();
            Logger.debug(TAG, "doParse, parameters is null");
            return;
        }
        // A malformed string throws here, before process and postFinish, so onFinish is not posted
        // and the exception reaches the caller.
        JSONObject json = new JSONObject(data);
        process(json);
        postFinish();
    }

    public abstract void process(final JSONObject json);

    public abstract void onFinish();

    public final int parseFlags(final JSONObject json) {
        // Each true field sets one bit and a missing field uses the default false passed in; for
        // example {"imei":true,"oaid":true} gives 0x1 | 0x10 = 0x11.
        int flags = 0;
        if (JsonUtils.getBoolean(json, "imei", false))
            flags |= 0x1;
        if (JsonUtils.getBoolean(json, "e", false))
            flags |= 0x2;
        if (JsonUtils.getBoolean(json, "aaid", false))
            flags |= 0x8;
        if (JsonUtils.getBoolean(json, "oaid", false))
            flags |= 0x10;
        if (JsonUtils.getBoolean(json, "vaid", false))
            flags |= 0x20;
        if (JsonUtils.getBoolean(json, "udid", false))
            flags |= 0x40;
        if (JsonUtils.getBoolean(json, "gaid", false))
            flags |= 0x80;
        if (JsonUtils.getBoolean(json, "guid", false))
            flags |= 0x100;
        if (JsonUtils.getBoolean(json, "dsn", false))
            flags |= 0x200;
        return flags;
    }

    public BaseReportCommand(Context context, OnCommandExcuteCallback callback) {
        this(context, callback, false);
    }

    public BaseReportCommand(Context context, OnCommandExcuteCallback callback, boolean debug) {
        // The Handler is bound to the main looper so onFinish always runs on the main thread, in a
        // later turn of its message loop.
        handler = new Handler(context.getMainLooper());
        this.callback = callback;
    }

    // 在主线程回调 onFinish
    private void postFinish() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onFinish();
            }
        });
    }

}
