/*
 * Two-step receiver: onMessage answers one message, and onResult then gets that message together
 * with the answer.
 */
package cn.lanrelor.monkey.dispatchMessage;

/** A receiver of dispatched messages: answers each message, then gets the answer back. */
public interface DispatchMessageListener {
    Result onMessage(String data);

    void onResult(String data, Result result);
}
