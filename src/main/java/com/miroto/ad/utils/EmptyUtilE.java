/*
 * Declares a final class with no members, so it holds nothing and cannot be subclassed.
 */
package com.miroto.ad.utils;

public final class EmptyUtilE {
}
