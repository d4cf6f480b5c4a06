/*
 * Root of the socket message beans; toString gives Gson JSON of the whole runtime object, subclass
 * fields included.
 */
package com.cyvofen.xksocket.bean;

import com.google.gson.Gson;

/**
 * 服务器应答的基类；所有消息以其 JSON 形式收发
 */
public class BaseBean {
    private String code;

    public String getCode() {
        return code;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
