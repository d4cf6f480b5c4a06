/*
 * Forwards tag and message to android.util.Log at debug, verbose, info or error level, but only
 * while SecurityManager.logEnabled is true; the flag is read on every call, so changing it affects
 * the very next message.
 */
package com.torrelio.securitylibrary.tools

import android.util.Log
import com.torrelio.securitylibrary.tools.manager.SecurityManager

internal object LogTool {

    fun logDebug(tag: String, msg: String) {
        // When the flag is false the message is dropped, not kept for later.
        if (SecurityManager.logEnabled) {
            Log.d(tag, msg)
        }
    }

    fun logVerbose(tag: String, msg: String) {
        if (SecurityManager.logEnabled) {
            Log.v(tag, msg)
        }
    }

    fun logInfo(tag: String, msg: String) {
        if (SecurityManager.logEnabled) {
            Log.i(tag, msg)
        }
    }

    fun logError(tag: String, msg: String) {
        if (SecurityManager.logEnabled) {
            Log.e(tag, msg)
        }
    }
}
