/*
 * Performs blocking HTTP GETs through Apache HttpClient and returns the body of a 200 response as
 * a string, or null otherwise. executeHttpGet calls onStartHttpClient, which closes the old pool
 * via shutdown, takes new parameters, schemes and a pool from initHttpClient, and installs a retry
 * handler. The request then runs on that new sClient. sClient and sParams are static state that
 * each call overwrites. Failures are sorted by getRequestException only so that they can be
 * logged.
 */
package com.xiaomi.migamechannel.net;

import android.util.Log;

import java.io.IOException;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Holds one shared Apache HttpClient. Every GET closes the previous pool and builds a fresh client
 * and connection pool under _lock_, and shutdown() closes the pool of whichever client is current.
 */
public class HttpClientManager {
    private static final String TAG = "MiGameStatistics";
    private static final String CHARSET = "UTF-8";
    private static final int MAX_TOTAL_CONNECTIONS = 1024;
    private static final int MAX_ROUTE_CONNECTIONS = 256;
    /**
     * Guards replacement and shutdown of sClient; initHttpClient is separately synchronized on the
     * class object, not on this lock.
     */
    private static Object _lock_ = new Object();

    private static HttpParams sParams;
    private static DefaultHttpClient sClient;

    /**
     * Writes the fresh parameters into sParams as a side effect, so a caller must read sParams
     * only after this returns.
     */
    private static synchronized ThreadSafeClientConnManager initHttpClient() {
        sParams = new BasicHttpParams();

        HttpProtocolParams.setVersion(sParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(sParams, CHARSET);

        // Expect-continue only affects requests that carry a body; the GETs sent here have none.
        HttpProtocolParams.setUseExpectContinue(sParams, true);

        ConnManagerParams.setMaxTotalConnections(sParams, MAX_TOTAL_CONNECTIONS);
        // 30 s is the longest wait to lease a pooled connection; the connect and read timeouts set
        // just below are separate limits of the same length.
        ConnManagerParams.setTimeout(sParams, 30 * 1000);

        // Any single host may use up to 256 of the 1024 pooled connections.
        ConnPerRouteBean connPerRoute = new ConnPerRouteBean(MAX_ROUTE_CONNECTIONS);
        ConnManagerParams.setMaxConnectionsPerRoute(sParams, connPerRoute);

        HttpConnectionParams.setConnectionTimeout(sParams, 30 * 1000);
        HttpConnectionParams.setSoTimeout(sParams, 30 * 1000);

        HttpClientParams.setRedirecting(sParams, true);
        HttpConnectionParams.setSocketBufferSize(sParams, 8192);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));

        SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
        X509HostnameVerifier verifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

        factory.setHostnameVerifier(verifier);
        // This replaces the process-wide default for HttpsURLConnection, so it also affects HTTPS
        // code elsewhere in the app that uses that class.
        HttpsURLConnection.setDefaultHostnameVerifier(verifier);

