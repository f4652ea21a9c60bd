// Stand-in for Android_CN_OAID (com.github.gzuliyujiang.oaid): not served by Maven Central; told when the device ids are ready.
package com.github.gzuliyujiang.oaid;

public interface IRegisterCallback {
    default void onComplete(String clientId, Exception error) {
    }
}
