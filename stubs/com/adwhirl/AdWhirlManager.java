// Plain stand-in for the AdWhirl ad SDK's manager: there is no configuration to fetch or expire.
package com.adwhirl;

public class AdWhirlManager {
    public static void setConfigExpireTimeout(long timeoutMs) {
    }
}
