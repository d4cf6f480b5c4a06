/*
 * Checks that the web shell's fragment and activity both accept an activity result with a null
 * intent when no result listener has been set; the test passes when neither call throws.
 */
package com.lanbevo.waplink.activity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseWapFragmentTest {

    @Test
    public void aResultWithNoListenerSetIsDropped() {
        new BaseWapFragment().onActivityResult(7, Activity.RESULT_OK, null);
        Robolectric.buildActivity(BaseWapActivity.class).create().get().onActivityResult(7, Activity.RESULT_OK, null);
    }
}
