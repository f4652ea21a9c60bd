// Stand-in for ShareSDK (cn.sharesdk): not served by Maven Central; a plain stand-in for the sign-in and share service: the platform's name.
package cn.sharesdk.wechat.moments;

public final class WechatMoments {
    public static final String NAME = "WechatMoments";

    private WechatMoments() {
    }
}
