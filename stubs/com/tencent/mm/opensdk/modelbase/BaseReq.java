// Stand-in for the WeChat SDK (com.tencent.mm.opensdk), a payment and sign-in service: Maven Central
// serves wechat-sdk-android, but its classes fail Robolectric's bytecode verification. A request to WeChat.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
}
