package com.elvoza.puddingvoice.imeiSdk.api;

import com.elvoza.puddingvoice.bean.ComposingInfo;
import com.elvoza.puddingvoice.bean.KeyInfo;

/**
 * Key-by-key input contract: addChar appends, deleteChar removes, and rollBack undoes a count of
 * letters.
 */
public interface ICharInput {
    /**
     *  供键盘调用的查词入口
     *  完成：对输入序列中指定区域的音码（笔画）进行查询解码
     *  @param keyInfo 输入的按键信息
     *  @param topN 音码符合条件的最大值
     */
    void addChar(KeyInfo keyInfo, int topN);
    /**
     * 删除输入序列中筛选区域内index指定位置的输入码
     *
     * @param index 即当前光标位置的前一位 从前向后删除。
     * 通常是用于退格的按键处理。
     */
    void deleteChar(int index);

    // 获取输入上屏状态
    boolean isInputCompleted();

    // 获取上屏状态
    boolean isInputCompleted2();

    //接口按需实现
    default void synthesisComposing(){};

    /**
     * Default 0 means nothing is highlighted.
     */
    default int getHighLightedLength(){
        return 0;
    }
    
    // 获取composing
    ComposingInfo getComposingInfo();

    /**
     * 背书当前编码同步请使用该接口
     * @param distance 撤销编码字母个数
     */
    void rollBack(int distance);
}
