// Stand-in for ShareSDK (cn.sharesdk): not served by Maven Central; a plain stand-in for the sign-in and share service: the platform's name.
package cn.sharesdk.tencent.qq;

public final class QQ {
    public static final String NAME = "QQ";

    private QQ() {
    }
}
