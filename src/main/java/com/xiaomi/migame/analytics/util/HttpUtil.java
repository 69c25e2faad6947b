/*
 * Sends a single GET request and reports whether the server answered with status 200.
 */
package com.xiaomi.migame.analytics.util;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpUtil {


    /**
     * Any other status, including other 2xx codes, and any IOException return false. The
     * connection is disconnected in every case, and each timeout is 5000 ms.
     */
    static boolean sendData(String query_url) {
        HttpURLConnection connection = null;
        try {
            URL url = new URL(query_url);
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();

            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                return false;
            } else {
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }
}
