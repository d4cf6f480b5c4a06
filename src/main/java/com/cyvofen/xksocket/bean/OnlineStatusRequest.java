/*
 * Online-status query sent as JSON: a client name plus the devices it asks about, each a
 * DeviceBean.
 */
package com.cyvofen.xksocket.bean;

import java.util.List;

public class OnlineStatusRequest extends BaseBean {
    private String clientName;
    private List<DeviceBean> devices;

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setDevices(List<DeviceBean> devices) {
        this.devices = devices;
    }
}
