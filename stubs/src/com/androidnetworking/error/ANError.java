/* Stand-in for com.androidnetworking.error.ANError (see AndroidNetworking). */
package com.androidnetworking.error;

public class ANError extends Exception {
    private final int errorCode;

    /** errorCode is the HTTP status, or 0 when no HTTP answer came. */
    public ANError(int errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
