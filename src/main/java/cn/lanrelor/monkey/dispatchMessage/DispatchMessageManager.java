/*
 * Routes messages by key through a plain static HashMap of listeners. register replaces any
 * listener already under that key. dispatch runs on the caller's thread: it calls onMessage, then
 * onResult with its answer, and drops keys that have no listener.
 */
package cn.lanrelor.monkey.dispatchMessage;

import java.util.HashMap;
import java.util.Map;

/** Hands each message sent under a key to the listener registered under it, then its answer back. */
public class DispatchMessageManager {
    private static final Map<String, DispatchMessageListener> listeners = new HashMap<>();

    public static void register(String key, DispatchMessageListener listener) {
        listeners.put(key, listener);
    }

    public static void dispatch(String key, String data) {
        DispatchMessageListener listener = listeners.get(key);
        if (listener != null) {
            listener.onResult(data, listener.onMessage(data));
        }
    }
}
