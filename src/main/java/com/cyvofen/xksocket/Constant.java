/*
 * Holds the default signalling server address and the session ids an incoming call must carry for
 * XKSocket to pass it to the app.
 */
package com.cyvofen.xksocket;

import java.util.Arrays;
import java.util.List;

class Constant {

    public static final String SERVER_URL = "http://video.example:9998";
    /** 信令服务器地址：系统属性 "xk.server" 可改指别的服务器，缺省为 SERVER_URL */
    static String serverUrl() {
        return System.getProperty("xk.server", SERVER_URL);
    }
    /**
     * An incoming call whose session id is not in this list gets an automatic 3002 reply.
     */
    public static final List<String> CARRIERS = Arrays.asList("tencent", "chinaUnicom", "chinaTelecom", "chinaMobile");
}
