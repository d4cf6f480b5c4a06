// Stand-in for the Tencent iLive SDK (not served): one user's video view, a plain View that draws
// no video.
package com.tencent.ilivesdk.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class AVVideoView extends View {
    private final String identifier;
    private boolean mirror;
    private boolean dragable;
    private GestureDetector detector;

    public AVVideoView(Context context, String identifier) {
        super(context);
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Only stores the flag, and nothing reads it, because this stub draws no video; the iLive SDK
     * view mirrors its rendered picture.
     */
    public void setMirror(boolean mirror) {
        this.mirror = mirror;
    }

    public void setDragable(boolean dragable) {
        this.dragable = dragable;
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener listener) {
        detector = new GestureDetector(getContext(), listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return detector != null ? detector.onTouchEvent(event) : super.onTouchEvent(event);
    }
}
