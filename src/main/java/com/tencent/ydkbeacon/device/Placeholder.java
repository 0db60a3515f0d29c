/*
 * Holds one static method that always returns zero.
 */
package com.tencent.ydkbeacon.device;

public class Placeholder {
    public static int getZero() {
        return 0;
    }
}
