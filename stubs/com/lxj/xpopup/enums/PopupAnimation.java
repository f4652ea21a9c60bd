// Stand-in for XPopup (com.lxj.xpopup): not served by Maven Central; the animations the app uses.
package com.lxj.xpopup.enums;

/** A popup grows and fades in from the named point of itself. */
public enum PopupAnimation {
    ScaleAlphaFromCenter, ScaleAlphaFromRightTop
}
