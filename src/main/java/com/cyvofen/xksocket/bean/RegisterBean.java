/*
 * Server reply whose only field of its own is a read-only registrationId.
 */
package com.cyvofen.xksocket.bean;

public class RegisterBean extends BaseBean {
    private String registrationId;

    public String getRegistrationId() {
        return registrationId;
    }
}
