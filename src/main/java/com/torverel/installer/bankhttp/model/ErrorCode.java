/*
 * Integer codes for account, JSON parsing, network, not-found and unknown failures.
 */
package com.torverel.installer.bankhttp.model;

public final class ErrorCode {
    protected ErrorCode() {
    }

    public static final int ERROR_ACCOUNT = 100;
    public static final int ERROR_JSON_PARSER = 200;
    public static final int NETWORK_ERROR = 300;
    public static final int NOFOUND_ERROR = 400;
    public static final int UNKNOW_ERROR = 900;
}
