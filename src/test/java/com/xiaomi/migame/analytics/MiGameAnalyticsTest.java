/*
 * Checks the static analytics API: the activation record, player-bearing records, charge and
 * mission stages, events, once records, time spans and the calls it drops. Each test first runs
 * reset, because the init flag, player and open charge and mission lists live in static fields
 * that would otherwise carry over. queued waits until the DataUtil executor has run every earlier
 * task, then decodes each stored string into a JSON record; of filters records by their t action
 * and stages condenses charge or mission records into one sorted string. get and set reach private
 * fields by reflection, so a renamed field fails every test at setup.
 */
package com.xiaomi.migame.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Base64;

import com.xiaomi.migame.analytics.model.action.OnceData;
import com.xiaomi.migame.analytics.util.DataUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Drives the static API as a game does and reads the records queued in the "log" preferences
 * (no stats server is reachable, so every record stays queued). The package is instrumented so
 * that its clock is Robolectric's, which the tests move on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.xiaomi.migame.analytics")
public class MiGameAnalyticsTest {

    private Application app;

    /** Static state outlives a test method in the sandbox: start each test uninitialised. */
    @Before
    public void reset() throws Exception {
        // The names set below must match the private statics exactly; fresh lists drop any charge
        // or mission left open by an earlier test.
        app = RuntimeEnvironment.getApplication();
        set(MiGameAnalytics.class, null, "isInit", false);
        set(MiGameAnalytics.class, null, "playerData", null);
        set(MiGameAnalytics.class, null, "chargeActionList", new ArrayList<>());
        set(MiGameAnalytics.class, null, "missionActionList", new ArrayList<>());
        set(OnceData.class, null, "sharedPreferencesUtil", null);
    }

    @Test
    public void initQueuesActivationRecordUntilSent() throws Exception {
        // A valid init queues one ini record with device, system and app fields but no player
        // field a.
        MiGameAnalytics.init(app, "2882303761", "5761700", false);
        List<JSONObject> records = queued();
        assertEquals(1, records.size());
        JSONObject r = records.get(0);
        assertEquals("ini", r.getString("t"));
        assertTrue(r.has("ts"));
        assertEquals("a", r.getString("pl"));          // device
        assertEquals(32, r.getString("uu").length());
        assertTrue(r.has("os") && r.has("n"));         // system
        assertEquals("2882303761", r.getString("g"));   // app
        assertEquals(app.getPackageName(), r.getString("pk"));
        assertFalse(r.has("a"));                       // no player yet

        // The next send retries the unsent activation record, which stays queued.
        MiGameAnalytics.init(app, "other", "other", false); // a second init does nothing
        // This event carries the first init's app id, so the second init was ignored; the unsent
        // ini stays queued beside it.
        MiGameAnalytics.onEvent("e0", "first", null);
        records = queued();
        assertEquals(2, records.size());
        assertEquals(1, of(records, "ini").size());
        assertEquals("2882303761", of(records, "evt").get(0).getString("g"));
    }

    /** A first launch on a recent platform: the android id read then is sent, the refused device id is empty. */
    @Test
    public void firstLaunchSendsTheAndroidIdReadThen() throws Exception {
        // Set before init because the android id is read then.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1d2");
        // With phone-state permission refused, the device id field im is queued as an empty
        // string.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        MiGameAnalytics.init(app, "g1", "k1", false);
        JSONObject r = queued().get(0);
        assertEquals("a1d2", r.getString("i"));
        assertEquals("", r.getString("im"));
    }

    @Test
    public void registerLoginAndLevelCarryThePlayer() throws Exception {
        MiGameAnalytics.init(app, "g1", "k1", false);
        // Register and login each set the player: reg carries p1's ids, hd carries p2's, and
        // neither has a level yet.
        MiGameAnalytics.onRegister("p1", "Ann", "s1", "Server 1", "r1", "Knight");
        MiGameAnalytics.onLogin("p2", "Bob", "s2", "Server 2", "r2", "Mage");
        // The upgrade takes role r2 from the login and keeps level 7 for every later record.
        MiGameAnalytics.onLevelUpgrade("7");
        MiGameAnalytics.onEvent("e1", "after", null);
        List<JSONObject> records = queued();

        JSONObject reg = of(records, "reg").get(0);
        assertEquals("p1", reg.getString("a"));
        assertEquals("s1", reg.getString("sr"));
        assertEquals("r1", reg.getString("u"));
        assertEquals("", reg.getString("l"));
        JSONObject login = of(records, "hd").get(0);
        assertEquals("p2", login.getString("a"));
        assertEquals("", login.getString("l"));
        JSONObject up = of(records, "up").get(0);
        assertEquals("r2", up.getString("u"));
        assertEquals("7", up.getString("l"));
        assertEquals("7", of(records, "evt").get(0).getString("l")); // the level stays
    }

