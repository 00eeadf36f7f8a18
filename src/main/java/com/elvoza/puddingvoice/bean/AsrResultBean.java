/*
 * Plain holder for three public string fields, each null until assigned.
 */
package com.elvoza.puddingvoice.bean;

public class AsrResultBean {

    private static final long serialVersionUID = 3320161252981411842L;

    public AsrResultBean() {

    }

    public String ast;
    public String text;
    public String speaker;
}
