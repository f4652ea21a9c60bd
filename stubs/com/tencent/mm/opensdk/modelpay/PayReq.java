// Stand-in for the WeChat SDK (com.tencent.mm.opensdk), a payment and sign-in service: Maven Central
// serves wechat-sdk-android, but its classes fail Robolectric's bytecode verification. A payment request.
package com.tencent.mm.opensdk.modelpay;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
