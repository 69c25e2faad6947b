package com.xiaomi.migamechannel.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xiaomi.migamechannel.MiGameOfficialWebsiteShareContentType;
import com.xiaomi.migamechannel.MiGameOfficialWebsiteShareType;
import com.xiaomi.migamechannel.callback.MiGameOfficialWebsiteCallback;
import com.xiaomi.migamechannel.utils.ReflectUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * Implements View.OnClickListener so the toolbar buttons, the retry button and the share dialog's
 * cancel button all go to one onClick, which then refreshes the arrow icons.
 */
public class OfficialWebsiteActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the normal browsing UI; it is hidden while the page shows a full-screen custom view,
     * which goes into mVideoLayout instead.
     */
    private RelativeLayout mWebViewLayout;
    /**
     * Empty and hidden except while onShowCustomView has placed a full-screen view in it;
     * onHideCustomView empties it again.
     */
    private FrameLayout mVideoLayout;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private Button mGoBack;
    private Button mGoForward;
    private RelativeLayout mLoadFailedView;
    /**
     * Rebuilt for each share request that needs the picker, so it always refers to the most recent
     * dialog; the cancel branch in onClick cancels whatever this field holds.
     */
    private Dialog shareDialog;
    private TextView mTextView;

    /**
     * Action of the broadcast that reports a share result back to the page; the receiver
     * registered in onCreate listens only for this action.
     */
    public static String OFFICIAL_WEBSITE_NOTIFICATION_ACTION = "com.xiaomi.migame.officialwebsite.notification";

    /**
     * Static, so every instance shares it and it outlives the activity. Each direct use below
     * checks it for null first, and the share dialog's button listener can only exist after such a
     * check has passed.
     */
    public static MiGameOfficialWebsiteCallback sGameOfficialWebsiteCallback;

    /**
     * Request code that ties onActivityResult to the image picker started by
     * openImageChooserActivity.
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 10000;
    /**
     * File callback from the openFileChooser overloads, which takes one URI; it is stored before
     * the picker opens and cleared once a result has been delivered.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * File callback from onShowFileChooser, which takes an array of URIs; when both callbacks are
     * set, onActivityResult serves this one.
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Kept in a field so that onDestroy can unregister the same instance that was registered at
     * the end of onCreate.
     */
    private BroadcastReceiver broadcastReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout uses it, which gives a
        // window without a title bar.
        setTheme(android.R.style.Theme_NoTitleBar);
        // Layout and view ids are looked up by name through ReflectUtils rather than through a
        // generated R class, so every findViewById below depends on the layout having views with
        // these names.
        setContentView(ReflectUtils.getLayoutId(this, "mg_activity_webview"));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);

        mTextView = (TextView) findViewById(ReflectUtils.getViewId(this, "textView"));
        // Handles the starting orientation the same way as onConfigurationChanged: landscape hides
        // the status bar and the text view, while portrait keeps the text view shown.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setStatusBarVisibility(false);
            mTextView.setVisibility(View.GONE);
        } else {
            mTextView.setVisibility(View.VISIBLE);
        }

        mProgressBar = (ProgressBar) findViewById(ReflectUtils.getViewId(this, "progressBar"));

        mGoBack = (Button) findViewById(ReflectUtils.getViewId(this, "goBack"));
        mGoBack.setOnClickListener(this);
        mGoForward = (Button) findViewById(ReflectUtils.getViewId(this, "goForward"));
        mGoForward.setOnClickListener(this);

        // Close, reload and the overlay's retry button are not kept in fields; onClick tells them
        // apart by id.
        findViewById(ReflectUtils.getViewId(this, "close")).setOnClickListener(this);
        findViewById(ReflectUtils.getViewId(this, "reload")).setOnClickListener(this);
        findViewById(ReflectUtils.getViewId(this, "loadFailedButton")).setOnClickListener(this);

        mLoadFailedView = (RelativeLayout) findViewById(ReflectUtils.getViewId(this, "loadFailed"));
        // Starts hidden; the WebViewClient callbacks below show and hide it.
        mLoadFailedView.setVisibility(View.GONE);

        mWebViewLayout = (RelativeLayout) findViewById(ReflectUtils.getViewId(this, "webViewLayout"));

        mVideoLayout = (FrameLayout) findViewById(ReflectUtils.getViewId(this, "videoLayout"));
        mVideoLayout.setVisibility(View.GONE);

        // Remote debugging of the page is turned on only for debuggable builds on KitKat and
        // later, where this static method exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView = (WebView) findViewById(ReflectUtils.getViewId(this, "webView"));
        // Fills the area behind the page with the mg_browser_background colour, resolved by name.
        mWebView.setBackgroundColor(getResources().getColor(ReflectUtils.getColorId(this, "mg_browser_background")));
        // 缓存与存储设置
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 支持 JavaScript 执行
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 字体不使用系统设置
        mWebView.getSettings().setTextZoom(100);
        // On API 17 and later, media in the page may start playing without a tap.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }

        // 用户保存 Cookie
        CookieSyncManager.createInstance(this);
        // The createInstance call above is what makes the CookieSyncManager.getInstance() call at
        // the end of this block valid.
        CookieManager cookieManager = CookieManager.getInstance();
        // 开启 Cookie，允许 WebView 使用 Cookie
        cookieManager.setAcceptCookie(true);
        // 清除所有 Cookie
        cookieManager.removeAllCookie();
        // 清除会话 Cookie
        cookieManager.removeSessionCookie();
        // 设置 Cookie
        cookieManager.setCookie(getIntent().getStringExtra("url"), "MiGameToken=" + getIntent().getStringExtra("token"));
        // Both cookies are set for the intent's url after the clearing calls and before loadUrl,
        // so the first request for that page can carry them. A missing token extra becomes the
        // text "null" through string concatenation, and a missing communityStatus becomes 0.
        cookieManager.setCookie(getIntent().getStringExtra("url"), "MiGameCommunityStatus=" + getIntent().getIntExtra("communityStatus", 0));
        // Flushes the cookies set above before the page load begins.
        CookieSyncManager.getInstance().sync();

        // WebView 添加标志
        mWebView.getSettings().setUserAgentString(mWebView.getSettings().getUserAgentString() + " MiGameSDK/Android");
        // WebViewClient 设置
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //错误页
                if (url.startsWith("migame://error")) {
                    // Shows the failure overlay without leaving the current page; the overlay's
                    // retry button reloads.
                    mLoadFailedView.setVisibility(View.VISIBLE);
                    return true;
                }

                //关闭页面
                if (url.startsWith("migame://action")) {
                    // The screen closes only when a callback is registered; without one, the URL
                    // is still consumed and nothing else happens.
                    if (sGameOfficialWebsiteCallback != null) {
                        finish();
                        sGameOfficialWebsiteCallback.finish(url.replace("migame://action?", ""));
                    }
                    return true;
                }

                //分享
                if (url.startsWith("migame://share")) {
                    // Without a callback, the share request is consumed silently.
                    if (sGameOfficialWebsiteCallback != null) {
                        HashMap<String, String> paramsMap = new HashMap<>();
                        String params = url.replace("migame://share?", "");
                        // Splits the query into key=value pairs and URL-decodes each value. A pair
                        // with no value, such as "title" or "title=", splits into one element and
                        // is skipped; for "text=a=b" only "a" is stored; a repeated key keeps its
                        // last value.
                        String[] paramsArray = params.split("&");
                        for (String param : paramsArray) {
                            String[] paramArray = param.split("=");
                            if (paramArray.length > 1) {
                                try {
                                    paramsMap.put(paramArray[0], URLDecoder.decode(paramArray[1], "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // type is an ordinal into MiGameOfficialWebsiteShareType.values(). A type
                        // that is present and names any constant other than Default shares at
                        // once, while a missing type or one equal to Default opens the picker
                        // dialog. A non-numeric type throws NumberFormatException, and an index
                        // outside the enum throws ArrayIndexOutOfBoundsException.
                        if (paramsMap.get("type") != null
                                && MiGameOfficialWebsiteShareType.values()[Integer.parseInt(paramsMap.get("type"))] != MiGameOfficialWebsiteShareType.Default) {
                            // content is also an ordinal, into
                            // MiGameOfficialWebsiteShareContentType, and defaults to TextOnly.
                            // thumbImageData is decoded as standard Base64 and imageData as
                            // URL-safe Base64. Missing text, title, description and url reach the
                            // callback as null.
                            sGameOfficialWebsiteCallback.share(
                                    paramsMap.get("type") != null ? MiGameOfficialWebsiteShareType.values()[Integer.parseInt(paramsMap.get("type"))] : MiGameOfficialWebsiteShareType.Default,
                                    paramsMap.get("content") != null ? MiGameOfficialWebsiteShareContentType.values()[Integer.parseInt(paramsMap.get("content"))] : MiGameOfficialWebsiteShareContentType.TextOnly,
                                    paramsMap.get("text"),
                                    paramsMap.get("title"),
                                    paramsMap.get("description"),
                                    paramsMap.get("thumbImageData") != null ? Base64.decode(paramsMap.get("thumbImageData"), Base64.DEFAULT) : null,
                                    paramsMap.get("imageData") != null ? Base64.decode(paramsMap.get("imageData"), Base64.URL_SAFE) : null,
                                    paramsMap.get("url")
                            );
                        } else {
                            // The picker is a dialog styled and inflated by resource name; it is
                            // built only when the page did not name a share target itself.
                            shareDialog = new Dialog(OfficialWebsiteActivity.this, ReflectUtils.getStyleId(OfficialWebsiteActivity.this, "mg_browser_share_dialog_style"));
                            View shareView = LayoutInflater.from(OfficialWebsiteActivity.this).inflate(ReflectUtils.getLayoutId(OfficialWebsiteActivity.this, "mg_browser_share_dialog"), null);
                            // One listener serves all five platform buttons: it maps the clicked
                            // id to a share type and sends the same parsed parameters as the
                            // direct path, with paramsMap captured from the request that built
                            // this dialog.
                            View.OnClickListener shareViewOnClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // dismiss(), unlike cancel(), does not fire the cancel
                                    // listener, so choosing a platform never sends shareFailed()
                                    // to the page from here.
                                    shareDialog.dismiss();

                                    MiGameOfficialWebsiteShareType shareType = MiGameOfficialWebsiteShareType.Default;
                                    if (v.getId() == ReflectUtils.getViewId(OfficialWebsiteActivity.this, "moments")) {
                                        shareType = MiGameOfficialWebsiteShareType.Moments;
                                    } else if (v.getId() == ReflectUtils.getViewId(OfficialWebsiteActivity.this, "wechat")) {
                                        shareType = MiGameOfficialWebsiteShareType.WeChat;
                                    } else if (v.getId() == ReflectUtils.getViewId(OfficialWebsiteActivity.this, "weibo")) {
                                        shareType = MiGameOfficialWebsiteShareType.Weibo;
                                    } else if (v.getId() == ReflectUtils.getViewId(OfficialWebsiteActivity.this, "qq")) {
                                        shareType = MiGameOfficialWebsiteShareType.QQ;
                                    } else if (v.getId() == ReflectUtils.getViewId(OfficialWebsiteActivity.this, "qzone")) {
                                        shareType = MiGameOfficialWebsiteShareType.QZone;
                                    }
                                    sGameOfficialWebsiteCallback.share(
                                            shareType,
                                            paramsMap.get("content") != null ? MiGameOfficialWebsiteShareContentType.values()[Integer.parseInt(paramsMap.get("content"))] : MiGameOfficialWebsiteShareContentType.TextOnly,
                                            paramsMap.get("text"),
                                            paramsMap.get("title"),
                                            paramsMap.get("description"),
                                            paramsMap.get("thumbImageData") != null ? Base64.decode(paramsMap.get("thumbImageData"), Base64.DEFAULT) : null,
                                            paramsMap.get("imageData") != null ? Base64.decode(paramsMap.get("imageData"), Base64.URL_SAFE) : null,
                                            paramsMap.get("url")
                                    );
                                }
                            };
                            shareView.findViewById(ReflectUtils.getViewId(OfficialWebsiteActivity.this, "moments")).setOnClickListener(shareViewOnClickListener);
                            shareView.findViewById(ReflectUtils.getViewId(OfficialWebsiteActivity.this, "wechat")).setOnClickListener(shareViewOnClickListener);
                            shareView.findViewById(ReflectUtils.getViewId(OfficialWebsiteActivity.this, "weibo")).setOnClickListener(shareViewOnClickListener);
                            shareView.findViewById(ReflectUtils.getViewId(OfficialWebsiteActivity.this, "qq")).setOnClickListener(shareViewOnClickListener);
                            shareView.findViewById(ReflectUtils.getViewId(OfficialWebsiteActivity.this, "qzone")).setOnClickListener(shareViewOnClickListener);
                            // Cancel goes to the activity's onClick, which calls
                            // shareDialog.cancel() and so triggers the cancel listener set below.
                            shareView.findViewById(ReflectUtils.getViewId(OfficialWebsiteActivity.this, "share_cancel")).setOnClickListener(OfficialWebsiteActivity.this);

                            Window window = shareDialog.getWindow();
                            // Anchors the dialog to the bottom edge, removes the decor padding and
                            // stretches the dialog to full width, with a height that fits its
                            // content.
                            window.setGravity(Gravity.BOTTOM);
                            window.getDecorView().setPadding(0, 0, 0, 0);
                            WindowManager.LayoutParams layoutParams = window.getAttributes();
                            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                            window.setAttributes(layoutParams);

                            shareDialog.setContentView(shareView);
                            // Fires for the cancel button and for a Back press while the dialog is
                            // open, and tells the page that the share failed.
                            shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                @Override
                                public void onCancel(DialogInterface dialog) {
                                    // evaluateJavascript exists from KitKat on; older releases run
                                    // the same call through a javascript: URL.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        mWebView.evaluateJavascript("shareFailed();", null);
                                    } else {
                                        mWebView.loadUrl("javascript:shareFailed();");
                                    }
                                }
                            });
                            shareDialog.show();
                        }
                    }
                    return true;
                }

                return super.shouldOverrideUrlLoading(view, url);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (!request.getUrl().toString().startsWith("migame")) {
                        return super.shouldOverrideUrlLoading(view, request);
                    }

                    //错误页
                    if (request.getUrl().getHost().equals("error")) {
                        mLoadFailedView.setVisibility(View.VISIBLE);
                        return true;
                    }

                    //关闭页面
                    if (request.getUrl().getHost().equals("action")) {
                        if (sGameOfficialWebsiteCallback != null) {
                            finish();
                            sGameOfficialWebsiteCallback.finish(request.getUrl().getQuery());
                        }
                        return true;
                    }

                    //分享
                    if (request.getUrl().getHost().equals("share")) {
                        if (sGameOfficialWebsiteCallback != null) {
                            HashMap<String, String> paramsMap = new HashMap<>();
                            // The parameters are taken from the full URL string with the prefix
                            // removed, so this path splits and decodes values exactly as the
                            // String overload does.
                            String params = request.getUrl().toString().replace("migame://share?", "");
                            String[] paramsArray = params.split("&");
                            for (String param : paramsArray) {
                                String[] paramArray = param.split("=");
                                if (paramArray.length > 1) {
                                    try {
                                        paramsMap.put(paramArray[0], URLDecoder.decode(paramArray[1], "UTF-8"));
                                    } catch (UnsupportedEncodingException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            // Same rule as in the String overload: a type that is present and not
                            // Default shares at once; otherwise the picker opens.
                            if (paramsMap.get("type") != null
                                    && MiGameOfficialWebsiteShareType.values()[Integer.parseInt(paramsMap.get("type"))] != MiGameOfficialWebsiteShareType.Default) {
                                sGameOfficialWebsiteCallback.share(
                                        paramsMap.get("type") != null ? MiGameOfficialWebsiteShareType.values()[Integer.parseInt(paramsMap.get("type"))] : MiGameOfficialWebsiteShareType.Default,
                                        paramsMap.get("content") != null ? MiGameOfficialWebsiteShareContentType.values()[Integer.parseInt(paramsMap.get("content"))] : MiGameOfficialWebsiteShareContentType.TextOnly,
                                        paramsMap.get("text"),
                                        paramsMap.get("title"),
                                        paramsMap.get("description"),
                                        paramsMap.get("thumbImageData") != null ? Base64.decode(paramsMap.get("thumbImageData"), Base64.DEFAULT) : null,
                                        paramsMap.get("imageData") != null ? Base64.decode(paramsMap.get("imageData"), Base64.URL_SAFE) : null,
                                        paramsMap.get("url")
                                );
                            } else {
                                // Builds the same bottom picker dialog as the String overload, so
                                // changes to one copy need the same change in the other to keep
                                // both API paths alike.
                                shareDialog = new Dialog(OfficialWebsiteActivity.this, ReflectUtils.getStyleId(OfficialWebsiteActivity.this, "mg_browser_share_dialog_style"));
                                View shareView = LayoutInflater.from(OfficialWebsiteActivity.this).inflate(ReflectUtils.getLayoutId(OfficialWebsiteActivity.this, "mg_browser_share_dialog"), null);
                                View.OnClickListener shareViewOnClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        shareDialog.dismiss();

                                        MiGameOfficialWebsiteShareType shareType = MiGameOfficialWebsiteShareType.Default;
                                        if (v.getId() == ReflectUtils.getViewId(OfficialWebsiteActivity.this, "moments")) {
                                            shareType = MiGameOfficialWebsiteShareType.Moments;
                                        } else if (v.getId() == ReflectUtils.getViewId(OfficialWebsiteActivity.this, "wechat")) {
                                            shareType = MiGameOfficialWebsiteShareType.WeChat;
                                        } else if (v.getId() == ReflectUtils.getViewId(OfficialWebsiteActivity.this, "weibo")) {
                                            shareType = MiGameOfficialWebsiteShareType.Weibo;
                                        } else if (v.getId() == ReflectUtils.getViewId(OfficialWebsiteActivity.this, "qq")) {
                                            shareType = MiGameOfficialWebsiteShareType.QQ;
                                        } else if (v.getId() == ReflectUtils.getViewId(OfficialWebsiteActivity.this, "qzone")) {
                                            shareType = MiGameOfficialWebsiteShareType.QZone;
                                        }
                                        sGameOfficialWebsiteCallback.share(
                                                shareType,
                                                paramsMap.get("content") != null ? MiGameOfficialWebsiteShareContentType.values()[Integer.parseInt(paramsMap.get("content"))] : MiGameOfficialWebsiteShareContentType.TextOnly,
                                                paramsMap.get("text"),
                                                paramsMap.get("title"),
                                                paramsMap.get("description"),
                                                paramsMap.get("thumbImageData") != null ? Base64.decode(paramsMap.get("thumbImageData"), Base64.DEFAULT) : null,
                                                paramsMap.get("imageData") != null ? Base64.decode(paramsMap.get("imageData"), Base64.URL_SAFE) : null,
                                                paramsMap.get("url")
                                        );
                                    }
                                };
                                shareView.findViewById(ReflectUtils.getViewId(OfficialWebsiteActivity.this, "moments")).setOnClickListener(shareViewOnClickListener);
                                shareView.findViewById(ReflectUtils.getViewId(OfficialWebsiteActivity.this, "wechat")).setOnClickListener(shareViewOnClickListener);
                                shareView.findViewById(ReflectUtils.getViewId(OfficialWebsiteActivity.this, "weibo")).setOnClickListener(shareViewOnClickListener);
                                shareView.findViewById(ReflectUtils.getViewId(OfficialWebsiteActivity.this, "qq")).setOnClickListener(shareViewOnClickListener);
                                shareView.findViewById(ReflectUtils.getViewId(OfficialWebsiteActivity.this, "qzone")).setOnClickListener(shareViewOnClickListener);
                                shareView.findViewById(ReflectUtils.getViewId(OfficialWebsiteActivity.this, "share_cancel")).setOnClickListener(OfficialWebsiteActivity.this);

                                Window window = shareDialog.getWindow();
                                window.setGravity(Gravity.BOTTOM);
                                window.getDecorView().setPadding(0, 0, 0, 0);
                                WindowManager.LayoutParams layoutParams = window.getAttributes();
                                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                window.setAttributes(layoutParams);

                                shareDialog.setContentView(shareView);
                                // Cancelling sends shareFailed() to the page, as in the String
                                // overload.
                                shareDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                            mWebView.evaluateJavascript("shareFailed();", null);
                                        } else {
                                            mWebView.loadUrl("javascript:shareFailed();");
                                        }
                                    }
                                });
                                shareDialog.show();
                            }
                        }
                        return true;
                    }
                }

                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);

                if (url.startsWith("http")) {
                    if (url.endsWith(".html")) {
                        mLoadFailedView.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Refreshes the back and forward icons once the history holds the finished page.
                handleButtonStatus();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Only errors for http(s) URLs ending in .html show the overlay, so a failing
                // image or script request leaves the page as it is; the icons are refreshed in
                // every case.
                if (failingUrl.startsWith("http")) {
                    if (failingUrl.endsWith(".html")) {
                        mLoadFailedView.setVisibility(View.VISIBLE);
                    }
                }

                handleButtonStatus();
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

                // The same .html rule, applied to the request's URL; this overload also reports
                // failed subresources, and the suffix test filters those out.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (request.getUrl().toString().startsWith("http")) {
                        if (request.getUrl().toString().endsWith(".html")) {
                            mLoadFailedView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                handleButtonStatus();
            }
        });
        // WebChromeClient 设置
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Drives the bar from the load progress and drops it back to 0 at 100, so a
                // finished page leaves an empty bar.
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setProgress(0);
                }
            }

            @Override
            public View getVideoLoadingProgressView() {
                return super.getVideoLoadingProgressView();
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                // Swaps the browsing layout for the full-screen view the page supplies and hides
                // the status bar; the base class is called after the swap.
                setStatusBarVisibility(false);
                mWebViewLayout.setVisibility(View.GONE);
                mVideoLayout.setVisibility(View.VISIBLE);
                mVideoLayout.addView(view);
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                // Undoes onShowCustomView: shows the status bar whatever the orientation, restores
                // the browsing layout and drops the full-screen view.
                setStatusBarVisibility(true);
                mWebViewLayout.setVisibility(View.VISIBLE);
                mVideoLayout.removeAllViews();
                mVideoLayout.setVisibility(View.GONE);
                super.onHideCustomView();
            }

            // 旧版本 WebView 的文件选择回调
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                // Stores the callback that onActivityResult must answer before the picker opens.
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            // The accept type and capture hints are ignored; each overload opens the same picker,
            // which is limited to images.
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                uploadMessage = valueCallback;
                openImageChooserActivity();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that this activity will answer valueCallback,
                // which onActivityResultAboveL does with the picked URIs or with null.
                uploadMessageAboveL = valueCallback;
                openImageChooserActivity();
                return true;
            }
        });
        // Loads the intent's url only after the cookies, clients and settings are in place, so the
        // first request already uses them.
        mWebView.loadUrl(getIntent().getStringExtra("url"));

        // Forwards share results from outside the page into it: a true shareResult extra calls
        // shareSuccess(), while false or a missing extra calls shareFailed().
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean shareResult = intent.getBooleanExtra("shareResult", false);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    if (shareResult) {
                        mWebView.evaluateJavascript("shareSuccess();", null);
                    } else {
                        mWebView.evaluateJavascript("shareFailed();", null);
                    }
                } else {
                    if (shareResult) {
                        mWebView.loadUrl("javascript:shareSuccess();");
                    } else {
                        mWebView.loadUrl("javascript:shareFailed();");
                    }
                }
            }
        };
        // Registered for the lifetime of the activity; onDestroy unregisters it.
        registerReceiver(broadcastReceiver, new IntentFilter(OFFICIAL_WEBSITE_NOTIFICATION_ACTION));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Passes the activity lifecycle on to the WebView so it can pause and resume its own work
        // together with the screen.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The receiver is unregistered before the WebView is destroyed, so no later broadcast
        // reaches onReceive and its calls into mWebView.
        unregisterReceiver(broadcastReceiver);
        mWebView.destroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Called when the activity handles orientation changes itself instead of being recreated.
        // It repeats the landscape handling of onCreate, and in portrait it also brings the status
        // bar back; any other orientation value changes nothing.
        super.onConfigurationChanged(newConfig);
        //横屏
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setStatusBarVisibility(false);
            mTextView.setVisibility(View.GONE);
        }//竖屏
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setStatusBarVisibility(true);
            mTextView.setVisibility(View.VISIBLE);//文字可见
        }
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click, and the first matching branch wins.
        if (v.getId() == ReflectUtils.getViewId(this, "goBack")) {
            mWebView.goBack();
        } else if (v.getId() == ReflectUtils.getViewId(this, "goForward")) {
            mWebView.goForward();
        } else if (v.getId() == ReflectUtils.getViewId(this, "close")) {
            // The close button reports a null result to the callback before finishing, whereas the
            // Back key finishes without calling it.
            if (sGameOfficialWebsiteCallback != null) {
                sGameOfficialWebsiteCallback.finish(null);
            }
            finish();
        } else if (v.getId() == ReflectUtils.getViewId(this, "reload")) {
            mWebView.reload();
        } else if (v.getId() == ReflectUtils.getViewId(this, "loadFailedButton")) {
            mWebView.reload();
            mWebView.reload();
        } else if (v.getId() == ReflectUtils.getViewId(this, "loadFailedButton")) {
            mWebView.reload();
        } else if (v.getId() == ReflectUtils.getViewId(this, "share_cancel")) {
            // Uses cancel rather than dismiss, so the dialog's cancel listener sends shareFailed()
            // to the page. shareDialog is set before any cancel button exists, because that button
            // lives only inside the dialog.
            shareDialog.cancel();
        }

        // Runs after every click, including ones that only closed the dialog, to keep the arrow
        // icons in step with the history.
        handleButtonStatus();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first; the activity closes only when there is no earlier
        // page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            handleButtonStatus();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the normal or the disabled arrow drawable depending on whether the WebView can go back
     * or forward; the buttons stay clickable either way.
     */
    private void handleButtonStatus() {
        mGoBack.setBackground(mWebView.canGoBack() ? getResources().getDrawable(ReflectUtils.getDrawableId(this, "mg_browser_icon_back_normal")) : getResources().getDrawable(ReflectUtils.getDrawableId(this, "mg_browser_icon_back_disable")));
        mGoForward.setBackground(mWebView.canGoForward() ? getResources().getDrawable(ReflectUtils.getDrawableId(this, "mg_browser_icon_forward_normal")) : getResources().getDrawable(ReflectUtils.getDrawableId(this, "mg_browser_icon_forward_disable")));
    }

    private void setStatusBarVisibility(boolean visible) {
        // Because FLAG_FULLSCREEN is the mask, setFlags changes only that bit: visible passes 0
        // and clears it, hidden passes the flag and sets it, and other window flags stay as they
        // are.
        int value = visible ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getWindow().setFlags(value, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void openImageChooserActivity() {
        // Opens a system chooser over apps that can provide an openable image; the result comes
        // back to onActivityResult under FILE_CHOOSER_RESULT_CODE.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // A picker result with no stored callback is ignored. When the picker was cancelled or
            // returned no intent, the callback receives null.
            if (null == uploadMessage && null == uploadMessageAboveL) return;
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            // The array callback takes priority. The single-URI callback gets only the intent's
            // data URI and is then cleared, so a later result cannot reach it a second time.
            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        // Returns early unless this is the picker's result and an array callback is waiting.
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A selection of several items arrives as ClipData and becomes one URI per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A data URI, when present, replaces that array with a one-element array; picking
                // one image therefore gives [uri], and a cancel leaves results null.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // The callback is answered once and then cleared, so the page can open the chooser again.
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }
}
