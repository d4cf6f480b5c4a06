// Stand-in for the Tencent IM SDK (not served): a small working IM service inside the process.
// Login keeps the current user; groups, profiles and the messages of each conversation are kept
// in memory; a sent message is stored and handed to the listeners registered by the other users
// concerned. Results come back on the main thread, as the SDK gives them.
package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TIMManager {
    private static final TIMManager instance = new TIMManager();

    final Map<String, TIMGroupDetailInfo> groups = new HashMap<>();
    final Map<String, Integer> readMarks = new HashMap<>();
    private final Map<String, List<TIMMessage>> messages = new HashMap<>();
    private final Map<String, TIMUserProfile> profiles = new HashMap<>();
    // Each listener with the user logged in when it was added (null: whoever is logged in).
    private final List<Object[]> listeners = new ArrayList<>();
    private Context context;
    private String loginUser;

    public static TIMManager getInstance() {
        return instance;
    }

    /** No log is written here. */
    public void setLogLevel(TIMLogLevel level) {
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Nothing is reported here. */
    public void disableAutoReport() {
    }

    public void login(final String identifier, String userSig, TIMCallBack cb) {
        if (context == null) {
            post(cb, 6013, "sdk not initialized");
        } else if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(cb, 70001, "identifier or userSig empty");
        } else {
            // Any nonempty userSig is accepted unchecked, whereas the IM SDK has its server verify
            // the signature before login succeeds.
            loginUser = identifier;
            post(cb, 0, null);
        }
    }

    public void logout(TIMCallBack cb) {
        if (loginUser == null) {
            post(cb, 6014, "not logged in");
        } else {
            loginUser = null;
            post(cb, 0, null);
        }
    }

    public String getLoginUser() {
        return loginUser;
    }

    /** No other device logs in here, so the listener is never told. */
    public void setUserStatusListener(TIMUserStatusListener listener) {
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(new Object[]{loginUser, listener});
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.removeIf(l -> l[1] == listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** No offline push here. */
    public void configOfflinePushSettings(TIMOfflinePushSettings settings) {
    }

    public void setOfflinePushToken(TIMOfflinePushToken token, TIMCallBack cb) {
        if (loginUser == null) {
            post(cb, 6014, "not logged in");
        } else {
            // The token argument is ignored here, whereas the IM SDK uploads it to its server so
            // offline pushes can reach the device.
            post(cb, 0, null);
        }
    }

    TIMUserProfile profile(String user) {
        TIMUserProfile p = profiles.get(user);
        if (p == null) {
            p = new TIMUserProfile(user);
            profiles.put(user, p);
        }
        return p;
    }

    List<TIMMessage> store(String key) {
        List<TIMMessage> list = messages.get(key);
        if (list == null) {
            list = new ArrayList<>();
            messages.put(key, list);
        }
        return list;
    }

    /** Hands the message to each listener whose user is the C2C peer or a group member, not the sender. */
    void deliver(final TIMMessage msg, TIMGroupDetailInfo group) {
        for (final Object[] l : new ArrayList<>(listeners)) {
            String owner = l[0] != null ? (String) l[0] : loginUser;
            if (owner == null || owner.equals(msg.sender)) {
                continue;
            }
            if (group == null ? owner.equals(msg.peer) : group.hasMember(owner)) {
                post(new Runnable() {
                    public void run() {
                        ((TIMMessageListener) l[1]).onNewMessages(Collections.singletonList(msg));
                    }
                });
            }
        }
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static void post(final TIMCallBack cb, final int code, final String desc) {
        post(new Runnable() {
            public void run() {
                if (code == 0) {
                    cb.onSuccess();
                } else {
                    cb.onError(code, desc);
                }
            }
        });
    }

    static <T> void post(final TIMValueCallBack<T> cb, final int code, final String desc, final T value) {
        post(new Runnable() {
            public void run() {
                if (code == 0) {
                    cb.onSuccess(value);
                } else {
                    cb.onError(code, desc);
                }
            }
        });
    }
}
