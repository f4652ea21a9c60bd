// Stand-in for the WeChat SDK (com.tencent.mm.opensdk), a payment and sign-in service: Maven Central
// serves wechat-sdk-android, but its classes fail Robolectric's bytecode verification.
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    void unregisterApp();
}
