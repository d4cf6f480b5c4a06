/*
 * Shows one live room and keeps the user in it until they leave. onCreate binds the AV view, then
 * either joins or creates the room from CurLiveInfo, depending on MySelfInfo. A failure toasts the
 * error code and closes the screen. Both the quit button and Back go through quit, so leaving
 * always quits the room before finishing.
 */
package com.tencent.qcloud.suixinbo.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ilivesdk.ILiveCallBack;
import com.tencent.ilivesdk.core.ILiveRoomManager;
import com.tencent.ilivesdk.core.ILiveRoomOption;
import com.tencent.ilivesdk.view.AVRootView;
import com.tencent.qcloud.suixinbo.R;
import com.tencent.qcloud.suixinbo.model.CurLiveInfo;
import com.tencent.qcloud.suixinbo.model.MySelfInfo;

/**
 * 视频直播间：加入（或创建）CurLiveInfo 的房间；挂断离开房间
 */
public class LiveActivity extends Activity {
    /**
     * True from onCreate until onDestroy; it is static, so other code can tell whether a room
     * screen currently exists.
     */
    public static boolean isActive = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        isActive = true;
        ((TextView) findViewById(R.id.live_title)).setText(CurLiveInfo.getTitle());
        // The AV root view is handed to the room manager before joining or creating, so video has
        // a view to render into once the room is entered.
        ILiveRoomManager.getInstance().initAvRootView((AVRootView) findViewById(R.id.live_av_root_view));
        findViewById(R.id.live_quit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quit();
            }
        });
        ILiveRoomOption option = new ILiveRoomOption(CurLiveInfo.getHostID());
        ILiveCallBack callBack = new ILiveCallBack() {
            @Override
            public void onSuccess(Object data) {
            }

            @Override
            public void onError(String module, int errCode, String errMsg) {
                Toast.makeText(LiveActivity.this, "进入房间失败，请重试" + errCode, Toast.LENGTH_SHORT).show();
                finish();
            }
        };
        // isJoinRoomWay picks between joining the room numbered by CurLiveInfo.getRoomNum and
        // creating it; both branches share option and callBack.
        if (MySelfInfo.getInstance().isJoinRoomWay()) {
            ILiveRoomManager.getInstance().joinRoom(CurLiveInfo.getRoomNum(), option, callBack);
        } else {
            ILiveRoomManager.getInstance().createRoom(CurLiveInfo.getRoomNum(), option, callBack);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is routed through quit instead of the default finish, so the room is left as well.
        quit();
    }

    private void quit() {
        ILiveRoomManager.getInstance().quitRoom();
        finish();
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }
}
