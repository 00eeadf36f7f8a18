/*
 * Single-method contract that turns composing edit mode on or off.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

public interface IComposeEdit {
    /**
     * 设置是否为合成编辑模式
     *
     * @param is
     */
    void setEditMode(boolean is);
}
