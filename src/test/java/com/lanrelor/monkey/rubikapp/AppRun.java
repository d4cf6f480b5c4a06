package com.lanrelor.monkey.rubikapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.home.HomeFirstPageActivity;
import com.lanrelor.monkey.rubikapp.home.HomeMainActivity;
import com.lanrelor.monkey.rubikapp.home.WelcomeActivity;
import com.lanrelor.stubs.update.UpdateServer;
import com.pelvofen.updata.manager.Updataconfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.security.Permission;

import standin.hospital.HospitalApiServer;

/**
 * The start command (README): runs the app in Robolectric, its host, with the hospital API
 * stand-in on this machine. Starts the manifest's launcher, whose signature check closes this
 * unsigned build; then starts the home screen behind the check, prints what it holds and draws it
 * to target/home.png. Not a test: run it with -Dtest=AppRun.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class, RealTabHost.RealActivityGroup.class, RealTabHost.TabActivities.class})
public class AppRun {

    @Test
    @SuppressWarnings({"removal", "unchecked"})
    public void run() throws Exception {
        HospitalApiServer server = new HospitalApiServer();
        UserConfig.apiBaseUrl = server.url();
        // start(0) binds a free port and returns it, and the update URL is built on that port.
        UpdateServer updates = new UpdateServer("1.0.0", "0", "", new byte[0]);
        Updataconfig.getInstance(RuntimeEnvironment.getApplication())
                .setUrl("http://127.0.0.1:" + updates.start(0) + "/update");
        // The manifest's launcher Intent; without one this is null and the next line throws.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        System.out.println("launcher: " + launcher.getComponent().getClassName());
        // checkExit turns System.exit into a SecurityException that the catch below reports. The
        // empty checkPermission allows everything else, including removing this manager in
        // finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("System.exit(" + status + ")");
            }
        });
        try {
            Robolectric.buildActivity((Class<Activity>) Class.forName(launcher.getComponent().getClassName()), launcher).setup();
            System.out.println("the launcher passed its checks");
        } catch (SecurityException e) {
            System.out.println("signature check failed: the launcher closed the app with " + e.getMessage());
        } finally {
            // Restoring null lets System.exit behave normally again for the rest of the JVM.
            System.setSecurityManager(null);
        }

        // Project info is read from the app's own string resources and set before HomeMainActivity
        // is built.
        WelcomeActivity.setProjectInfo(RuntimeEnvironment.getApplication().getString(R.string.http_path),
                RuntimeEnvironment.getApplication().getString(R.string.app_name));
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        // The content lives in the tab host's current child activity, not in HomeMainActivity
        // itself.
        ViewGroup content = (ViewGroup) home.getCurrentActivity().findViewById(R.id.llyt_content);
        Await.until(() -> content.getChildCount() > 0);
        TabHost tabs = (TabHost) home.findViewById(R.id.tabhost);
        StringBuilder out = new StringBuilder("home: \"" + HomeFirstPageActivity.headerTitle + "\", tabs:");
        for (int i = 0; i < tabs.getTabWidget().getTabCount(); i++) {
            out.append(' ').append(((TextView) tabs.getTabWidget().getChildTabViewAt(i).findViewById(R.id.bar_text)).getText());
        }
        System.out.println(out.append("\nblocks:").append(texts(content, new StringBuilder())));
        // Fixed 480×800 exact specs stand in for a screen, so the view tree gets a size before it
        // is drawn.
        View root = home.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap png = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(png));
        // The path is relative to the working directory, and FileOutputStream throws if target/
        // does not exist.
        try (FileOutputStream file = new FileOutputStream("target/home.png")) {
            png.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("screen: target/home.png");
        server.stop();
        updates.stop();
    }

    // Walks depth first and appends each non-empty TextView text, buttons included, as " [text]"
    // in layout order.
    private static StringBuilder texts(View view, StringBuilder out) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
