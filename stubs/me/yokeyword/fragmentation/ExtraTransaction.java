// Stand-in for Fragmentation (me.yokeyword): not served by Maven Central; the members the app calls, on androidx fragments.
package me.yokeyword.fragmentation;

/** Extra options for one transaction; the app sets none. */
public abstract class ExtraTransaction {
}
