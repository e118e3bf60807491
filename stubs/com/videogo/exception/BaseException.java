/*
 * Stand-in for the Ezviz (videogo) OpenAPI SDK's BaseException (vendor-only, not served by Maven Central).
 * Written from this project's callers only.
 */
package com.videogo.exception;

/**
 * A failed SDK call; the error code says why (10002: access token missing or invalid).
 */
public class BaseException extends Exception {
    private final int errorCode;

    public BaseException(String message, int errorCode) {
        super(message + " (" + errorCode + ")");
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
