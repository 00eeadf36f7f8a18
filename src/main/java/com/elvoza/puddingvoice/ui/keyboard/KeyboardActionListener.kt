package com.elvoza.puddingvoice.ui.keyboard

/**
 * 键盘交互事件监听器
 *
 * 提供键盘按下/完成/长按、标点弹窗等回调。
 */
interface KeyboardActionListener {

    /**
     * 按键按下回调（按键编码、按键对应的字符文本）
     * @param keyCode 按键编码
     * @param text 该按键对应的输出文本
     */
    fun onKeyDown(keyCode: Int, text: String)

    /**
     * 按键完成回调
     *
     * @param keyCode 按键编码
     * @param text 该按键对应的输出文本
     */
    fun onKeyFinish(keyCode: Int, text: String)

    /**
     * 按键长按回调
     * @param keyCode 按键编码
     */
    fun onKeyLongPress(keyCode: Int) {
        // 默认空实现，子类按需重写
    }

    /**
     * 标点弹窗显示回调
     */
    fun onPunctuationPopupShow() {
    }

    /**
     * 标点弹窗关闭回调
     */
    fun onPunctuationPopupDismiss() {
    }

    /**
     * 标点高亮回调，通知宿主当前手指滑过的标点方位
     * @param highlightIndex 方位索引
     */
    fun onPunctuationHighlight(highlightIndex: Int) {
    }

    /**
     * 标点选中回调，通知宿主用户选中了某个标点
     * @param text 选中的标点文本
     */
    fun onPunctuationSelected(text: String) {
    }
}
