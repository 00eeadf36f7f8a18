/*
 * Contract for loading and unloading the accessibility model and querying a text result for a
 * word.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

import com.elvoza.puddingvoice.bean.WordInfo;

public interface IAccessibility {
    //加载无障碍模型
    void loadAccessibilityModel();
    //卸载无障碍模型
    void unloadAccessibilityModel();
    // 获取读图汉字候选
    String queryAccessibility(WordInfo meaning);
}