    @Test
    public void chargeAndMissionQueueEachStage() throws Exception {
        MiGameAnalytics.init(app, "g1", "k1", false);
        // Each order and mission queues a before record at begin and another at its end: suc, or
        // fai with the given reason.
        MiGameAnalytics.onChargeBegin("o1", "gem", "Gems", "6", "CNY");
        MiGameAnalytics.onChargeSuccess("o1");
        MiGameAnalytics.onChargeBegin("o2", "gem", "Gems", "6", "CNY");
        MiGameAnalytics.onChargeFailed("o2", "cancelled");
        MiGameAnalytics.onMissionBegin("m1", "Cave");
        // Moving Robolectric's clock 65 s between begin and success makes m1's success record
        // carry p = 65.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(65));
        MiGameAnalytics.onMissionSuccess("m1");
        MiGameAnalytics.onMissionBegin("m2", "Tower");
        MiGameAnalytics.onMissionFailed("m2", "died");
        List<JSONObject> records = queued();

        // Each stage is its own record, as it was at the call.
        assertEquals("o1:before: o1:suc: o2:before: o2:fai:cancelled", stages(of(records, "pay")));
        // Charge records hold an empty string rs, while mission records without a failure reason
        // give null through opt.
        assertEquals("m1:before:null m1:suc:null m2:before:null m2:fai:died", stages(of(records, "mis")));
        for (JSONObject m : of(records, "mis")) {
            if (m.getString("at").equals("m1") && m.getString("s").equals("suc")) {
                assertEquals(65, m.getLong("p"));
            }
        }
        // Any pay record carries the product id gem in pr.
        JSONObject pay = of(records, "pay").get(0);
        assertEquals("gem", pay.getString("pr"));
    }

    @Test
    public void eventsDelayedEventsAndOnceRecords() throws Exception {
        MiGameAnalytics.init(app, "g1", "k1", false);
        HashMap<String, String> fields = new HashMap<>();
        fields.put("gold", "10");
        // Immediate and delayed events each leave one evt record by the time queued returns; the
        // fields map travels as the mp object.
        MiGameAnalytics.onEvent("e1", "shop", fields);
        MiGameAnalytics.onEventDelay("e2", "later", null);
        MiGameAnalytics.onOnce("tutorial", "Tutorial", fields);
        // A second onOnce with the same id queues nothing, so only the first call's fields are
        // kept.
        MiGameAnalytics.onOnce("tutorial", "Tutorial", null);
        List<JSONObject> records = queued();

        List<JSONObject> events = of(records, "evt");
        assertEquals(2, events.size());
        for (JSONObject e : events) {
            if (e.getString("at").equals("e1")) {
                assertEquals("10", e.getJSONObject("mp").getString("gold"));
            } else {
                assertEquals("e2", e.getString("at"));
            }
        }
        List<JSONObject> once = of(records, "onc");
        assertEquals(1, once.size());
        assertEquals("tutorial", once.get(0).getString("at"));
        assertEquals("10", once.get(0).getJSONObject("mp").getString("gold"));
    }

    @Test
    public void pauseResumeAndExitQueueTimeSpans() throws Exception {
        MiGameAnalytics.init(app, "g1", "k1", false);
        MiGameAnalytics.onLogin("p1", "Ann", "s1", "Server 1", "r1", "Knight");
        // With the pause and exit below, the activity's lifecycle yields two ti spans, of 5 s and
        // 3 s of Robolectric time.
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        activity.pause();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        MiGameAnalytics.onExit();
        List<JSONObject> spans = of(queued(), "ti");

        List<String> durations = new ArrayList<>();
        for (JSONObject t : spans) {
            assertEquals("p1", t.getString("a"));
            // Each span's p is its end le minus its start c, in seconds, and every span carries
            // the player id.
            assertEquals(t.getLong("le") - t.getLong("c"), t.getLong("p"));
            durations.add(t.getString("p"));
        }
        // Sorted because the stored string set has no order.
        Collections.sort(durations);
        assertEquals("[3, 5]", durations.toString());
    }

