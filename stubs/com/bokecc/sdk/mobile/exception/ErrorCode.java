/*
 * Stand-in for the CC video (bokecc) SDK's ErrorCode, which the registry does not serve: the three failures the
 * download stand-in reports, each with a distinct value (never -1, the app's "no error").
 */
package com.bokecc.sdk.mobile.exception;

public enum ErrorCode {
    /** The backend could not be reached or the connection broke. */
    NETWORK_ERROR(1),
    /** The backend answered with an HTTP error other than a rejected account. */
    PROCESS_FAIL(2),
    /** The backend rejected the user id or API key (HTTP 401 or 403). */
    INVALID_REQUEST(3);

    private final int value;

    ErrorCode(int value) {
        this.value = value;
    }

    public int Value() {
        return value;
    }
}
