/*
 * Final class with no members, so it holds no state or behavior.
 */
package com.jalvazo.diary.service;

public final class ServiceHelper {
}
