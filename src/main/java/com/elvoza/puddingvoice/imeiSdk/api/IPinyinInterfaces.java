/*
 * Holder class that groups the pinyin keyboard's sub-contracts as nested interfaces. They cover
 * basic query-context and pinyin-list handling, name search, nine-key touch areas, self-made word
 * memory, the shuangpin semicolon check, corner word lists and key-up edit state. IPinyin extends
 * all seven, and the split lets a caller depend on only the slice it uses.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

import com.elvoza.puddingvoice.bean.ComposingInfo;
import com.elvoza.puddingvoice.bean.WordInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * @desc: 拼音组专用
 */
public class IPinyinInterfaces {
    /**
     * 基础接口
     */
    public interface Basic {
        //清除输入缓存
        void clearQueryContext(boolean b);
        // 输出剩余输入
        String getRemainingInput();
        // 由项目决策:是否要对外暴露一个带有编码信息的传入函数
        //拼音组必须实现
        void selectPinyinIndex(int index);
        //引擎更新编码，一般在uiController中会用到
        void updatePinyinList();
        // 获取拼音list
        ArrayList<String> getPinyinList();

        // 查询某个词的拼音
        ComposingInfo engineQueryAlign(WordInfo word);

        //引擎独有
        void clearMemoryContextList();
    }

    /**
     * 姓名标图相关
     */
    public interface NameSearch {
        //查询标图
        boolean queryPersonName( boolean singleChar, boolean needSetModel);

        //是否为姓名标图模式
        boolean isFindNameModel();

        //是否显示标绘功能
        boolean isShowFindName();
        //设置是否是姓名标绘模式
        void setFindNameModel(boolean model);
    }

    /**
     * 九宫键-滑行查词码盘边界相关
     */
    public interface TouchArea {
        /**
         * Takes a map keyed by integer, where each entry is a list of integers that describes a
         * soft key's touch area. The boolean reports whether the map was accepted.
         */
        boolean addSoftKeyTouchArea(Map<Integer, ArrayList<Integer>> touchAreaMap);

        /**
         * Returns a map of the same type that addSoftKeyTouchArea takes.
         */
        Map<Integer, ArrayList<Integer>> getSoftKeyTouchArea();
    }
    /**
     * 记忆词(自造词相关)
     * */
    public interface Memory {
        /**
         * Takes one word as two separate strings: its pinyin and its hanzi.
         */
        void addExtractSelfMadeWords(String pinyin, String hanzi);

        /**
         * Takes no arguments and returns nothing, so any result stays inside the implementation.
         */
        void extractSelfMadeWords();
    }
    /**
     * 拼音组双拼相关
     * */
    public interface Shuangpin {
        //判断编码是否和双拼编码的分号合法 ->仅用于双拼
        boolean shuangpinSemicolonLegalState();

    }
    /**
     * 地点传输
     */
    public interface CornerWord {
        /**
         * Returns the corner words as a list of WordInfo.
         */
        List<WordInfo> getLocalCornerWordList();
    }


    /**
     * Lets the keyboard tell the engine whether the last key is still down while the current code
     * is being entered.
     */
    public interface Edit {
        //当前编码存在非完全弹起状态
        void setLastKeyNotUp(boolean lastKeyNotUp);
    }
}
