package com.xiaomi.account.openauth;

/** Stand-in for the account OAuth SDK's error (the real SDK can't be had here): the page refused. */
public class XMAuthericationException extends Exception {
    public XMAuthericationException(String message) {
        super(message);
    }
}