        schemeRegistry.register(new Scheme("https", factory, 443));
        // A new pool is created on every call; closing the previous one is left to
        // onStartHttpClient.
        return new ThreadSafeClientConnManager(sParams, schemeRegistry);
    }

    public static void shutdown() {
        synchronized (_lock_) {
            // On the first call no client exists yet, so there is nothing to close.
            if (sClient != null && sClient.getConnectionManager() != null) {
                sClient.getConnectionManager().shutdown();
            }
        }
    }

    /**
     * Each call closes the previous client's pool, then creates a new client and pool.
     */
    public static DefaultHttpClient onStartHttpClient() {
        synchronized (_lock_) {
            // The lock is already held here; shutdown re-enters the same monitor, which Java
            // allows.
            shutdown();
            sClient = null;
            // Java evaluates arguments left to right, so initHttpClient runs first and resets
            // sParams, and the second argument is already the new parameter set.
            sClient = new DefaultHttpClient(initHttpClient(), sParams);
            sClient.setHttpRequestRetryHandler(new HttpRequestRetryHandler() {

                @Override
                public boolean retryRequest(IOException e, int executionCount,
                                            HttpContext httpcontext) {
                    // executionCount is 1 after the first failed attempt, so a request gets at
                    // most one retry: first failure gives 1 and may retry, a failed retry gives 2
                    // and stops.
                    if (executionCount > 1) {
                        return false;
                    }
                    if (e instanceof NoHttpResponseException) {
                        return true;
                    }
                    HttpRequest request = (HttpRequest) httpcontext
                            .getAttribute(ExecutionContext.HTTP_REQUEST);
                    // A GET is not entity-enclosing, so any IOException reaching this point gets
                    // its single retry; requests with a body are not retried.
                    return !(request instanceof HttpEntityEnclosingRequest);

                }
            });
            return sClient;
        }
    }

    public static String executeHttpGet(String httpUrl) {
        HttpGet httpRequest = null;
        try {

            // The exception is caught below, logged as HTTP_OTHER_ERROR, and the method returns
            // null.
            if (httpUrl == null) {
                throw new RuntimeException(
                        "url is null"
                );
            }
            httpRequest = new HttpGet(httpUrl);
            onStartHttpClient();
            // sClient is read outside _lock_; MiGameHttpTool runs all of its calls on one thread,
            // so they never swap the client mid-request.
            HttpResponse httpResponse = sClient.execute(httpRequest);
            if (httpResponse != null && httpResponse.getEntity() != null
                    && httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                Log.v(TAG, "upload success");
                // EntityUtils picks the charset from the response Content-Type, falling back to
                // ISO-8859-1; the UTF-8 content charset set in the params does not apply here.
                return EntityUtils.toString(httpResponse.getEntity());
            }
            Log.v(TAG, "upload failed :" + httpResponse.getStatusLine().getStatusCode());

        } catch (Exception e) {
            getRequestException(e);

            if (httpRequest != null) {
                // Aborting releases the connection so that the shutdown below is not left holding
                // it.
                httpRequest.abort();
            }
        }
        // Reached on non-200 responses and on exceptions. A successful call returns earlier and
        // leaves its pool open until the next call closes it.
        shutdown();
        return null;
    }

    private enum HTTP_REQUEST_ERROR {
        HTTP_NONE_ERROR, HTTP_SSL_ERROR, HTTP_CONNECT_ERROR, HTTP_SOCKET_ERROR, HTTP_SOCKET_TIMEOUT_ERROR,
        HTTP_CONNECT_TIMEOUT_ERROR, HTTP_UNKNOWN_HOST_ERROR, HTTP_UNSUPPORTED_ENCODING, HTTP_OTHER_ERROR
    }

    /**
     * executeHttpGet discards the returned category; only the log line has an effect.
     */
    private static HTTP_REQUEST_ERROR getRequestException(Exception e) {

        HTTP_REQUEST_ERROR mHttpRequestError;
        if (e instanceof java.io.UnsupportedEncodingException) {
            mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_UNSUPPORTED_ENCODING;
            Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
        } else if (e instanceof javax.net.ssl.SSLPeerUnverifiedException) {
            mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_SSL_ERROR;
            Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
        } else if (e instanceof java.net.ConnectException) {
            mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_CONNECT_ERROR;
            Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
        } else if (e instanceof java.net.SocketException) {
            mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_SOCKET_ERROR;
            Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
        } else if (e instanceof java.net.SocketTimeoutException) {
            mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_SOCKET_TIMEOUT_ERROR;
            Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
        } else if (e instanceof ConnectTimeoutException) {
            mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_CONNECT_TIMEOUT_ERROR;
            Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
        } else if (e instanceof UnknownHostException) {
            mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_UNKNOWN_HOST_ERROR;
            Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
        } else {
            mHttpRequestError = HTTP_REQUEST_ERROR.HTTP_OTHER_ERROR;
            Log.v(TAG, "mHttpRequestError" + mHttpRequestError + " e=" + e);
        }
        return mHttpRequestError;
    }
}
