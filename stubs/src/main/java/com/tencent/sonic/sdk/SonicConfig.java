// Stand-in for VasSonic's SonicConfig (not served): the engine settings; the stand-in has none.
package com.tencent.sonic.sdk;

public class SonicConfig {
    public static class Builder {
        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
