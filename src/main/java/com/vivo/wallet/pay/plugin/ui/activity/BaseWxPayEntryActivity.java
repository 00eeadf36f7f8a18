/*
 * Plain Activity, locked to portrait, that receives WeChat pay callbacks and forwards the outcome
 * to NetPayManager. An intent that the SDK's handleIntent rejects finishes it at once; a handled
 * response finishes it without a transition animation.
 */
package com.vivo.wallet.pay.plugin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vivo.wallet.pay.plugin.netpay.NetPayManager;
import com.vivo.wallet.pay.plugin.util.common.BaseLib;
import com.vivo.wallet.pay.plugin.util.VivoPayHelper;

public class BaseWxPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "BaseWxPayEntryActivity";
    private IWXAPI wxApi;

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 1 is SCREEN_ORIENTATION_PORTRAIT.
        setRequestedOrientation(1);
        this.wxApi = WXAPIFactory.createWXAPI(this, BaseLib.getWechatAppId());
        if (!this.wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
        Log.i(TAG, "onCreate");
    }

    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (!this.wxApi.handleIntent(intent, this)) {
            finish();
        }
        Log.i(TAG, "inNewIntent");
    }

    /**
     * Requests are ignored; only responses are acted on.
     */
    public void onReq(BaseReq baseReq) {
    }

    public void onResp(BaseResp baseResp) {
        if (baseResp == null) {
            return;
        }
        Log.i(TAG, "onResp,errCode = " + baseResp.errCode);
        // errCode 0 counts as success; e.g. errCode -2 would dispatch "-2" with success false.
        boolean z = baseResp.errCode == 0;
        // Only type-5 responses are dispatched, and only when
        // VivoPayHelper.isFitAbnormalWetChatResult returns false for the success flag; every
        // non-null response still finishes the activity.
        if (baseResp.getType() == 5 && !VivoPayHelper.isFitAbnormalWetChatResult(z)) {
            NetPayManager.getInstance().dispatchPaymentResult(String.valueOf(baseResp.errCode), baseResp.errStr, z);
        }
        overridePendingTransition(0, 0);
        finish();
    }
}
