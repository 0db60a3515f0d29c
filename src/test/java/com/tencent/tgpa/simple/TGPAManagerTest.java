package com.tencent.tgpa.simple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;
import android.os.Parcel;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import loopback.TgpaServer;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import talmevio.AppInfo;
import talmevio.CloudChecker;
import talmevio.ConfigParser;
import talmevio.DebugUtil;
import talmevio.Logger;
import talmevio.OaidManager;

/**
 * Runs TGPAManager against a loopback TgpaServer. Each test first clears the SDK's static state,
 * so every init behaves like the first one in the process.
 */
@RunWith(RobolectricTestRunner.class)
public class TGPAManagerTest {
    /**
     * A copy-on-write list lets the test read results while a callback on another thread adds to
     * it.
     */
    private final List<String> results = new CopyOnWriteArrayList<>();
    /**
     * Each call is recorded as "code:oaid". For example, code 0 with an empty OAID is stored as
     * "0:".
     */
    private final Callback callback = (code, oaid) -> results.add(code + ":" + oaid);
    private Application app;
    private TgpaServer server;
    private File logFile;

    @Before
    public void resetSdk() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // These statics outlive a test within one JVM. Left set, they would make init skip its
        // first-time work.
        AppInfo.context = null;
        DebugUtil.initialized = false;
        OaidManager.oaid = "";
        set(CloudChecker.class, "lastCheckTime", 0L);
        set(ConfigParser.class, "instance", null);
        set(Logger.class, "logFile", null);
        // Deleting the saved cloud config sends init down the no-saved-config path, unless a test
        // writes the file itself.
        new File(app.getApplicationInfo().dataDir, "vmpcloudconfig.json").delete();
        logFile = new File(app.getExternalFilesDir(null), "vmpdebug.log");
        // The log file exists up front, so log() can read it before the SDK has written anything.
        // Files.readAllBytes would throw on a missing file.
        logFile.createNewFile();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Only static fields can be set here, because the receiver passed to Field.set is null.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Both cloud properties point at the same server. For example, serve(0, "x") answers every
     * query with {"ret":0,"data":"x"}.
     */
    private void serve(int ret, String data) throws Exception {
        server = new TgpaServer(new JSONObject().put("ret", ret).put("data", data).toString());
        System.setProperty("tgpa.cloud", server.url());
        System.setProperty("tgpa.testcloud", server.url());
    }

    private String log() throws Exception {
        return new String(Files.readAllBytes(logFile.toPath()), "UTF-8");
    }

