// Stand-in for Spotlight (com.takusemba.spotlight): not served by Maven Central; told when one target starts and ends.
package com.takusemba.spotlight;

public interface OnTargetListener {
    void onStarted();

    void onEnded();
}
