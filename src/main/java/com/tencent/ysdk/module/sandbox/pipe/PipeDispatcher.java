package com.tencent.ysdk.module.sandbox.pipe;

import com.tencent.ysdk.module.sandbox.SandboxPayManager;

import java.util.Map;

import billing.StoreApp;

/**
 * The pipe to the store app: hands it a sandbox pay request (256 recharge, 4096 goods) and
 * brings its answer back to SandboxPayManager.
 */
public class PipeDispatcher {
    private static final PipeDispatcher instance = new PipeDispatcher();

    public static PipeDispatcher getInstance() {
        return instance;
    }

    /**
     * The store app's answer goes to onCallback before dispatch returns, on the caller's thread.
     */
    public void dispatch(int cmd, Map<String, String> request) {
        SandboxPayManager.getInstance().onCallback(StoreApp.request(cmd, request));
    }
}
