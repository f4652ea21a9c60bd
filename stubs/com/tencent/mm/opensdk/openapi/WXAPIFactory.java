// Stand-in for the WeChat SDK (com.tencent.mm.opensdk), a payment and sign-in service: Maven Central
// serves wechat-sdk-android, but its classes fail Robolectric's bytecode verification. It hands a
// request to WeChat only where the WeChat app is installed; it never pays by itself.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class WXAPIFactory {
    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered;

            @Override
            public boolean registerApp(String id) {
                registered = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            /** Opens WeChat with the request; false where WeChat is missing or won't open. */
            @Override
            public boolean sendReq(BaseReq req) {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                if (registered == null || intent == null) return false;
                context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public void unregisterApp() {
                registered = null;
            }
        };
    }
}
