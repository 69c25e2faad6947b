/*
 * Checks the static statistics API: the once-per-day Initialize record, role and recharge events,
 * resume and pause spans, the encoded device and channel ids, and the official-website check.
 * setUp clears the statics and fixes the phone's device id, so each test starts before Initialize.
 * Records are read back from the private sJsonCode field, the last one handed to the HTTP tool,
 * through decode; await polls a reference while running the main looper, so callbacks posted from
 * the tool's thread can land.
 */
package com.xiaomi.migamechannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.xiaomi.migamechannel.utils.URLBase64;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MiGameStatisticsTest {
    /**
     * Its SHA-1, URL-safe Base64 encoded and cut to 16 characters by sha16, is the expected ifa.
     */
    private static final String DEVICE_ID = "860000000000001";
    private Application app;

    /** The statistics state is static and outlives a test: start each one before Initialize. */
    static void resetStatistics() throws Exception {
        // Each static but TAG goes to its type's zero value: "" for String (not null), 0, 0L or
        // false for those primitives, null for anything else.
        for (Field f : MiGameStatistics.class.getDeclaredFields()) {
            if (!Modifier.isStatic(f.getModifiers()) || f.getName().equals("TAG")) continue;
            f.setAccessible(true);
            Class<?> t = f.getType();
            f.set(null, t == String.class ? "" : t == int.class ? 0 : t == long.class ? 0L
                    : t == boolean.class ? Boolean.FALSE : null);
        }
    }

    /** The last record handed to MiGameHttpTool, decoded (nothing else shows it). */
    static JSONObject lastRecord() throws Exception {
        Field f = MiGameStatistics.class.getDeclaredField("sJsonCode");
        f.setAccessible(true);
        return decode((String) f.get(null));
    }

    static JSONObject decode(String code) throws Exception {
        // Records carry '.' in place of '=' padding, restored before the URL-safe decode.
        return new JSONObject(new String(URLBase64.decode(code.replace('.', '=')), "UTF-8"));
    }

    /** Waits for the callback of work on MiGameHttpTool's thread, running the main looper. */
    static <T> T await(AtomicReference<T> ref) throws Exception {
        // Polls at most 400 times with 50 ms sleeps, about 20 s, then returns whatever is there,
        // null if the callback never came.
        for (int i = 0; i < 400 && ref.get() == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return ref.get();
    }

    @Before
    public void setUp() throws Exception {
        resetStatistics();
        app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(DEVICE_ID);
    }

    @Test
    public void initializeSendsTheInitRecordOncePerDay() throws Exception {
        assertTrue(MiGameStatistics.Initialize(app, "2882303761517000001", MiGameChannel.XiaoMi));

        // Initialize logs the record's JSON under MiGameAnalytic, and it must match the decoded
        // sJsonCode record.
        assertEquals(1, ShadowLog.getLogsForTag("MiGameAnalytic").size());
        JSONObject jo = new JSONObject(ShadowLog.getLogsForTag("MiGameAnalytic").get(0).msg);
        assertEquals("ini", jo.getString("t"));
        assertEquals("2882303761517000001", jo.getString("g"));
        assertEquals("xiaomi", jo.getString("ch"));
        assertEquals("10103000", jo.getString("v"));
        assertEquals("1.1.6", jo.getString("sv"));
        assertEquals("a", jo.getString("pl"));
        assertEquals(sha16(DEVICE_ID), jo.getString("ifa"));
        assertTrue(jo.getString("i").startsWith("imei_"));
        assertEquals(jo.toString(), lastRecord().toString());

        // A second Initialize the same day returns false and logs nothing more.
        assertFalse(MiGameStatistics.Initialize(app, "2882303761517000001", MiGameChannel.XiaoMi));
        assertEquals(1, ShadowLog.getLogsForTag("MiGameAnalytic").size());
    }

    /** Recent platforms refuse the phone-state queries: the ids are empty and the record keeps its fields. */
    @Test
    public void refusedPhoneStateLeavesTheIdsEmpty() throws Exception {
        // With the permission refused, ifa and cr come out empty while ch is still filled.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        assertTrue(MiGameStatistics.Initialize(app, "1", MiGameChannel.XiaoMi));
        JSONObject jo = lastRecord();
        assertEquals("", jo.getString("ifa"));
        assertEquals("", jo.getString("cr"));
        assertEquals("xiaomi", jo.getString("ch"));
    }

    @Test
    public void callsBeforeInitializeOrWithEmptyFieldsReturnFalse() throws Exception {
        assertFalse(MiGameStatistics.Register("r1", "1"));
        assertFalse(MiGameStatistics.Login("r1", "1"));
        assertFalse(MiGameStatistics.RoleLevelUpgrade("2"));
        assertFalse(MiGameStatistics.BeforeRecharge("r1", "1", "600"));
        assertFalse(MiGameStatistics.AfterRecharge("r1", "1", "600"));
        // Even onResume refuses before Initialize.
        assertFalse(MiGameStatistics.onResume());
        // A null context, an empty app id or a null channel each make Initialize refuse.
        assertFalse(MiGameStatistics.Initialize(null, "1", MiGameChannel.XiaoMi));
        assertFalse(MiGameStatistics.Initialize(app, "", MiGameChannel.XiaoMi));
        assertFalse(MiGameStatistics.Initialize(app, "1", null));

        assertTrue(MiGameStatistics.Initialize(app, "1", MiGameChannel.XiaoMi));
        // After Initialize, empty or null arguments still refuse, and none of them replaces ini as
        // the last record.
        assertFalse(MiGameStatistics.Register("", "1"));
        assertFalse(MiGameStatistics.Register("r1", ""));
        assertFalse(MiGameStatistics.Login("", "1"));
        assertFalse(MiGameStatistics.Login("r1", null));
        assertFalse(MiGameStatistics.RoleLevelUpgrade(""));
        assertFalse(MiGameStatistics.BeforeRecharge("r1", "1", ""));
        assertFalse(MiGameStatistics.AfterRecharge("r1", "1", null));
        assertFalse(MiGameStatistics.onPause()); // no onResume yet
        assertEquals("ini", lastRecord().getString("t"));
    }

    @Test
    public void eventsBuildTheirRecordsAndKeepTheRole() throws Exception {
        MiGameStatistics.Initialize(app, "1", MiGameChannel.HuYuGuanWang);

        assertTrue(MiGameStatistics.Register("r1", "3"));
        assertRecord("reg", "r1", "3");
        // The HuYuGuanWang channel sends ch huyuguanwang and an empty ifa even though a device id
        // is set.
        assertEquals("huyuguanwang", lastRecord().getString("ch"));
        assertEquals("", lastRecord().getString("ifa"));
        assertTrue(MiGameStatistics.Login("r2", "4"));
        assertRecord("hd", "r2", "4");
        assertTrue(MiGameStatistics.RoleLevelUpgrade("5"));
        assertRecord("up", "r2", "5");
        // An empty role and null level still succeed, taking role r2 and level 5 from the earlier
        // calls; AfterRecharge then uses its own r3 and 6.
        assertTrue(MiGameStatistics.BeforeRecharge("", null, "600"));
        assertRecord("pay", "r2", "5");
        assertEquals("600", lastRecord().getString("p"));
        assertEquals("before", lastRecord().getString("s"));
        assertTrue(MiGameStatistics.AfterRecharge("r3", "6", "700"));
        assertRecord("pay", "r3", "6");
        assertEquals("700", lastRecord().getString("p"));
        assertEquals("suc", lastRecord().getString("s"));
    }

    @Test
    public void pauseSendsTheSessionTimeOnce() throws Exception {
        MiGameStatistics.Initialize(app, "1", MiGameChannel.XiaoMi);
        MiGameStatistics.Login("r1", "2");

        // The repeated onResume keeps the first start, so the span covers the 1.1 s sleep and
        // comes to at least one whole second.
        assertTrue(MiGameStatistics.onResume());
        Thread.sleep(1100); // the times are whole seconds of the clock
        assertTrue(MiGameStatistics.onResume()); // keeps the first start
        assertTrue(MiGameStatistics.onPause());

        JSONObject jo = lastRecord();
        assertRecord("ti", "r1", "2");
        // c and le are whole-second strings; p must equal their difference.
        long start = Long.parseLong(jo.getString("c"));
        long end = Long.parseLong(jo.getString("le"));
        assertTrue(end - start >= 1);
        assertEquals(String.valueOf(end - start), jo.getString("p"));
        // A second onPause with no resume in between returns false.
        assertFalse(MiGameStatistics.onPause());
    }

    @Test
    public void deviceAndChannelIdsEncodeTheirFields() throws Exception {
        File apk = File.createTempFile("app", ".apk");
        apk.deleteOnExit();
        // Builds a minimal APK whose zip comment, 20017, must come back as the channel cid.
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.closeEntry();
            zip.setComment("20017");
        }
        // Pointing sourceDir at the temp file makes Initialize read that APK.
        app.getApplicationInfo().sourceDir = apk.getPath();
        MiGameStatistics.Initialize(app, "1", MiGameChannel.XiaoMi);

        // getDeviceId and getChannelId return encoded JSON; the channel one holds exactly ch and
        // cid.
        JSONObject device = decode(MiGameStatistics.getDeviceId());
        assertEquals(lastRecord().getString("i"), device.getString("i"));
        assertEquals(sha16(DEVICE_ID), device.getString("ifa"));
        JSONObject channel = decode(MiGameStatistics.getChannelId());
        assertEquals("xiaomi", channel.getString("ch"));
        assertEquals("20017", channel.getString("cid"));
        assertEquals(2, channel.length());
    }

    @Test
    public void officeWebsiteInitializeWithoutServerAnswersOnMainThread() throws Exception {
        // A URL kept from an earlier run, stored before Initialize.
        app.getSharedPreferences("MiGameSDK", Context.MODE_PRIVATE).edit()
                .putString("OfficialWebsite", "https://site.example/index.html").commit();
        MiGameStatistics.Initialize(app, "1", MiGameChannel.XiaoMi);
        AtomicReference<MiGameOfficialWebsiteStatus> status = new AtomicReference<>();
        AtomicReference<Boolean> onMain = new AtomicReference<>();

        // The callback records whether it ran on the main looper along with the status.
        MiGameStatistics.OfficeWebsiteInitialize("tok", s -> {
            onMain.set(Looper.myLooper() == Looper.getMainLooper());
            status.set(s);
        });

        // The failed request counts as entry on; the URL kept from the last run makes it Normal.
        assertEquals(MiGameOfficialWebsiteStatus.Normal, await(status));
        assertTrue(onMain.get());
    }

    private static void assertRecord(String t, String u, String l) throws Exception {
        JSONObject jo = lastRecord();
        assertEquals(t, jo.getString("t"));
        assertEquals(u, jo.getString("u"));
        assertEquals(l, jo.getString("l"));
    }

    private static String sha16(String s) throws Exception {
        // SHA-1 digest, URL-safe Base64, first 16 characters, the form the ifa field is compared
        // against.
        byte[] d = MessageDigest.getInstance("SHA1").digest(s.getBytes());
        return Base64.getUrlEncoder().encodeToString(d).substring(0, 16);
    }
}
