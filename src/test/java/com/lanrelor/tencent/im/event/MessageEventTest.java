/*
 * Checks that the shared message event hands each new message to every registered observer,
 * message by message, by recording what two observers receive in one list.
 */
package com.lanrelor.tencent.im.event;

import static org.junit.Assert.assertEquals;

import com.tencent.TIMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class MessageEventTest {

    @Test
    public void eachNewMessageReachesEveryObserver() {
        final List<Object> seen = new ArrayList<>();
        Observer observer = new Observer() {
            public void update(Observable o, Object msg) {
                seen.add(msg);
            }
        };
        // The instance is shared, so observers left by earlier tests are cleared before anything
        // is counted.
        MessageEvent.getInstance().deleteObservers();
        MessageEvent.getInstance().addObserver(observer);
        // A method reference is a distinct Observer object, so Observable's duplicate check keeps
        // both registrations and a and b each arrive twice.
        MessageEvent.getInstance().addObserver(observer::update);
        TIMMessage a = new TIMMessage();
        TIMMessage b = new TIMMessage();
        MessageEvent.getInstance().onNewMessages(Arrays.asList(a, b));
        MessageEvent.getInstance().deleteObserver(observer);
        assertEquals(Arrays.asList(a, a, b, b), seen);
    }
}
