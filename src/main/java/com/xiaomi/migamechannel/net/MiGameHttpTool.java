/*
 * Queues GET requests for statistics uploads and role-config fetches onto one background thread.
 * These calls therefore run one at a time in submission order and never overlap each other in
 * HttpClientManager's shared client. Both public methods return true at once, whatever the
 * outcome.
 */
package com.xiaomi.migamechannel.net;

import com.xiaomi.migamechannel.callback.MiGameRoleConfigCallback;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class MiGameHttpTool {
    private static Executor sExecutor = Executors.newSingleThreadExecutor();

    public static boolean sendStatistics(final String content) {
        sExecutor.execute(new UploadRunnable(content));
        return true;
    }

    public static boolean getRoleInfo(final String token, final MiGameRoleConfigCallback configCallback) {
        sExecutor.execute(new GetRoleInfoRunnable(token,configCallback));
        return true;
    }



    private static class UploadRunnable implements Runnable {
        String httpUrl;

        public UploadRunnable(String content) {
            // content is appended without URL encoding, so text that forms an invalid URI makes
            // the GET fail and yields null.
            this.httpUrl = "https://stats.example/1px.gif?ac=gm_channel&j=" + content;
        }

        public void run() {
            HttpClientManager.executeHttpGet(httpUrl);
        }
    }

    private static class GetRoleInfoRunnable implements Runnable {
        String httpUrl;
        MiGameRoleConfigCallback configCallback;
        public GetRoleInfoRunnable(String token, MiGameRoleConfigCallback configCallback) {
            this.httpUrl = "https://community-api.example/gamecomm/personalcenter/v1/getconfig?token=" + token;
            this.configCallback = configCallback;
        }

        public void run() {
            String response = HttpClientManager.executeHttpGet(httpUrl);
            // Called on the executor thread, with null on any failure or non-200 reply.
            configCallback.config(response);
        }
    }
}
