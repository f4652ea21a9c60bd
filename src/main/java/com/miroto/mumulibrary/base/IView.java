package com.miroto.mumulibrary.base;

import com.trello.navi2.NaviComponent;

/**
 * A screen part whose lifecycle events can be listened to (Navi).
 */
public interface IView extends NaviComponent {
}
