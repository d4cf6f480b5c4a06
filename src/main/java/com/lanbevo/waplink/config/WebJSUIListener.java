/*
 * Lets a host app supply its own dialogs for a page's loading, alert, confirm, date and time
 * requests. Each factory receives the bridge and the name of the page callback to answer through.
 */
package com.lanbevo.waplink.config;

import android.app.Dialog;

import com.lanbevo.waplink.utils.WebJSUtils;

import org.json.JSONObject;

/**
 * The host app's own dialogs for the JS plugins. A method that returns null leaves WebJSUtils
 * to its default dialog.
 */
public interface WebJSUIListener {
    Dialog createLoadingDialog(WebJSUtils webJSUtils, String callbackName);

    Dialog createAlertDialog(WebJSUtils webJSUtils, String callbackName, JSONObject json);

    Dialog createConfirmDialog(WebJSUtils webJSUtils, String callbackName, JSONObject json);

    Dialog createDatePickerDialog(WebJSUtils webJSUtils, String callbackName);

    Dialog createTimePickerDialog(WebJSUtils webJSUtils, String callbackName);
}
