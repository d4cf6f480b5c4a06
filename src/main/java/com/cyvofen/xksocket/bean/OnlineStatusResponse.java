/*
 * Reply to the online-status query, whose status stays raw Gson JSON.
 */
package com.cyvofen.xksocket.bean;

import com.google.gson.JsonArray;

public class OnlineStatusResponse extends BaseBean {
    /** 在线设备列表 */
    private JsonArray status;

    public JsonArray getStatus() {
        return status;
    }
}
