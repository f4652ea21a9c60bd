// Stand-in for MobSDK (com.mob): not served by Maven Central; hears how an SDK call ended.
package com.mob;

public abstract class OperationCallback<T> {
    public void onComplete(T data) {
    }

    public void onFailure(Throwable throwable) {
    }
}
