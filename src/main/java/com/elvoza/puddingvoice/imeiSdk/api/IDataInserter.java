package com.elvoza.puddingvoice.imeiSdk.api;

import com.elvoza.puddingvoice.bean.ComposingInfo;
import com.elvoza.puddingvoice.bean.WordInfo;

import java.util.ArrayList;

/**
 * Called whenever the context changes, so the syllable information stays in step with the
 * composing text.
 */
public interface IDataInserter {
    /**
     * 在上下文（输入产生的内容）发生改变时调用
     * 完成：对composing中的pinyin区域计算其音节信息，如音节左右边界等
     * 分为三种情况：
     * 1. 完全合法
     * 2. 正在编辑：最后一个音节带有编辑状态的合法音节
     * 3. 不合法（补全）：最后一个音节带有编辑状态且是不合法交错音节（如zhich, ch等）
     *
     * @param context  被拆分的整段context，为全部翻译变更后的左截断部分
     * @param composing 这段内容对于的composing信息
     */
    void update(ArrayList<WordInfo> context, ComposingInfo composing);
}
