package com.tencent.ysdk.module.report.impl;

import com.tencent.ysdk.libware.log.Logger;
import com.tencent.ysdk.module.BaseModule;
import com.tencent.ysdk.module.report.impl.db.CgiReportDatabase;

/**
 * CGI上报模块，上报记录存于CgiReportDatabase
 */
public class HaboReportModule extends BaseModule {

    public HaboReportModule() {
        name = "report";
    }

    @Override
    public void init() {
        super.init();
        try {
            // Opened at init so an open failure shows up here; it is only logged, and init still
            // returns.
            CgiReportDatabase.getInstance().getWritableDatabase();
        } catch (Exception e) {
            Logger.error("YSDK_REPORT", "report db can't open: " + e);
        }
    }
}
