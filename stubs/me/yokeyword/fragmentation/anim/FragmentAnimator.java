// Stand-in for Fragmentation (me.yokeyword): not served by Maven Central; the members the app calls, on androidx fragments.
package me.yokeyword.fragmentation.anim;

/** Animation resources for entering and leaving fragments; 0 means none. */
public class FragmentAnimator {
    protected int enter;
    protected int exit;
    protected int popEnter;
    protected int popExit;

    public FragmentAnimator() {
    }

    public FragmentAnimator(int enter, int exit, int popEnter, int popExit) {
        this.enter = enter;
        this.exit = exit;
        this.popEnter = popEnter;
        this.popExit = popExit;
    }

    public int getEnter() {
        return enter;
    }

    public int getExit() {
        return exit;
    }
}
