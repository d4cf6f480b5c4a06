/*
 * One device in an online-status request: id, client type, push registration id and name. Fields
 * that have only setters still go out, since BaseBean.toString serialises fields through Gson.
 */
package com.cyvofen.xksocket.bean;

public class DeviceBean extends BaseBean {
    private String deviceId;
    private String clientType;
    private String registrationId;
    private String deviceName;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setClientType(String clientType) {
        this.clientType = clientType;
    }

    public void setRegistrationId(String registrationId) {
        this.registrationId = registrationId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * Maps a client kind to its code string; getCode() returns "2" for ANDROID.
     */
    public enum ClientType {
        ANDROID("2");

        private final String code;

        ClientType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
    }
}
