package com.xiaomi.account.openauth;

import android.accounts.OperationCanceledException;

import java.io.IOException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the account OAuth SDK's pending answer (the real SDK can't be had here). getResult
 * blocks until the authorisation page answers (see XiaomiOAuthorize), at most TIMEOUT_MINUTES.
 */
public class XiaomiOAuthFuture<V> {
    public static final int TIMEOUT_MINUTES = 5;
    private final CountDownLatch done = new CountDownLatch(1);
    private V value;
    private Exception error;

    void set(V value, Exception error) {
        if (done.getCount() > 0) {
            this.value = value;
            this.error = error;
            done.countDown();
        }
    }

    public V getResult() throws OperationCanceledException, IOException, XMAuthericationException {
        try {
            if (!done.await(TIMEOUT_MINUTES, TimeUnit.MINUTES)) {
                throw new IOException("no answer from the authorisation page");
            }
        } catch (InterruptedException e) {
            throw new OperationCanceledException(e);
        }
        if (error instanceof OperationCanceledException) {
            throw (OperationCanceledException) error;
        }
        if (error instanceof XMAuthericationException) {
            throw (XMAuthericationException) error;
        }
        if (error instanceof IOException) {
            throw (IOException) error;
        }
        return value;
    }
}
