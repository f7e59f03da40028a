package com.zalralor.helpers;

/**
 * A choice sent on the events subject: result code 0 sorts by date, 1 A-Z.
 */
public class EventResult {

    private final int resultCode;

    public EventResult(int resultCode) {
        this.resultCode = resultCode;
    }

    public int getResultCode() {
        return resultCode;
    }
}
