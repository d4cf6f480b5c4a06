/*
 * Callback pair for one share action, called once when a platform is chosen and once more with the
 * result.
 */
package com.lanrelor.umeng.share.Listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

/**
 * A share from ShareDialog: onStart when a platform is picked, then onComplete with the platform
 * and the status (200 handed to the platform's app, 40000 not possible).
 */
public interface ShareListener {
    void onStart();

    void onComplete(SHARE_MEDIA platform, int status, SocializeEntity entity);
}
