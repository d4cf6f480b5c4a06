package com.lanrelor.monkey.rubikapp.messageDispatch;

import android.content.Context;

import cn.lanrelor.monkey.dispatchMessage.DispatchMessageListener;
import cn.lanrelor.monkey.dispatchMessage.Result;

import com.lanrelor.monkey.rubikapp.utils.UserUtils;

/**
 * 统计用户使用情况
 */
public class StatisticsUseDispatch implements DispatchMessageListener {
    private Context context;
    public static final String STATISTICS_USE_KEY = "statistics_use";
    private Result result = new Result();
    private long lastActiveTime = System.currentTimeMillis();
    /**
     * 2 * 60 * 1000 = 120000 ms, so a gap of more than two minutes between messages counts as
     * idle.
     */
    private final long timeoutMillis = 2 * 60 * 1000;

    public StatisticsUseDispatch(Context context) {
        this.context = context;
    }

    @Override
    public Result onMessage(String data) {
        if (UserUtils.isLoggedIn(context)) {
            // idle for longer than the timeout: clear the session and log out
            if (System.currentTimeMillis() - lastActiveTime > timeoutMillis) {
                UserUtils.setSession(context, "");
                UserUtils.setUserKey(context, "");
                UserUtils.clearUserSession(context);
            }
        }
        // Every message refreshes this clock, so a login after a while of use starts a fresh gap.
        lastActiveTime = System.currentTimeMillis();
        // The same Result instance is returned for every message.
        return result;
    }

    @Override
    public void onResult(String data, Result result) {

    }
}
