/*
 * Holds a server reply's code and message together with a list of items of type T; data stays null
 * until it is set.
 */
package com.cydavan.mztool.base;

import java.util.List;

/**
 * Server reply whose data is a list. code 0 means success.
 */
public class BaseArrayBean<T> {

    private int code;
    private String message;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }
}
