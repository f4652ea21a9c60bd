// Stand-in for ShareSDK (cn.sharesdk): not served by Maven Central; a plain stand-in for the sign-in and share service: the platform's name.
package cn.sharesdk.tencent.qzone;

public final class QZone {
    public static final String NAME = "QZone";

    private QZone() {
    }
}
