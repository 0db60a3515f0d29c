package com.tencent.ysdk.module.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.sytatro.game.GameTestBase;
import com.tencent.ysdk.framework.AppContext;
import com.tencent.ysdk.module.ModuleManager;
import com.tencent.ysdk.module.report.impl.HaboReportModule;
import com.tencent.ysdk.module.report.impl.db.CgiReportDatabase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The report module and its CGI report database, whose name is a hidden (empty) string: the
 * database file can't open, so only its schema can be run, on a database of the test's own.
 */
public class ReportModuleTest extends GameTestBase {

	@Before
	public void startSdk() throws Exception {
		reset(AppContext.class, "instance");
		reset(ModuleManager.class, "instance");
		// The database singleton is reset too, so each test sees its opening fail afresh.
		reset(CgiReportDatabase.class, "instance");
		launch();
		AppContext.getInstance().onCreate(activity);
	}

	@Test
	public void theModuleLoadsThoughItsDatabaseCannotOpen() {
		assertTrue(ModuleManager.getInstance().getModule("report") instanceof HaboReportModule);
		// The failed open is logged during the module's load; the module still registers.
		assertTrue(ShadowLog.getLogsForTag("YSDK_REPORT").get(0).msg.startsWith("report db can't open"));
	}

	@Test
	public void theSchemaMakesAndRemakesTheReportTable() {
		// create(null) gives an in-memory database, standing in for the file that can't open.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		CgiReportDatabase reports = CgiReportDatabase.getInstance();
		reports.onCreate(db);
		// A row is added so the upgrade can be shown to discard it.
		db.execSQL("INSERT INTO report_cgi (key, type, blob) VALUES (?, ?, ?)", new Object[] {"cgi", "1", new byte[] {1}});
		// Upgrading from 1 to 2 drops and recreates the table; the SELECT would throw if it were
		// not recreated.
		reports.onUpgrade(db, 1, 2);
		try (Cursor rows = db.rawQuery("SELECT key FROM report_cgi", null)) {
			assertEquals(0, rows.getCount());
		}
	}
}
