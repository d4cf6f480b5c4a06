// Stand-in for the Tencent IM SDK (not served).
package com.tencent;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
