package com.tencent.tauth;

/** Stand-in for the QQ SDK's error answer (the real SDK can't be had here). */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError " + errorCode + " " + errorMessage + " " + errorDetail;
    }
}
