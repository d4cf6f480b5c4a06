/*
 * Gives an AppCompat activity a gate that holds back onPermissionsGranted until every permission
 * the subclass lists is granted. On API 23 and up, onCreate asks for the missing ones immediately.
 * startPermissionCheck asks again and hands over to recheckPermissions 2 s later, which then
 * reposts itself every second through permissionHandler until a check made while resumed passes.
 * Failed polls raise a prompt that either asks again or calls markSettingsOpened, which stops the
 * loop on its next pass. The steps share requestCode, deniedPermissions and the flags, and all run
 * on the main thread.
 */
package com.pelvofen.permission;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;

@Instrumented
public abstract class BasePermissionAppcompatActivity extends AppCompatActivity {
    /**
     * Checked in onCreate, so it only has effect if set before super.onCreate; when false, the
     * polling prompt offers both a decline and an accept button.
     */
    protected boolean autoRequest = true; //自动拉取权限
    private Dialog permissionDialog;
    private int requestCode;
    /**
     * A true value makes the next poll skip scheduling another one, ending the loop;
     * recheckPermissions always resets it to false.
     */
    protected boolean waitingForSettings = false;
    /**
     * True at start, so early polls still check; onPause sets it false so that paused polls
     * neither check nor show a dialog.
     */
    private boolean resumed = true;
    /**
     * Cleared and refilled by each checkPermissionsGranted; requests and dialog clicks use its
     * contents at the time they run.
     */
    private ArrayList<String> deniedPermissions = new ArrayList<>();
    /**
     * Runs the polls on the main thread's Looper; onDestroy drops the pending one.
     */
    private Handler permissionHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Unless set before, requestCode is 0 at this point, so the list comes from
            // getRequiredPermissions(0).
            if (!checkPermissionsGranted(false)) {
                // The request code sent to the system is fixed at 0; no result callback is
                // overridden here, so grants are found by polling.
                if (autoRequest)
                    requestPermissions(deniedPermissions.toArray(new String[0]), 0);
            }
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * Below API 23 permissions come with install, so success is immediate. Otherwise it requests
     * whatever is missing and starts polling 2 s later. Call this on the main thread.
     */
    public void startPermissionCheck(int requestCode) {
        this.requestCode = requestCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!checkPermissionsGranted(false)) {
                requestPermissions(deniedPermissions.toArray(new String[0]), 0);
                permissionHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The field is read when the poll fires, so a newer startPermissionCheck
                        // decides which code this poll uses.
                        recheckPermissions(BasePermissionAppcompatActivity.this.requestCode);
                    }
                }, 2000);
            } else {
                onPermissionsGranted(this.requestCode);
            }
        } else {
            onPermissionsGranted(this.requestCode);
        }
    }

    public abstract void onPermissionsGranted(int requestCode);


    /**
     * Reschedules itself every 1000 ms. Example: denied at the 2 s poll, granted by the user at
     * 2.4 s; the 3 s poll passes, calls onPermissionsGranted once and stops.
     */
    public void recheckPermissions(int requestCode) {
        this.requestCode = requestCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!waitingForSettings) {
                // When paused the && skips checkPermissionsGranted entirely, so only the next poll
                // is posted.
                if (resumed && checkPermissionsGranted(true)) {
                    onPermissionsGranted(this.requestCode);
                } else {
                    permissionHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recheckPermissions(BasePermissionAppcompatActivity.this.requestCode);
                        }
                    }, 1000);
                }
            }
        } else {
            onPermissionsGranted(this.requestCode);
        }
        // Reset after the branch, so one markSettingsOpened call cancels exactly the next poll,
        // which ends the loop until polling is started again.
        waitingForSettings = false;
    }

    public abstract String[] getRequiredPermissions(int requestCode);

    public void markSettingsOpened() {
        waitingForSettings = true;
    }

    /**
     * True only if each listed permission is granted; an empty array yields true, null yields
     * false and leaves the denied list empty. Example: three listed, one denied gives a one-item
     * denied list and false.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private boolean checkPermissionsGranted(boolean showDialog) {
        PackageManager pm = getPackageManager();
        boolean granted = false;
        deniedPermissions.clear();
        String[] permissions = getRequiredPermissions(requestCode);
        if (permissions == null) {
            return granted;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (pm.checkPermission(permissions[i], getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                deniedPermissions.add(permissions[i]);
            }
        }
        if (deniedPermissions.size() > 0) {
            // Prevents stacking: a dialog is created only when there is none or the previous one
            // was dismissed.
            if (showDialog && (permissionDialog == null || !permissionDialog.isShowing())) {
                if (autoRequest) {
                    // Passing null as the left listener makes DialogHelper hide that button,
                    // leaving a single re-request button.
                    permissionDialog = DialogHelper.createDialog(this, "提示", "检测到必要权限未授权，请重新授权或前往设置中手动授予权限", null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestPermissions(deniedPermissions.toArray(new String[0]), 0);
                        }
                    }, "", "重新授权");
                } else {
                    permissionDialog = DialogHelper.createDialog(this, "提示", "检测到必要权限未授权，是否进行授权", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Stops the polling loop on the next poll.
                            markSettingsOpened();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            requestPermissions(deniedPermissions.toArray(new String[0]), 0);
                        }
                    }, "否", "是");
                }
            }
        } else {
            granted = true;
        }
        return granted;
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        resumed = true;
        ActivityInfo.endResumeTrace(getClass().getName());

    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        resumed = false;
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending poll so nothing runs after destruction.
        permissionHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
