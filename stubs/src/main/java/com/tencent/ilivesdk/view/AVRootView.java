// Stand-in for the Tencent iLive SDK (not served): the room's video area, a plain FrameLayout that
// holds one AVVideoView per rendered user (index 0 is the large one); no video is drawn.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AVRootView extends FrameLayout {
    private final List<AVVideoView> views = new ArrayList<>();
    private int gravity;

    public AVRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void renderUser(String identifier) {
        if (findUserViewIndex(identifier, 1) == -1) {
            AVVideoView view = new AVVideoView(getContext(), identifier);
            views.add(view);
            addView(view);
        }
    }

    public int findUserViewIndex(String identifier, int type) {
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i).getIdentifier().equals(identifier)) {
                return i;
            }
        }
        return -1;
    }

    public AVVideoView getViewByIndex(int index) {
        return index < views.size() ? views.get(index) : null;
    }

    public void swapVideoView(int a, int b) {
        if (a < views.size() && b < views.size()) {
            Collections.swap(views, a, b);
        }
    }

    public void clearUserView() {
        views.clear();
        removeAllViews();
    }
}
