package com.elvoza.puddingvoice.imeiSdk.api;

/**
 * Call initVoiceMemWord before adding words and releaseVoiceMemWord to free the model.
 */
public interface IVoice {
    /**
     * 语音添加模型信息
     * @param path
     * @return
     */
    boolean initVoiceMemWord(String path);

    /**
     * 解码并添加到记忆词
     * 该接口直接将语音语义解码，后加入到动态记忆词，
     * 重复单词的频率默认+1
     * @param fmtJson :语义结果
     * @return :true:添加成功  false:添加失败
     */
    boolean addVoiceMemWord(String fmtJson, String separator);

    /**
     * 语音模型内存回收
     * @return true:成功  false:失败
     */
    boolean releaseVoiceMemWord();
}
