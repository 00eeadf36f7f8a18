/*
 * Base for external id sources looked up by integer flag. Subclasses supply getIdentifierByFlag,
 * and the final helpers combine it with Identifier's per-source enable check.
 */
package com.vivo.analytics.core.params.identifier;

import android.text.TextUtils;

import com.vivo.analytics.SdkCryptoMarker;
import com.vivo.analytics.config.Identifier;

@SdkCryptoMarker
public abstract class ExternalIdentifier {

    /**
     * 获取单个 ID
     */
    public final int getSingleIdentifier(int from, int[] ids) {
        // Returns the first flag in array order that is enabled for from and has a non-empty
        // value, e.g. ids {a, b} with only b valid yields b; 0 if none qualifies or ids is empty.
        int single = 0;
        for (int i = 0; i < ids.length; i++) {
            int id = ids[i];
            if (isIdentifierValid(from, id)) {
                single = id;
                break;
            }
        }
        return single;
    }

    /**
     * id 有效性检测
     */
    public final boolean isIdentifierValid(int from, int id) {
        return Identifier.isIdentifiersEnable(from, id)
            && !TextUtils.isEmpty(getIdentifierByFlag(id));
    }

    /**
     * 按标记获取 ID
     */
    public abstract String getIdentifierByFlag(int flag);
}
