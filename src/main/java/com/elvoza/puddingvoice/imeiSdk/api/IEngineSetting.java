/*
 * Contract for engine switches: traditional Chinese, industry mode, local mode, recommendation,
 * form-fill and emoji. The first four return an int status. Form-fill can be switched globally or
 * per item, and setFormFillName names the form.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

public interface IEngineSetting {
    //繁体中文
    int setTraditionalSwitch(boolean open);
    //来源于行业
    int setIndustryMode(boolean open);
    /**
     * @param value true标图开关，false 标图无本地模型
     * @return
     */
    int setNexLocalMode(boolean value);

    //智能推荐Switch
    int setRecommendSwitch(boolean enable);

    //联想加词Switch
    void openOrCloseFormFillSwitch(boolean enable);

    // 单个词加词
    void openOrCloseWord(int currentItem, boolean enable);

    void setFormFillName(String formName);

    void setEmojiSwitch(boolean enable);
}
