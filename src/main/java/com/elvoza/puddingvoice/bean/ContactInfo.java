package com.elvoza.puddingvoice.bean;

/**
 * A contact handed to the pinyin engine as a contact word (IContactWord.addContact); its package
 * and name are fixed by the native side.
 */
public class ContactInfo {
}
