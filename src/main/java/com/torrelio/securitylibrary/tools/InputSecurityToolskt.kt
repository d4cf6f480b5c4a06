/*
 * Kotlin entry points that forward straight to the InputSecurityTools singleton; the companion
 * object makes them callable without an instance.
 */
package com.torrelio.securitylibrary.tools

import android.app.Activity
import android.widget.EditText

/**
 * Input protection for sensitive screens, on top of [InputSecurityTools].
 */
class InputSecurityToolskt {

    companion object {

        /** No long press, selection or paste menu on [editText]. */
        fun protectInput(editText: EditText?) {
            InputSecurityTools.getInstance().protectEditText(editText)
        }

        /** Clears the clipboard when a sensitive screen leaves the foreground. */
        fun onActivityPause(activity: Activity) {
            InputSecurityTools.getInstance().clearClipboard(activity)
        }
    }
}
