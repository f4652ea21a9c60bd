// Stand-in for MobSDK (com.mob): not served by Maven Central; a plain stand-in for the share SDK's setup: there is no service to start.
package com.mob;

import android.content.Context;

public final class MobSDK {
    private MobSDK() {
    }

    public static void submitPolicyGrantResult(boolean granted, OperationCallback<Void> callback) {
        if (callback != null) {
            callback.onComplete(null);
        }
    }

    public static void init(Context context) {
    }
}
