/*
 * Callback receiving the clicked view, never null, and its position.
 */
package com.jalvazo.diary.recyclerview.old;

import android.view.View;

import org.jetbrains.annotations.NotNull;

public interface OldItemClickListener {
    void onItemClick(@NotNull View v, int position);
}
