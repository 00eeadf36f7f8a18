package com.vivo.analytics.single;

import com.vivo.analytics.SdkCryptoMarker;
import com.vivo.analytics.core.event.BaseSingleEvent;

import java.util.Map;

/**
 * 单个事件，即点即走
 */
@SdkCryptoMarker
public final class SingleEvent extends BaseSingleEvent {

    /**
     * 单个事件构造器
     *
     * @param id 事件id
     * @param appId 应用id
     * @param name 事件名
     * @param params 事件附加的参数，只支持字符串键值对
     */
    public SingleEvent(String id, String appId, String name, Map<String, String> params) {
        // Passes the fixed value 102 to the base constructor; this class adds no fields of its
        // own.
        super(id, appId, name, params, 102);
    }

    @Override
    public String toString() {
        return "SingleEvent:" + super.toString();
    }
}
