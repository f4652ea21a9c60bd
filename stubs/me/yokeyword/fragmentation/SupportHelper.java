// Stand-in for Fragmentation (me.yokeyword): not served by Maven Central; the members the app calls, on androidx fragments.
package me.yokeyword.fragmentation;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

public class SupportHelper {
    /** The fragment of that class in the manager, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends ISupportFragment> T findFragment(FragmentManager fm, Class<T> fragmentClass) {
        for (Fragment f : fm.getFragments()) {
            if (fragmentClass.isInstance(f)) return (T) f;
        }
        return null;
    }

    /** The last added support fragment of the manager, or null. */
    public static ISupportFragment getTopFragment(FragmentManager fm) {
        List<Fragment> fragments = fm.getFragments();
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment) return (ISupportFragment) fragments.get(i);
        }
        return null;
    }

    /** The support fragment added just before this one in the same manager, or null. */
    public static ISupportFragment getPreFragment(Fragment fragment) {
        List<Fragment> fragments = fragment.getParentFragmentManager().getFragments();
        for (int i = fragments.indexOf(fragment) - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof ISupportFragment) return (ISupportFragment) fragments.get(i);
        }
        return null;
    }
}
