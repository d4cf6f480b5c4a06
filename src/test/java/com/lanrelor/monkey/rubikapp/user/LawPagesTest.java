/*
 * Checks which URL the law page and WebActivity load. It is either one passed as a url extra or,
 * for UserLawActivity, one looked up from the server by a key extra and shown under the title
 * extra.
 */
package com.lanrelor.monkey.rubikapp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.lanrelor.monkey.hybird.view.MonkeyWebView;
import com.lanrelor.monkey.rubikapp.R;
import com.lanrelor.monkey.rubikapp.a.UserConfig;
import com.lanrelor.monkey.rubikapp.user.activity.UserLawActivity;
import com.lanrelor.monkey.rubikapp.user.activity.WebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.hospital.HospitalApiServer;

@RunWith(RobolectricTestRunner.class)
public class LawPagesTest {

    /**
     * Returns the last URL loaded into the WebView that the MonkeyWebView with id user_law wraps;
     * both screens use that id.
     */
    private static String loaded(Activity activity) {
        return shadowOf(((MonkeyWebView) activity.findViewById(R.id.user_law)).getCore()).getLastLoadedUrl();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    @Test
    public void webActivityAndLawPageShowTheGivenUrl() {
        // With a url extra the page loads at once, and the law page without a title extra shows
        // the heading asserted below.
        Activity web = Robolectric.buildActivity(WebActivity.class, intent(WebActivity.class).putExtra("url", "https://a.example/p")).setup().get();
        assertEquals("https://a.example/p", loaded(web));
        Activity law = Robolectric.buildActivity(UserLawActivity.class, intent(UserLawActivity.class).putExtra("url", "https://a.example/law")).setup().get();
        assertEquals("https://a.example/law", loaded(law));
        assertEquals("服务条款", ((TextView) law.findViewById(R.id.tv_header_title)).getText().toString());
    }

    @Test
    public void lawPageLooksUpTheUrlOfItsKey() throws Exception {
        HospitalApiServer server = new HospitalApiServer();
        try {
            UserConfig.apiBaseUrl = server.url();
            Activity law = Robolectric.buildActivity(UserLawActivity.class, intent(UserLawActivity.class)
                    .putExtra("key", "privacy").putExtra("title", "隐私政策")).setup().get();
            // The title extra is shown right away, before the lookup answers.
            assertEquals("隐私政策", ((TextView) law.findViewById(R.id.tv_header_title)).getText().toString());
            // The loaded URL stays null until the key's URL comes back from the server and is
            // loaded, so this waits on the main looper for up to ten seconds.
            for (long end = System.currentTimeMillis() + 10000; loaded(law) == null; Thread.sleep(10)) {
                assertTrue("timed out", System.currentTimeMillis() < end);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals("https://hospital.example/web/privacy.html", loaded(law));
        } finally {
            server.stop();
        }
    }
}
