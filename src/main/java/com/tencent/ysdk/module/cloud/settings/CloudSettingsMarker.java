/*
 * Empty package-private class with no members or behavior.
 */
package com.tencent.ysdk.module.cloud.settings;

class CloudSettingsMarker {
}
