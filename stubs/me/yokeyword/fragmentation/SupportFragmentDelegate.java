// Stand-in for Fragmentation (me.yokeyword): not served by Maven Central; the members the app calls, on androidx fragments.
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

/**
 * Does the work of a support fragment: tells it when it becomes visible to the user (resumed, not
 * hidden and its parent visible), starts and pops sibling fragments in its container, loads child
 * fragments and hands results back to the fragment that asked for them.
 */
public class SupportFragmentDelegate {
    private final ISupportFragment support;
    private final Fragment fragment;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private FragmentAnimator animator;
    private boolean visible;
    private boolean lazyInitDone;
    private Bundle newBundle;
    private ISupportFragment resultTarget;
    private int requestCode = -1;
    private int resultCode = ISupportFragment.RESULT_CANCELED;
    private Bundle resultData;

    public SupportFragmentDelegate(ISupportFragment support) {
        this.support = support;
        this.fragment = (Fragment) support;
    }

    // ---- visibility ----

    public boolean isSupportVisible() {
        return visible;
    }

    private boolean parentVisible() {
        Fragment parent = fragment.getParentFragment();
        return !(parent instanceof ISupportFragment) || ((ISupportFragment) parent).isSupportVisible();
    }

    private void dispatchVisible(boolean show) {
        if (show == visible) return;
        visible = show;
        if (show) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                support.onLazyInitView(null);
            }
            support.onSupportVisible();
        } else {
            support.onSupportInvisible();
        }
        if (!fragment.isAdded()) return;
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child instanceof ISupportFragment && child.isResumed() && !child.isHidden() && child.getUserVisibleHint()) {
                ((ISupportFragment) child).getSupportDelegate().dispatchVisible(show);
            }
        }
    }

    public void onResume() {
        if (!fragment.isHidden() && fragment.getUserVisibleHint() && parentVisible()) dispatchVisible(true);
    }

    public void onPause() {
        dispatchVisible(false);
    }

    public void onHiddenChanged(boolean hidden) {
        if (fragment.isResumed()) dispatchVisible(!hidden && parentVisible());
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (fragment.isResumed()) dispatchVisible(isVisibleToUser && !fragment.isHidden() && parentVisible());
    }

    // Hooks that the fragment forwards here; the events themselves are raised above.
    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    public void onLazyInitView(Bundle savedInstanceState) {
    }

    public void onEnterAnimationEnd(Bundle savedInstanceState) {
    }

    public void onNewBundle(Bundle args) {
    }

    public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
    }

    public void onAttach() {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onDestroyView() {
    }

    /** Hands the result set with setFragmentResult back to the fragment that started this one. */
    public void onDestroy() {
        if (resultTarget != null) {
            resultTarget.onFragmentResult(requestCode, resultCode, resultData == null ? new Bundle() : resultData);
            resultTarget = null;
        }
    }

    public boolean onBackPressedSupport() {
        return false;
    }

    // ---- animations ----

    public FragmentAnimator onCreateFragmentAnimator() {
        return new FragmentAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (animator == null) animator = support.onCreateFragmentAnimator();
        return animator;
    }

    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        animator = fragmentAnimator;
    }

    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        int res = nextAnim != 0 ? nextAnim : (enter ? getFragmentAnimator().getEnter() : getFragmentAnimator().getExit());
        return res == 0 ? null : AnimationUtils.loadAnimation(fragment.requireContext(), res);
    }

    // ---- transactions ----

    public ExtraTransaction extraTransaction() {
        return new ExtraTransaction() {
        };
    }

    private static String tagOf(ISupportFragment f) {
        return f.getClass().getName();
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment) {
        loadRootFragment(containerId, toFragment, false, false);
    }

    public void loadRootFragment(int containerId, ISupportFragment toFragment, boolean addToBackStack, boolean allowAnim) {
        FragmentTransaction tx = fragment.getChildFragmentManager().beginTransaction()
                .add(containerId, (Fragment) toFragment, tagOf(toFragment));
        if (addToBackStack) tx.addToBackStack(tagOf(toFragment));
        tx.commitAllowingStateLoss();
    }

    public void loadMultipleRootFragment(int containerId, int showPosition, ISupportFragment... toFragments) {
        FragmentTransaction tx = fragment.getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment f = (Fragment) toFragments[i];
            tx.add(containerId, f, tagOf(toFragments[i]));
            if (i != showPosition) tx.hide(f);
        }
        tx.commitAllowingStateLoss();
    }

    /** Shows [showFragment] and hides every other child fragment. */
    public void showHideFragment(ISupportFragment showFragment) {
        FragmentTransaction tx = fragment.getChildFragmentManager().beginTransaction().show((Fragment) showFragment);
        for (Fragment f : fragment.getChildFragmentManager().getFragments()) {
            if (f != showFragment) tx.hide(f);
        }
        tx.commitAllowingStateLoss();
    }

    public void showHideFragment(ISupportFragment showFragment, ISupportFragment hideFragment) {
        FragmentTransaction tx = fragment.getChildFragmentManager().beginTransaction().show((Fragment) showFragment);
        if (hideFragment != null && hideFragment != showFragment) tx.hide((Fragment) hideFragment);
        tx.commitAllowingStateLoss();
    }

    public void start(ISupportFragment toFragment) {
        start(toFragment, ISupportFragment.STANDARD);
    }

    /**
     * Adds [toFragment] over this one in the same container, on the back stack. With SINGLETOP or
     * SINGLETASK an existing fragment of that class is brought back instead and gets the new
     * bundle.
     */
    public void start(ISupportFragment toFragment, int launchMode) {
        FragmentManager fm = fragment.getParentFragmentManager();
        if (launchMode != ISupportFragment.STANDARD) {
            ISupportFragment existing = SupportHelper.findFragment(fm, toFragment.getClass());
            if (existing != null && (launchMode == ISupportFragment.SINGLETASK || existing == SupportHelper.getTopFragment(fm))) {
                fm.popBackStackImmediate(tagOf(existing), 0);
                Bundle bundle = toFragment.getSupportDelegate().newBundle;
                if (bundle != null) existing.onNewBundle(bundle);
                return;
            }
        }
        fm.beginTransaction()
                .add(fragment.getId(), (Fragment) toFragment, tagOf(toFragment))
                .hide(fragment)
                .addToBackStack(tagOf(toFragment))
                .commitAllowingStateLoss();
    }

    public void startForResult(ISupportFragment toFragment, int requestCode) {
        SupportFragmentDelegate to = toFragment.getSupportDelegate();
        to.resultTarget = support;
        to.requestCode = requestCode;
        start(toFragment);
    }

    public void setFragmentResult(int resultCode, Bundle bundle) {
        this.resultCode = resultCode;
        this.resultData = bundle;
    }

    public void putNewBundle(Bundle newBundle) {
        this.newBundle = newBundle;
    }

    /** Replaces this fragment with [toFragment] in its container. */
    public void startWithPop(ISupportFragment toFragment) {
        fragment.getParentFragmentManager().beginTransaction()
                .remove(fragment)
                .add(fragment.getId(), (Fragment) toFragment, tagOf(toFragment))
                .commitAllowingStateLoss();
    }

    public void startWithPopTo(ISupportFragment toFragment, Class<?> targetFragmentClass, boolean includeTargetFragment) {
        int container = fragment.getId();
        FragmentManager fm = fragment.getParentFragmentManager();
        popTo(fm, targetFragmentClass, includeTargetFragment, null);
        fm.beginTransaction()
                .add(container, (Fragment) toFragment, tagOf(toFragment))
                .addToBackStack(tagOf(toFragment))
                .commitAllowingStateLoss();
    }

    public void replaceFragment(ISupportFragment toFragment, boolean addToBackStack) {
        FragmentTransaction tx = fragment.getParentFragmentManager().beginTransaction()
                .replace(fragment.getId(), (Fragment) toFragment, tagOf(toFragment));
        if (addToBackStack) tx.addToBackStack(tagOf(toFragment));
        tx.commitAllowingStateLoss();
    }

    public void pop() {
        fragment.getParentFragmentManager().popBackStack();
    }

    public void popChild() {
        fragment.getChildFragmentManager().popBackStack();
    }

    private void popTo(FragmentManager fm, Class<?> target, boolean inclusive, Runnable after) {
        fm.popBackStackImmediate(target.getName(), inclusive ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
        if (after != null) after.run();
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popTo(fragment.getParentFragmentManager(), targetFragmentClass, includeTargetFragment, null);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        popTo(fragment.getParentFragmentManager(), targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    public void popTo(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment) {
        popTo(fragment.getChildFragmentManager(), targetFragmentClass, includeTargetFragment, null);
    }

    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable) {
        popTo(fragment.getChildFragmentManager(), targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    public void popToChild(Class<?> targetFragmentClass, boolean includeTargetFragment, Runnable afterPopTransactionRunnable, int popAnim) {
        popToChild(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    // ---- misc ----

    public void post(Runnable runnable) {
        handler.post(runnable);
    }

    public void hideSoftInput() {
        View view = fragment.getView();
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public void showSoftInput(View view) {
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
