/*
 * Drives the official-website page under Robolectric. Each test has a plain game activity start
 * the page through MiGameStatistics, then builds the page from the Intent that activity recorded.
 * Links are fed straight to the WebViewClient the page installed, and the checks read the Recorder
 * callback, the shadow WebView and the page's views. webView is set only in startPage, so
 * openWebsite or startPage must run before shadow() or client().
 */
package com.xiaomi.migamechannel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xiaomi.migamechannel.activity.OfficialWebsiteActivity;
import com.xiaomi.migamechannel.callback.MiGameOfficialWebsiteCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class OfficialWebsiteActivityTest {
    private static final String URL = "https://site.example/index.html";
    /**
     * JUnit 4 makes a new test instance for each test method, so this Recorder starts empty in
     * every test.
     */
    private final Recorder callback = new Recorder();
    private Application app;
    private Activity game;
    /**
     * Set by startPage and kept so a test can drive the page's later lifecycle (pause, stop,
     * destroy).
     */
    private ActivityController<OfficialWebsiteActivity> pageController;
    private OfficialWebsiteActivity page;
    private WebView webView;

    @Before
    public void setUp() throws Exception {
        MiGameStatisticsTest.resetStatistics();
        app = RuntimeEnvironment.getApplication();
        // A bare started Activity acts as the game: the page is launched from it, and startPage
        // reads the Intent it recorded.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void officialWebsiteOpensTheConfiguredPageWithCookies() throws Exception {
        app.getSharedPreferences("MiGameSDK", Context.MODE_PRIVATE).edit()
                .putString("OfficialWebsite", URL).commit();
        MiGameStatistics.Initialize(app, "1", MiGameChannel.XiaoMi);
        assertFalse(MiGameStatistics.OfficialWebsite(game, null, callback)); // entry not yet on
        AtomicReference<MiGameOfficialWebsiteStatus> status = new AtomicReference<>();
        // The listener fills the AtomicReference that await is then handed; OfficialWebsite only
        // succeeds after this step.
        MiGameStatistics.OfficeWebsiteInitialize("tok", status::set);
        MiGameStatisticsTest.await(status);

        // Now the same call succeeds and starts the page, which startPage builds from the recorded
        // Intent.
        assertTrue(MiGameStatistics.OfficialWebsite(game, null, callback));
        startPage();

        assertEquals(URL, shadow().getLastLoadedUrl());
        // The token given to OfficeWebsiteInitialize and a community status of 0 come back as
        // cookies on the configured URL.
        String cookies = CookieManager.getInstance().getCookie(URL);
        assertTrue(cookies, cookies.contains("MiGameToken=tok"));
        assertTrue(cookies, cookies.contains("MiGameCommunityStatus=0"));
    }

    @Test
    public void actionLinkClosesThePageWithItsQuery() throws Exception {
        // An empty URL is refused and starts nothing, so the page comes only from openWebsite.
        assertFalse(MiGameStatistics.Website(game, "", callback));
        openWebsite();
        assertEquals(URL, shadow().getLastLoadedUrl());
        assertTrue(client().shouldOverrideUrlLoading(webView, "migame://action?score=3"));
        assertEquals("score=3", callback.finished);
        assertTrue(page.isFinishing());

        // A fresh page is opened because the first is finishing; the WebResourceRequest overload
        // must give the same result.
        openWebsite();
        assertTrue(client().shouldOverrideUrlLoading(webView, request("migame://action?level=9")));
        assertEquals("level=9", callback.finished);
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareLinkWithATypeGoesToTheGame() throws Exception {
        openWebsite();
        // type=2 and content=2 name WeChat and WebPage, so share is called directly with no
        // chooser. AAEC decodes as Base64 to 0,1,2, and -_8, in the URL-safe alphabet, decodes to
        // fb ff.
        assertTrue(client().shouldOverrideUrlLoading(webView, request("migame://share?type=2&content=2"
                + "&text=hi%20you&title=T&description=D&thumbImageData=AAEC&imageData=-_8"
                + "&url=https%3A%2F%2Fx.example%2Fp")));

        assertEquals(MiGameOfficialWebsiteShareType.WeChat, callback.type);
        assertEquals(MiGameOfficialWebsiteShareContentType.WebPage, callback.content);
        // The text and url arrive decoded: %20 is a space and the %3A/%2F escapes become :/ in the
        // url.
        assertEquals("hi you|T|D|https://x.example/p", callback.texts);
        assertArrayEquals(new byte[]{0, 1, 2}, callback.thumb);
        assertArrayEquals(new byte[]{(byte) 0xfb, (byte) 0xff}, callback.image);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void defaultShareShowsTheDialogWhoseButtonsPickTheType() throws Exception {
        openWebsite();
        // type=0 names no target, so a chooser dialog is shown instead of calling share.
        assertTrue(client().shouldOverrideUrlLoading(webView, "migame://share?type=0&text=x"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A button click both dismisses the dialog and calls share with its type; with no content
        // parameter, TextOnly is used.
        dialog.findViewById(com.xiaomi.migamechannel.R.id.qzone).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MiGameOfficialWebsiteShareType.QZone, callback.type);
        assertEquals(MiGameOfficialWebsiteShareContentType.TextOnly, callback.content);
        // The absent title, description and url arrive as null, which the Recorder's concatenation
        // prints as null.
        assertEquals("x|null|null|null", callback.texts);

        // Cleared so the check below shows that cancelling never calls share.
        callback.type = null;
        // With no type parameter at all, the chooser is shown too.
        assertTrue(client().shouldOverrideUrlLoading(webView, request("migame://share?text=y")));
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(com.xiaomi.migamechannel.R.id.share_cancel).performClick();
        // Runs anything the cancel click posted before the dialog state and the evaluated script
        // are checked.
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertNull(callback.type);
        assertEquals("shareFailed();", shadow().getLastEvaluatedJavascript());
    }

    @Test
    public void errorLinkShowsTheFailedViewWhoseButtonReloads() throws Exception {
        openWebsite();
        View failed = page.findViewById(com.xiaomi.migamechannel.R.id.loadFailed);
        assertEquals(View.GONE, failed.getVisibility());
        assertTrue(client().shouldOverrideUrlLoading(webView, "migame://error"));
        assertEquals(View.VISIBLE, failed.getVisibility());

        page.findViewById(com.xiaomi.migamechannel.R.id.loadFailedButton).performClick();
        // onPageStarted is called by hand to act as the reloaded page starting, and it hides the
        // failed view again.
        assertTrue(shadow().getReloadInvocations() > 0);
        client().onPageStarted(webView, URL, null);
        assertEquals(View.GONE, failed.getVisibility());
        assertTrue(client().shouldOverrideUrlLoading(webView, request("migame://error")));
        assertEquals(View.VISIBLE, failed.getVisibility());
    }

    @Test
    public void toolbarAndBackKeyDriveTheWebView() throws Exception {
        openWebsite();
        View back = page.findViewById(com.xiaomi.migamechannel.R.id.goBack);
        View forward = page.findViewById(com.xiaomi.migamechannel.R.id.goForward);
        // With two entries and the later one current, onPageFinished leaves back enabled and
        // forward disabled.
        shadow().pushEntryToHistory(URL);
        shadow().pushEntryToHistory("https://site.example/news.html");
        client().onPageFinished(webView, URL);
        assertBackground(back, com.xiaomi.migamechannel.R.drawable.mg_browser_icon_back_normal);
        assertBackground(forward, com.xiaomi.migamechannel.R.drawable.mg_browser_icon_forward_disable);

        // Going back to the first entry flips the buttons: back turns disabled and forward
        // enabled.
        back.performClick();
        assertEquals(1, shadow().getGoBackInvocations());
        assertBackground(back, com.xiaomi.migamechannel.R.drawable.mg_browser_icon_back_disable);
        assertBackground(forward, com.xiaomi.migamechannel.R.drawable.mg_browser_icon_forward_normal);
        forward.performClick();
        assertEquals(1, shadow().getGoForwardInvocations());
        page.findViewById(com.xiaomi.migamechannel.R.id.reload).performClick();
        assertEquals(1, shadow().getReloadInvocations());

        // With history left, the back key goes back in the WebView. The second press has none
        // left, so it finishes the page without calling the callback's finish.
        page.onBackPressed();
        assertEquals(2, shadow().getGoBackInvocations());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertFalse(callback.finishCalled);

        // Only the close button calls finish, and it passes null params.
        page.findViewById(com.xiaomi.migamechannel.R.id.close).performClick();
        assertTrue(callback.finishCalled);
        assertNull(callback.finished);
    }

    @Test
    public void shareResultNotificationReachesThePage() throws Exception {
        MiGameStatistics.Initialize(app, "1", MiGameChannel.XiaoMi);
        openWebsite();

        // The result sent through MiGameStatistics reaches the open page, which evaluates
        // shareSuccess or shareFailed once the main looper runs.
        MiGameStatistics.OfficialWebsiteShareResultNotification(true);
        ShadowLooper.idleMainLooper();
        assertEquals("shareSuccess();", shadow().getLastEvaluatedJavascript());
        MiGameStatistics.OfficialWebsiteShareResultNotification(false);
        ShadowLooper.idleMainLooper();
        assertEquals("shareFailed();", shadow().getLastEvaluatedJavascript());

        // Closed, the page no longer listens.
        pageController.pause().stop().destroy();
        Intent notification = new Intent(OfficialWebsiteActivity.OFFICIAL_WEBSITE_NOTIFICATION_ACTION);
        assertTrue(shadowOf(app).getReceiversForIntent(notification).isEmpty());
    }

    private void openWebsite() {
        assertTrue(MiGameStatistics.Website(game, URL, callback));
        startPage();
    }

    private void startPage() {
        // Takes the next started Intent off the game activity's queue (null if none), so each
        // start is used once and its extras reach the page.
        Intent intent = shadowOf(game).getNextStartedActivity();
        pageController = Robolectric.buildActivity(OfficialWebsiteActivity.class, intent).setup();
        page = pageController.get();
        webView = page.findViewById(com.xiaomi.migamechannel.R.id.webView);
    }

    private static void assertBackground(View button, int drawableId) {
        // Drawables aren't compared by value, so the resource each background was created from is
        // compared instead.
        assertEquals(drawableId, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    private ShadowWebView shadow() {
        return shadowOf(webView);
    }

    private WebViewClient client() {
        // Tests call this client directly to act as the WebView handing it a link or page event.
        return shadow().getWebViewClient();
    }

    /**
     * Main-frame GET request with a gesture, for the WebResourceRequest overload of
     * shouldOverrideUrlLoading.
     */
    private static WebResourceRequest request(final String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    /**
     * Keeps the last finish and share arguments; finishCalled tells a finish with null params
     * apart from no finish at all.
     */
    private static class Recorder implements MiGameOfficialWebsiteCallback {
        String finished;
        boolean finishCalled;
        MiGameOfficialWebsiteShareType type;
        MiGameOfficialWebsiteShareContentType content;
        String texts;
        byte[] thumb;
        byte[] image;

        public void finish(String params) {
            finishCalled = true;
            finished = params;
        }

        public void share(MiGameOfficialWebsiteShareType type, MiGameOfficialWebsiteShareContentType content,
                          String text, String title, String description, byte[] thumbImageData,
                          byte[] imageData, String url) {
            this.type = type;
            this.content = content;
            // Four values are joined with '|' so one assertion checks them all; null parts show as
            // null.
            texts = text + "|" + title + "|" + description + "|" + url;
            thumb = thumbImageData;
            image = imageData;
        }
    }
}
