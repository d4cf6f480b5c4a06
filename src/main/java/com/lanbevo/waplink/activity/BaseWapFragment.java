/*
 * Fragment base with the same request-tag and result-listener scheme as BaseWapActivity, built on
 * the fragment's own startActivityForResult and onActivityResult. Its lifecycle overrides wrap the
 * superclass calls in ActivityInfo trace calls: create, start and resume each get a start and an
 * end mark around super, while pause and stop are recorded as single events.
 */
package com.lanbevo.waplink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bonree.agent.android.harvest.ActivityInfo;
import com.bonree.agent.android.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public class BaseWapFragment extends Fragment {
    IntentInterface resultListener;
    /**
     * Request code to tag; a later put with the same code replaces the earlier tag.
     */
    Map<Integer, String> requestTags = new HashMap<>();

    public void setResultListener(IntentInterface resultListener) {
        // Each call drops earlier tags.
        this.resultListener = resultListener;
        requestTags = new HashMap<>();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The tag is null for request codes started without a tag; with no listener the result
        // is dropped.
        if (resultListener != null) {
            resultListener.onResult(requestCode, resultCode, data, requestTags.get(requestCode));
        }
    }

    public interface IntentInterface {
        public void onResult(int requestCode, int resultCode, Intent data, String tag);
    }

    public void startActivityForResultWithTag(Intent intent, int requestCode, String intentTag) {
        startActivityForResult(intent, requestCode);
        // Stored after the launch and looked up by request code when the result returns.
        requestTags.put(requestCode, intentTag);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //长时碎片创建耗时
        ActivityInfo.startCreateFragment(getClass().getName());
        // super.onCreate sits between the start and end calls, so the traced span covers the base
        // creation.
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes straight through; the base Fragment returns no view unless a subclass overrides
        // this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onPause() {
        // Pause is recorded before super runs, while stop is recorded after it.
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
    }

    @Override
    public void onResume() {
        // Create, pause and resume traces use the full class name; start traces use the simple
        // name.
        ActivityInfo.resumeActivity(getClass().getName(), getClass().getName());
        super.onResume();
        // The end mark follows super.onResume so the resume work falls inside the trace.
        ActivityInfo.endResumeTrace(getClass().getName());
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

        // Takes no name, unlike the other trace calls.
        ActivityInfo.stopActivity();
    }
}