    @Test
    public void rejectedCallsQueueNothing() throws Exception {
        // Before init (and after an init with an empty argument) nothing is recorded.
        MiGameAnalytics.onRegister("p1", "Ann", "s1", "Server 1", "r1", "Knight");
        // Dropped: nothing is initialised yet.
        MiGameAnalytics.onChargeBegin("o1", "gem", "Gems", "6", "CNY");
        // An empty app id leaves the API uninitialised, so the event and once calls after it are
        // dropped too.
        MiGameAnalytics.init(app, "", "k1", false);
        MiGameAnalytics.onEvent("e1", "shop", null);
        MiGameAnalytics.onOnce("x", "X", null);

        MiGameAnalytics.init(app, "g1", "k1", false);
        // No player yet.
        MiGameAnalytics.onLevelUpgrade("2");
        MiGameAnalytics.onExit();
        // Empty parameters.
        MiGameAnalytics.onLogin("p1", "", "s1", "Server 1", "r1", "Knight");
        MiGameAnalytics.onEvent("", "shop", null);
        MiGameAnalytics.onMissionBegin("m1", null);
        // This charge begins, but its failure with an empty reason is dropped, so it stays open.
        MiGameAnalytics.onChargeBegin("o2", "gem", "Gems", "6", "CNY");
        MiGameAnalytics.onChargeFailed("o2", "");
        // A mission begun twice; success for an unknown order or mission.
        MiGameAnalytics.onMissionBegin("m2", "Cave");
        // The repeated begin is dropped, leaving one before record for m2.
        MiGameAnalytics.onMissionBegin("m2", "Cave");
        MiGameAnalytics.onChargeSuccess("unknown");
        MiGameAnalytics.onMissionSuccess("unknown");
        List<JSONObject> records = queued();

        // Three records in all: the ini, o2's before and m2's before.
        assertEquals(3, records.size());
        assertEquals(1, of(records, "ini").size());
        assertEquals("o2:before:", stages(of(records, "pay")));
        assertEquals("m2:before:null", stages(of(records, "mis")));
        // The failed charge stays open: it can still end.
        MiGameAnalytics.onChargeSuccess("o2");
        assertEquals("o2:before: o2:suc:", stages(of(queued(), "pay")));
    }

    /** Waits (bounded) until the send thread has run every queued task, then decodes the log. */
    private List<JSONObject> queued() throws Exception {
        // A no-op submitted behind the queued writes returns once they have run, given the
        // executor runs tasks in order; the 30 s bound fails the test instead of hanging it.
        Object dataUtil = get(MiGameAnalytics.class, null, "dataUtil");
        ExecutorService executor = (ExecutorService) get(DataUtil.class, dataUtil, "mExecutor");
        executor.submit(new Runnable() {
            @Override
            public void run() {
            }
        }).get(30, TimeUnit.SECONDS);
        List<JSONObject> records = new ArrayList<>();
        for (String s : app.getSharedPreferences("com.xiaomi.migame.analytics.log", 0)
                .getStringSet("log", Collections.<String>emptySet())) {
            // Stored strings carry '.' where Base64 padding goes, so '=' is restored before the
            // URL-safe decode.
            byte[] json = Base64.decode(s.replace('.', '='), Base64.URL_SAFE | Base64.NO_WRAP);
            records.add(new JSONObject(new String(json, "UTF-8")));
        }
        return records;
    }

    private static List<JSONObject> of(List<JSONObject> records, String action) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject r : records) {
            // A record without t makes getString throw and fails the test.
            if (r.getString("t").equals(action)) found.add(r);
        }
        return found;
    }

    /** "id:status:reason" of each record, sorted. */
    private static String stages(List<JSONObject> records) {
        List<String> out = new ArrayList<>();
        for (JSONObject r : records) {
            // optString yields "" when at or s is missing, while opt("rs") yields null, printed as
            // "null".
            out.add(r.optString("at") + ":" + r.optString("s") + ":" + r.opt("rs"));
        }
        Collections.sort(out);
        return String.join(" ", out);
    }

    private static Object get(Class<?> c, Object o, String name) throws Exception {
        // o is null for static fields.
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void set(Class<?> c, Object o, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(o, value);
    }
}
