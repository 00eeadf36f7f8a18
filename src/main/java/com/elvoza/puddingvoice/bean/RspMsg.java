package com.elvoza.puddingvoice.bean;

/**
 * The backend's answer envelope: code 0 is success, any other code an error described by msg.
 */
public class RspMsg<T> {

    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "RspMsg{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
