/*
 * Base entry activity for WeChat OpenSDK callbacks: onCreate builds and registers the API with the
 * app id from BaseLib and passes the launching intent to handleIntent, and onNewIntent passes
 * later intents, with this class as the handler. Requests and responses are acted on only while
 * BaseLib reports an only-sign activity; a matching one dispatches a result through NetPayManager
 * and then finishes.
 */
package com.vivo.wallet.pay.plugin.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.wallet.pay.plugin.netpay.NetPayManager;
import com.vivo.wallet.pay.plugin.util.common.BaseLib;
import com.vivo.wallet.pay.plugin.util.common.PLog;

public abstract class BaseWxEntryActivity extends BaseActivity implements IWXAPIEventHandler {
    public static final String TAG = "BaseWXEntryActivity";
    private static final int RESULT_CANCELLED = -2;
    private static final int RESULT_FAILED = -1;
    private static final int RESULT_SUCCESS = 0;
    /**
     * Created in onCreate; while it is still null, onNewIntent handles nothing.
     */
    protected IWXAPI wxApi;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), BaseLib.getWechatAppId(), false);
        this.wxApi.registerApp(BaseLib.getWechatAppId());
        this.wxApi.handleIntent(getIntent(), this);
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PLog.e(TAG, "onNewIntent");
        if (this.wxApi != null) {
            // setIntent keeps getIntent in step with the intent being handled.
            setIntent(intent);
            this.wxApi.handleIntent(intent, this);
        }
    }

    public void onReq(BaseReq baseReq) {
        if (baseReq != null) {
            PLog.i(TAG, "onReq type:" + baseReq.getType());
            // Only a ShowMessageFromWX request of type 4 with an only-sign activity set goes
            // further; everything else is ignored.
            if (BaseLib.getOnlySignActivity() == null || baseReq.getType() != 4 || !(baseReq instanceof ShowMessageFromWX.Req)) {
                return;
            }
            WXMediaMessage wXMediaMessage = ((ShowMessageFromWX.Req) baseReq).message;
            // An app-extend media object is reported as success with code 0 and an empty message,
            // then the activity finishes.
            if (wXMediaMessage != null && (wXMediaMessage.mediaObject instanceof WXAppExtendObject)) {
                dispatchResult(0, "", true);
                finish();
            }
        }
    }

    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            return;
        }
        PLog.i(TAG, "onResp type:" + baseResp.getType() + " errorCode: " + baseResp.errCode + " errStr:" + baseResp.errStr);
        if (BaseLib.getOnlySignActivity() == null || baseResp.getType() != 25) {
            PLog.d(TAG, "not wechat only sign");
            return;
        }
        // Code -2 passes through unchanged and every other code becomes -1, with success always
        // false; e.g. errCode -5 dispatches "-1".
        dispatchResult(-2 != baseResp.errCode ? -1 : -2, baseResp.errStr, false);
        finish();
    }

    private void dispatchResult(int resultCode, String result, boolean success) {
        NetPayManager.getInstance().dispatchPaymentResult(String.valueOf(resultCode), result, success);
    }
}