    /**
     * Polls up to 500 times with a 10 ms sleep, about 5 s in all. It drains the main looper each
     * round and fails if the condition never holds.
     */
    private static void await(BooleanSupplier done) throws Exception {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * A failed read of the log counts as "not yet", so the polling continues.
     */
    private void awaitLog(String line) throws Exception {
        await(() -> {
            try {
                return log().contains(line);
            } catch (Exception e) {
                return false;
            }
        });
    }

    @Test
    public void initWithoutSavedConfigDownloadsSavesAndReportsInit() throws Exception {
        String config = "{\"debug_mode\":0,\"oaid_enable\":1,\"xid_enable\":1}";
        serve(0, config);
        TGPAManager.init(app, callback);
        // The callback has already fired during init, with code 0 and an empty OAID, before the
        // download finishes.
        assertEquals(List.of("0:"), results);
        File saved = new File(app.getApplicationInfo().dataDir, "vmpcloudconfig.json");
        awaitLog("download cloud config success.");
        assertEquals(config, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        assertTrue(server.configQueries.get(0).contains("pkg_name=com.sytatro.game"));
        await(() -> server.reports("VMP_INIT").size() == 2);

        // A second init is ignored: its callback never runs and results keep one entry.
        TGPAManager.init(app, (code, oaid) -> results.add("again"));
        assertEquals(List.of("0:"), results);
    }

    @Test
    public void savedConfigRulesInitAndBadDownloadKeepsIt() throws Exception {
        File saved = new File(app.getApplicationInfo().dataDir, "vmpcloudconfig.json");
        String config = "{\"oaid_enable\":0,\"xid_enable\":0}";
        Files.write(saved.toPath(), config.getBytes("UTF-8"));
        // The saved file rules init here. oaid_enable 0 yields code -2, and an unparsable download
        // neither logs success nor overwrites the file.
        serve(0, "not json");
        TGPAManager.init(app, callback);
        awaitLog("parse cloud config exception.");
        assertFalse(log().contains("download cloud config success."));
        assertEquals(config, new String(Files.readAllBytes(saved.toPath()), "UTF-8"));
        assertEquals(List.of("-2:"), results);

        HashMap<String, Object> user = new HashMap<>();
        user.put("role", 1);
        TGPAManager.reportUserInfo(user);
        // xid_enable 0 from the saved config makes reportUserInfo refuse with this log line.
        assertTrue(log().contains("xid func is not open in cloud."));
    }

    @Test
    public void oaidComesFromTheBoundVendorService() throws Exception {
        serve(1, "");
        ShadowBuild.setManufacturer("ASUS");
        Binder asusService = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // enforceInterface fails if the caller wrote another interface token. Only
                // transaction code 3 returns the OAID, so a wrong code would surface as
                // "wrong-call".
                data.enforceInterface("com.asus.msa.SupplementaryDID.IDidAidlInterface");
                reply.writeNoException();
                reply.writeString(code == 3 ? "asus-oaid-7" : "wrong-call");
                return true;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.asus.msa.SupplementaryDID", "com.asus.msa.SupplementaryDID.SupplementaryDIDService"), asusService);
        TGPAManager.init(app, callback);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("1:asus-oaid-7"), results);
        assertEquals("asus-oaid-7", TGPAManager.getOAID());
        // The connection is unbound once the OAID has been read.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    /**
     * Answers one "value" row only for paths ending in /OAID. Any other path gets an empty cursor.
     */
    public static class VivoIdProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
            if (uri.getPath().endsWith("/OAID")) {
                cursor.addRow(new Object[]{"vivo-oaid-3"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void idsAreRefusedBeforeInitAndGivenAfter() throws Exception {
        serve(1, "");
        // Before init, both getters answer "-1" rather than an ID.
        assertEquals("-1", TGPAManager.getOAID());
        assertEquals("-1", TGPAManager.getXID());
        ShadowBuild.setManufacturer("vivo");
        Robolectric.setupContentProvider(VivoIdProvider.class, "com.vivo.vms.IdProvider");
        TGPAManager.init(app, callback);
        assertEquals(List.of("1:vivo-oaid-3"), results);
        assertEquals("vivo-oaid-3", TGPAManager.getOAID());
        String xid = TGPAManager.getXID();
        // The XID is 32 lowercase hex characters and stays the same on repeated calls.
        assertTrue(xid.matches("[0-9a-f]{32}"));
        assertEquals(xid, TGPAManager.getXID());
    }

    @Test
    public void reportUserInfoPostsAnEncryptedUniqueIdReport() throws Exception {
        serve(1, "");
        TGPAManager.init(app, true, true);
        // An empty map is refused with a log line, and no report is sent.
        TGPAManager.reportUserInfo(new HashMap<String, String>());
        assertTrue(log().contains("you should send some user data."));

        HashMap<Object, Object> user = new HashMap<>();
        user.put("role_id", 42);
        // A 100-character nick still yields a 512-byte encrypted payload.
        user.put("nick", "n".repeat(100));
        TGPAManager.reportUserInfo(user);
        await(() -> server.reports("VMP_REPORT_UNIQUE_ID").size() == 1);
        JSONObject report = server.reports("VMP_REPORT_UNIQUE_ID").get(0);
        assertEquals("simple", report.getString("sdk_type"));
        byte[] encrypted = android.util.Base64.decode(report.getString("event_data"), android.util.Base64.NO_WRAP);
        assertEquals(512, encrypted.length);
        // The integer 42 appears in the logged JSON as the string "42".
        assertTrue(log().contains("\"role_id\":\"42\""));
    }
}
