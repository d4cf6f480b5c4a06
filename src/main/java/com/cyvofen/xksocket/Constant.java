package com.cyvofen.xksocket;

import java.util.Arrays;
import java.util.List;

class Constant {

    public static final String SERVER_URL = "http://video.example:9998";
    public static final List<String> CARRIERS = Arrays.asList("tencent", "chinaUnicom", "chinaTelecom", "chinaMobile");
}
