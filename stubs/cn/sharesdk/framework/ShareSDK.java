// Stand-in for ShareSDK (cn.sharesdk): not served by Maven Central; a plain stand-in for the sign-in and share service: platforms by name.
package cn.sharesdk.framework;

import java.util.HashMap;

public final class ShareSDK {
    private ShareSDK() {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name);
    }

    /** No platform signs in here, so its app keys go nowhere. */
    public static void setPlatformDevInfo(String name, HashMap<String, Object> info) {
    }
}
