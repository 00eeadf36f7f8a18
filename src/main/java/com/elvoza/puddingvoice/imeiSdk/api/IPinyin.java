/*
 * Joins the seven pinyin sub-contracts from IPinyinInterfaces into one type that an implementation
 * must satisfy in full.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

public interface IPinyin extends IPinyinInterfaces.Basic,IPinyinInterfaces.NameSearch,IPinyinInterfaces.TouchArea,IPinyinInterfaces.Memory,
        IPinyinInterfaces.Shuangpin,IPinyinInterfaces.CornerWord, IPinyinInterfaces.Edit {
}
