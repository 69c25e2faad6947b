package com.tencent.tauth;

/** Stand-in for the QQ SDK's listener of an authorisation answer (the real SDK can't be had here). */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
