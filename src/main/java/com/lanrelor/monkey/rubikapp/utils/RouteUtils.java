/*
 * Turns a home-screen module's type and code into navigation. routeByType checks the code and
 * dispatches by type to a native module, a hybrid page or another installed package. routeByCode
 * maps codes to activities and records a Statistics event for each. For codes starting with "011"
 * it builds web-link URLs that carry the session. A blank code and an unknown code both end in the
 * same "feature under development" toast.
 */
package com.lanrelor.monkey.rubikapp.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.toolsfinal.DeviceUtils;
import cn.lanrelor.monkey.waplink.MonkeyHybridBuilder;
import cn.lanrelor.monkey.waplink.MonkeyWebActivity;

import com.bonree.agent.android.harvest.Statistics;
import com.lanbevo.lanrelor.httpclient.utils.Toaster;
import com.lanbevo.lanrelor.rubikdoctor.FacultyListActivity;
import com.lanbevo.lanrelor.rubikencyclopedia.EncyclopediaMainActivity;
import com.lanbevo.lanrelor.rubiknavigation.HospitalListActivity;
import com.lanbevo.lanrelor.rubiksymptom.SymptomMainActivity;
import com.lanbevo.waplink.activity.WapLinkMainActivity;
import com.lanbevo.waplink.model.WaplinkEnterModel;
import com.lanrelor.monkey.doctor.DoctorHospitalListActivity;
import com.lanrelor.monkey.healthnews.web.HealthNewsWebActivity;
import com.lanrelor.monkey.rubikapp.user.activity.UserLoginActivty;

public class RouteUtils {

    /**
     * 点击模块的不同操作
     */
    public static void routeByType(Activity context, String type, String code) {
        // A null, empty or whitespace-only code stops here with a toast whatever the type, so
        // every branch below may use code unguarded.
        if (code == null || code.trim().length() <= 0) {
            Toaster.showText(context, "功能开发中，敬请期待");
        } else {
            // Type "02" treats code as a module code, "03" as a hybrid page URL and "04" as a
            // package name to launch. An unlisted type silently does nothing.
            if ("01".equals(type)) {

            } else if ("02".equals(type)) {
                routeByCode(context, code);
            } else if ("03".equals(type)) {
                openHybridPage(context, code);
            } else if ("04".equals(type)) {
                DeviceUtils.startActivityForPackage(context, code);
            }
        }
    }

    /**
     * 路由到其他模块
     */
    public static void routeByCode(Context context, String code) {
        if ("001".equals(code)) {   //  症状导诊
            Statistics.onEvent("990401", "zndz");
            context.startActivity(buildActivityIntent(context, SymptomMainActivity.class));
        } else if ("006".equals(code)) { // 医院导航
            Statistics.onEvent("990201", "yydh");
            context.startActivity(buildActivityIntent(context, HospitalListActivity.class));
        } else if ("007".equals(code)) {  //    科室介绍
            Statistics.onEvent("991801", "ksys");
            context.startActivity(buildActivityIntent(context, FacultyListActivity.class));
        } else if ("008".equals(code)) { //     健康资讯
            Statistics.onEvent("990501", "jkzx");
            // urls and titles go to HealthNewsWebActivity as two parallel arrays of five entries
            // each.
            String[] urls = new String[]{"http://mp.weixin.qq.com/mp/homepage?__biz=MzI3NjIwMDYzNg==&hid=21&sn=f9bd68075de9104ea6360626e9297219#wechat_redirect",
                    "http://mp.weixin.qq.com/mp/homepage?__biz=MzI3NjIwMDYzNg==&hid=18&sn=d461235017d309f2c588f76edb332d7d#wechat_redirect",
                    "http://mp.weixin.qq.com/mp/homepage?__biz=MzI3NjIwMDYzNg==&hid=20&sn=43d98a52f968ebe57b4ba98616c65c2a#wechat_redirect",
                    "http://mp.weixin.qq.com/mp/homepage?__biz=MzI3NjIwMDYzNg==&hid=22&sn=df9340b494cb81f0557f74591e24d67f#wechat_redirect",
                    "http://mp.weixin.qq.com/mp/homepage?__biz=MzI3NjIwMDYzNg==&hid=19&sn=35396a2f115ba543b81140a2d538c88e#wechat_redirect"};
            String[] titles = new String[]{"热点新闻", "妇婴保健", "疾病防治", "饮食保健", "心理健康"};

            Intent intent = new Intent(context, HealthNewsWebActivity.class);
              intent.putExtra("urls", urls);
               intent.putExtra("titles", titles);
            context.startActivity(intent);
        } else if ("009".equals(code)) { //      健康百科
            Statistics.onEvent("990601", "jkbk");
            context.startActivity(buildActivityIntent(context, EncyclopediaMainActivity.class));
        } else if ("doctor".equals(code)) {
            Statistics.onEvent("991801", "ksys");
            context.startActivity(buildActivityIntent(context, DoctorHospitalListActivity.class));
        } else if (code != null && code.trim().length() > 8 && code.substring(0, 3).equals("011")) {
            // Without a stored, non-blank session the user is sent to the login screen instead of
            // the page.
            if (UserUtils.getSession(context) == null || UserUtils.getSession(context).trim().length() <= 0) {
                Toaster.showText(context, "请先登录");
                context.startActivity(new Intent(context, UserLoginActivty.class));
            } else {
                String url = code.substring(8);
                // The session is appended in one of three ways. If the URL contains the
                // needSession marker it goes in as "&session=". Otherwise it goes in bare after
                // "&" or "?", depending on whether a query already exists; for example "h/p"
                // becomes "h/p?" followed by the session.
                if (url.contains("needSession")) {
                    url += "&session=" + UserUtils.getSession(context);
                } else if (url.contains("?")) {
                    url += "&" + UserUtils.getSession(context);
                } else {
                    url += "?" + UserUtils.getSession(context);
                }
                WaplinkEnterModel model = new WaplinkEnterModel();
                model.url = url;
                model.goHomeUrls = new String[]{"action=gohome"};
                context.startActivity(buildActivityIntent(context, WapLinkMainActivity.class)
                        .putExtra("model", model));
            }
        } else {
            Toaster.showText(context, "功能开发中，敬请期待");
        }
    }

    /**
     * A null class falls back to an intent for MonkeyWebActivity.
     */
    public static Intent buildActivityIntent(Context context, Class<? extends Activity> clazz) {
        return clazz == null ? new Intent(context, MonkeyWebActivity.class) : new Intent(context, clazz);
    }

    /**
     * Opens url in the hybrid container with the gallery, camera and privacy widgets registered by
     * fully qualified class name. Moving or renaming PrivacySecurityWidget therefore breaks its
     * registration here.
     */
    public static void openHybridPage(Activity activity, String url) {
        MonkeyHybridBuilder.with(activity)
                .addWidgets(new String[]{"com.lanrelor.monkey.waplink.uploadpictures.PictureGalleryWidget",
                        "com.lanrelor.monkey.waplink.uploadpictures.PictureCameraWidget",
                        "com.lanrelor.monkey.rubikapp.utils.PrivacySecurityWidget"})
                .start(url);
    }

    /**
     * Only builds the intent with the given flags mask; the caller starts it.
     */
    public static Intent buildHybridIntent(Context context, String url, int mask) {
        return MonkeyHybridBuilder.with(context)
                .buildIntent(url, mask
                );
    }

}
