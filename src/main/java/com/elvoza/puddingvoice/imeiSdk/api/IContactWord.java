/*
 * Contract for pushing contact names and phone data into the engine, inserting phone-number
 * strings through insertContactPhoneNumHw, and clearing stored contacts. Both add methods report
 * success as a boolean.
 */
package com.elvoza.puddingvoice.imeiSdk.api;

import com.elvoza.puddingvoice.bean.ContactInfo;

import java.util.ArrayList;
import java.util.List;

public interface IContactWord {
    /**
     * 设置来源联系人数据库的名字
     *
     * @param names
     * @return
     */
    boolean addFormNames(List<String> names);

    /**
     * 来源联系人数据库的手机号码
     *
     * @param data
     * @return
     */
    boolean addContact(ArrayList<ContactInfo> data);

    void insertContactPhoneNumHw(String[] tabNum);

    void clearVContacts();
}
