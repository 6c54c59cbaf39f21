/*
 * Stand-in for the Adlib ad SDK's platform registry, which no package registry serves. It loads
 * no ad platform.
 */
package com.mocoplex.adlib;

public class AdlibConfig {
    private static final AdlibConfig INSTANCE = new AdlibConfig();

    public static AdlibConfig getInstance() {
        return INSTANCE;
    }

    public void bindPlatform(String platform, String className) {
    }
}
