/*
 * Declares an empty final class with no fields, methods or constructors.
 */
package com.jalvazo.time.utils;

public final class PlaceholderFive {
}
