package cn.lanrelor.monkey.dispatchMessage;

/** The answer of a DispatchMessageListener to one message. */
public class Result {
}
