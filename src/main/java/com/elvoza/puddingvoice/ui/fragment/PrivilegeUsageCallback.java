/*
 * Runs after a privilege-usage request and decides whether the dictionary lookup of the given word
 * goes ahead. In mode 0 it reads the response, records the reported usage, and stops with an
 * upgrade toast when the quota check fails. Any other mode looks the word up directly.
 */
package com.elvoza.puddingvoice.ui.fragment;

import android.content.Context;

import com.elvoza.puddingvoice.bean.PrivilegeUsageBean;
import com.elvoza.puddingvoice.bean.RspMsg;

import callback.ActionCallback;
import privilege.util.ConfigUtils;
import app.ui.shared.ToastUtil;
import kotlin.Unit;

public final class PrivilegeUsageCallback implements ActionCallback {
    public final Context context;
    public final DictionaryFragment host;
    public final int mode;
    public final String word;

    public PrivilegeUsageCallback(DictionaryFragment host, Context context, String word, int mode) {
        this.mode = mode;
        this.host = host;
        this.context = context;
        this.word = word;
    }

    /**
     * Returns Unit.INSTANCE on every path, in the shape of a Kotlin function callback.
     */
    public final Object invoke(Object obj) {
        int mode = this.mode;
        Unit unit = Unit.INSTANCE;
        String word = this.word;
        Context context = this.context;
        DictionaryFragment dictionaryFragment = this.host;
        switch (mode) {
            case 0:
                RspMsg rspMsg = (RspMsg) obj;
                // A non-zero code or null data skips both the recording and the quota check, so
                // the word is still looked up.
                if (rspMsg.getCode() == 0 && rspMsg.getData() != null) {
                    ConfigUtils.recordUsage((PrivilegeUsageBean) rspMsg.getData());
                    if (!ConfigUtils.isAllowed((PrivilegeUsageBean) rspMsg.getData())) {
                        ToastUtil.show(0, "词典已达上限，升级会员解锁无上限词典");
                        return unit;
                    }
                }
                dictionaryFragment.lookUpWord(context, word);
                return unit;
            default:
                dictionaryFragment.lookUpWord(context, word);
                return unit;
        }
    }
}
