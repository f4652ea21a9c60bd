/*
 * Contract for reporting load state and attaching a non-null fragment.
 */
package com.jalvazo.diary.fragment.first;

import androidx.fragment.app.Fragment;

import org.jetbrains.annotations.NotNull;

public interface FirstTabListener {
    boolean isLoaded();
    void attachFragment(@NotNull Fragment fragment);
}
