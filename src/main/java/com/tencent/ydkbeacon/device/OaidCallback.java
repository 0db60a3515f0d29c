package com.tencent.ydkbeacon.device;

import com.tencent.ydkqmsp.sdk.u.U;

/**
 * Stores the OAID the OAID SDK reports into DeviceInfo; an empty report keeps the value it has.
 */
public class OaidCallback implements U.OaidListener {
    private final DeviceInfo deviceInfo;

    public OaidCallback(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    @Override
    public void onOaid(String oaid) {
        if (oaid != null && oaid.length() > 0) {
            // A later non-empty report replaces an earlier one, so the last report wins.
            deviceInfo.oaid = oaid;
        }
    }
}
