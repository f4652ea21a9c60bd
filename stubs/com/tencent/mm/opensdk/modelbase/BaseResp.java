// Stand-in for the WeChat SDK (com.tencent.mm.opensdk), a payment and sign-in service: Maven Central
// serves wechat-sdk-android, but its classes fail Robolectric's bytecode verification. WeChat's answer.
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_COMM = -1;
        int ERR_USER_CANCEL = -2;
    }

    public int errCode;
    public String errStr;
}
