/*
 * Runs the launch sequence: it checks the app signature and the system's integrity, then plays a
 * 2-second fade-in. When the fade ends it starts a permission check with request code 0. Once the
 * permissions are granted, enterNextScreen picks the next screen. This can be the guide pages on
 * first launch, the home screen for a cached or built-in project, or the hospital list. Before
 * opening the home screen it writes the project URL and title into static header fields of
 * HomeFirstPageActivity.
 */
package com.lanrelor.monkey.rubikapp.home;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;
import com.torrelio.securitylibrary.tools.manager.SecurityManager;
import com.lanbevo.lanrelor.httpclient.utils.Toaster;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.RubikApplication;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.city.AppHospitalListActivity;
import com.lanrelor.monkey.rubikapp.city.utils.CashUtils;
import com.lanrelor.monkey.rubikapp.guide.GuidePageActivity;
import com.pelvofen.permission.BasePermissionActivity;

import permissions.dispatcher.PermissionRequest;

/**
 * 欢迎页
 */
@Instrumented
public class WelcomeActivity extends BasePermissionActivity {
    /**
     * When the stored guide flag equals this value, the guide pages are skipped.
     */
    public static String guideOpenKey = "guideOpen";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());

        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_home_page_welcome);

        // The security checks run before the animation starts, so a failed signature check ends
        // the process before any navigation is set up.
        checkSecurity();

        playWelcomeAnimation();

        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    private void checkSecurity() {
        // On a failed SHA1 signature comparison against RubikApplication.keySha, the activity
        // finishes and System.exit ends the whole process.
        SecurityManager.getInstance().checkSignatureByPackage(WelcomeActivity.this, RubikApplication.keySha, "SHA1", new SecurityManager.CheckListener() {
            @Override
            public void onCheckFailed() {
                finish();
                System.exit(0);
            }
        });
        // A failed integrity check only shows a warning toast, and the app keeps running.
        SecurityManager.getInstance().checkSystemIntegrity(new SecurityManager.CheckListener() {
            @Override
            public void onCheckFailed() {
                Toaster.showText(WelcomeActivity.this, "你的手机己ROOT,继续运行有风险");
            }
        });
    }

    private void playWelcomeAnimation(){
        RelativeLayout welcomePage = (RelativeLayout) findViewById(R.id.welcome_page);
//        设置AlphaAnimation 渐变效果
        final AlphaAnimation fadeIn = new AlphaAnimation(0.1f, 1.0f);
//        定义变化的持续时长2000毫秒 2秒
        fadeIn.setDuration(2000);
//        开启动画
        welcomePage.startAnimation(fadeIn);
//        监听动画执行过程
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            // Navigation is driven by the end of the fade, so the permission check starts only
            // after the full 2000 ms.
            @Override
            public void onAnimationEnd(Animation animation) {
                // 结束
                startPermissionCheck(0);
            }
        });
    }

    /**
     * Opens the system details page for this app's own package, identified by a "package" URI.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }

    /**
     * With no pending request the user is sent to app settings; otherwise the request is allowed
     * to continue.
     */
    private void handlePermissionRequest(PermissionRequest permissionRequest, int i, int j) {
        if(permissionRequest == null){
            openAppSettings();
        }else {
            permissionRequest.proceed();
        }

    }

    /**
     * The branches are checked in order: guide first, then a multi-hospital cached project, then
     * the hospital list, then the single built-in project. The guide branch does not set the
     * project info.
     */
    private void enterNextScreen() {
        // 第一次登陆才会显示引导页
        if(UserConfig.showGuide && UserConfig.guidePageCount > 0 && !guideOpenKey.equals(CashUtils.getGuideFlag(this))){
            startActivity(new Intent(WelcomeActivity.this, GuidePageActivity.class));
            // Saving the flag after starting the guide makes later launches take one of the other
            // branches.
            CashUtils.saveGuideFlag(WelcomeActivity.this);
        }else if (UserConfig.multiHospital) {// 判断是单项目，还是含有list
            // A cached project counts only when both its name and its URL are non-empty; otherwise
            // the user picks a hospital from the list.
            if (CashUtils.getCachedProject(WelcomeActivity.this).projectName != null && CashUtils.getCachedProject(WelcomeActivity.this).projectName.length() > 0
                    && CashUtils.getCachedProject(WelcomeActivity.this).projectUrl != null && CashUtils.getCachedProject(WelcomeActivity.this).projectUrl.length() > 0) {
                // The full project URL is the base host joined to the cached relative URL, for
                // example host "H" and cached "/p" give "H/p".
                RubikApplication.setProjectUrl(UserConfig.getBaseHost() + CashUtils.getCachedProject(WelcomeActivity.this).projectUrl);
                setProjectInfo(UserConfig.getBaseHost() + CashUtils.getCachedProject(WelcomeActivity.this).projectUrl,
                        CashUtils.getCachedProject(this).projectName);
                startActivity(new Intent(WelcomeActivity.this, HomeMainActivity.class));
            } else {
                // Opens the hospital list with extra "flag" set to 0.
                startActivity(new Intent(this, AppHospitalListActivity.class).putExtra("flag", 0));
            }
        } else {
            // In single-hospital mode the URL and title come from string resources, not from the
            // cache.
            setProjectInfo(getString(R.string.http_path), getString(R.string.app_name));
            startActivity(new Intent(WelcomeActivity.this, HomeMainActivity.class));
        }
        // Every branch finishes this activity, so back navigation never returns to the welcome
        // screen.
        finish();
    }

    /**
     * Writes static fields shared with HomeFirstPageActivity: the URL becomes its header subtitle
     * and the title its header title.
     */
    public static void setProjectInfo(String url, String title) {
        HomeFirstPageActivity.headerSubtitle = url;
        HomeFirstPageActivity.headerTitle = title;
    }
    @Override
    public String[] getRequiredPermissions(int requestCode) {
        // The same three permissions are returned for any requestCode.
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE

        };
    }

    /**
     * Called once the permissions from getRequiredPermissions are granted; enterNextScreen has
     * already called finish before the call here.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        enterNextScreen();
        finish();
    }


    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {

        // Resume tracing wraps super.onResume with a start and an end trace call.
        ActivityInfo.resumeActivity(this.getClass().getName(), this.getClass().getName());
        super.onResume();

        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getSimpleName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
