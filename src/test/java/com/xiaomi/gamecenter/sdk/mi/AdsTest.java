/*
 * Checks the reward ad path from the Unity bridge: initAds and ShowAds start RewardVideoActivity,
 * the test builds that screen itself, and it reads the onVideoComplete events Unity receives plus
 * the holder's flag and slot.
 */
package com.xiaomi.gamecenter.sdk.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.peldadex.sdk.TestHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Test
    public void showAdsPlaysOneAdForTheLoggedInUserAndCloses() throws Exception {
        LoginPlatformActivity game = TestHost.startGame();
        LoginPlatformActivity.login();
        TestHost.idle();
        TestHost.click(TestHost.fragment(game, "mi_login"), "游客");
        TestHost.waitUntil(() -> String.join("\n", TestHost.unity()).contains("onLoginResult "));
        String login = String.join("\n", TestHost.unity());
        // "onLoginResult " is 14 characters, so the id is the text after it up to the first comma:
        // "onLoginResult u1,x" gives "u1".
        String userId = login.substring(login.indexOf("onLoginResult ") + 14).split(",")[0];

        LoginPlatformActivity.initAds("5001121", "zone-1");
        // A verified reward gives five events in this order, with onRewardVerify before onAdClose.
        assertEquals(Arrays.asList("VideoOpened", "Start", "Completed", "onRewardVerify", "onAdClose"), showAd(game));
        assertTrue(AdsManagerHolder.mHasShowDownloadActive);
        assertTrue(ad.isFinishing());
        // The ad slot carries the id of the logged-in user.
        assertEquals(userId, AdsManagerHolder.get().lastSlot().getUserID());

        LoginPlatformActivity.StopAds();
        // StopAds clears the flag that showing the ad set.
        assertFalse(AdsManagerHolder.mHasShowDownloadActive);
    }

    /** An ad that fails to load closes with a video error; an unverified reward is not passed on. */
    @Test
    public void failedLoadAndUnverifiedRewardGiveNoReward() throws Exception {
        LoginPlatformActivity game = TestHost.startGame();
        // An empty first argument to initAds makes the ad load fail, so only onVideoError arrives.
        LoginPlatformActivity.initAds("", "zone-1");
        assertEquals(Arrays.asList("onVideoError"), showAd(game));
        assertTrue(ad.isFinishing());

        LoginPlatformActivity.initAds("5001121", "zone-1");
        // With the reward marked unverified, onRewardVerify is missing from the events.
        AdsManagerHolder.get().setRewardVerified(false);
        assertEquals(Arrays.asList("VideoOpened", "Start", "Completed", "onAdClose"), showAd(game));
    }

    /**
     * Set by showAd to the last ad screen it built, so the tests can check that it finished.
     */
    private RewardVideoActivity ad;

    /** ShowAds as the game calls it, then the ad screen it starts: the events Unity hears. */
    private List<String> showAd(LoginPlatformActivity game) {
        LoginPlatformActivity.ShowAds();
        TestHost.idle();
        // Robolectric only records the started intent; the ad screen is built by hand from it
        // below.
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(RewardVideoActivity.class.getName(), started.getComponent().getClassName());

        // Messages before this index belong to login or earlier ads and are left out.
        int from = TestHost.unity().size();
        ad = Robolectric.buildActivity(RewardVideoActivity.class, started).setup().get();
        TestHost.idle();
        List<String> sent = TestHost.unity();
        List<String> events = new ArrayList<>();
        for (String line : sent.subList(from, sent.size())) {
            // 16 is the length of "onVideoComplete ", so "onVideoComplete Start" becomes "Start".
            events.add(line.substring(line.indexOf("onVideoComplete ") + 16));
        }
        return events;
    }
}
