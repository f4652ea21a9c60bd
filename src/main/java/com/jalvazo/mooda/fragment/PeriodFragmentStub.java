/*
 * Declares an empty final class with no fields, constructors or methods.
 */
package com.jalvazo.mooda.fragment;

public final class PeriodFragmentStub {
}
