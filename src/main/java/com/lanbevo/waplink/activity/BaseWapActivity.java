/*
 * Base activity that tags startActivityForResult requests with strings and passes each result,
 * with its tag, to one registered listener. It also keeps a permission list and a JavaScript
 * callback name for the permission flow of BasePermissionActivity. setPermissionsAndCallback must
 * run before a request so getRequiredPermissions has the list, and on a grant onPermissionsGranted
 * calls the stored callback through webJsUtils.
 */
package com.lanbevo.waplink.activity;

import android.content.Intent;
import android.os.Bundle;

import com.lanbevo.waplink.utils.WebJSUtils;
import com.pelvofen.permission.BasePermissionActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWapActivity extends BasePermissionActivity {
    /**
     * Request code to tag; reusing a request code replaces its earlier tag.
     */
    Map<Integer, String> requestTags = new HashMap<>();
    IntentInterface resultListener;
    WebJSUtils webJsUtils;
    private String[] permissions;
    private String callbackName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        autoRequest = false;
        super.onCreate(savedInstanceState);
    }

    /**
     * Each call drops earlier tags.
     */
    public void setResultListener(IntentInterface resultListener) {
        this.resultListener = resultListener;
        requestTags = new HashMap<>();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tag is null for request codes not started through startActivityForResultWithTag;
        // with no listener the result is dropped.
        if (resultListener != null) {
            resultListener.onResult(requestCode, resultCode, data, requestTags.get(requestCode));
        }
    }

    public interface IntentInterface {
        public void onResult(int requestCode, int resultCode, Intent data, String tag);
    }

    public void startActivityForResultWithTag(Intent intent, int requestCode, String intentTag) {
        startActivityForResult(intent, requestCode);
        // The tag is stored after the launch, keyed by request code, and read back in
        // onActivityResult.
        requestTags.put(requestCode, intentTag);
    }

    public void setPermissionsAndCallback(String[] permissions, String callbackName) {
        this.permissions = permissions;
        this.callbackName = callbackName;
    }


    @Override
    public String[] getRequiredPermissions(int requestCode) {
        // Returns whatever setPermissionsAndCallback last stored, for every request code; null if
        // it was never called.
        return permissions;
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        try {
            // The org.json parser accepts single quotes, so the page receives {"result":"OK"};
            // webJsUtils must be assigned before a grant arrives.
            webJsUtils.callJsFunction(callbackName, new JSONObject("{'result':'OK'}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
