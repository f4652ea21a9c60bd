/*
 * Base Android fragment that relays its lifecycle callbacks to two collaborators: a Navi event
 * emitter, through which outside code subscribes with addListener, and a Fragmentation
 * SupportFragmentDelegate, which runs the fragment stack, transition animations, result passing
 * and visibility tracking. Subclasses supply a layout id, or override getRootView to build the
 * view in code, and get initView once the view exists. Navigation helpers either call this
 * fragment's own delegate or first climb to the outermost parent fragment and use that one's
 * delegate. Visibility changes from the delegate are also sent to registered VisibleChangeListener
 * objects.
 */
package com.miroto.mumulibrary.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import androidx.annotation.CallSuper;
import androidx.fragment.app.Fragment;

import com.trello.navi2.Event;
import com.trello.navi2.Listener;
import com.trello.navi2.internal.NaviEmitter;

import java.util.ArrayList;
import java.util.Arrays;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragmentDelegate;
import me.yokeyword.fragmentation.SupportHelper;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseFragment extends Fragment implements IView, ISupportFragment {

    /**
     * Layout resource that onCreateView inflates whenever getRootView returns null.
     */
    public abstract int getLayoutId();

    /**
     * Called from onViewCreated after the emitter and the superclass have seen the view, so
     * subclass widget setup runs last.
     */
    public abstract void initView(@NotNull View view);

    /**
     * Emitter that passes this fragment's lifecycle callbacks on to listeners added through
     * addListener; most lifecycle overrides below feed it.
     */
    private final NaviEmitter base = NaviEmitter.createFragmentEmitter();

    /**
     * Delegate bound to this fragment at construction; the overrides below pass it lifecycle calls
     * in a fixed order relative to super and the emitter.
     */
    private final SupportFragmentDelegate mDelegate = new SupportFragmentDelegate(this);

    @Override
    public <T> void addListener(@NotNull Event<T> event, @NotNull Listener<T> listener) {
        this.base.addListener(event, listener);
    }

    /**
     * Hook for building the root view in code; the default returns null, which makes onCreateView
     * inflate getLayoutId() instead.
     */
    public View getRootView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container){
        return null;
    }

    /**
     * Listeners called from onSupportVisible and onSupportInvisible in the order they were added.
     */
    private final ArrayList<VisibleChangeListener> visibleChangeListeners = new ArrayList<>();

    /**
     * 添加Fragment可见性状态变化监听器
     *
     * @param listener 监听器
     */
    public final void addOnVisibleChangeListener(@NotNull VisibleChangeListener listener) {
        // The contains check, which uses equals, keeps a listener from being added twice and so
        // from being called twice per change.
        if (!visibleChangeListeners.contains(listener)) {
            visibleChangeListeners.add(listener);
        }
    }

    protected void enableWindowStatusBarPadding() {
        Activity requireActivity = requireActivity();
        ViewGroup decorView = (ViewGroup) requireActivity.getWindow().getDecorView();
    }


    @Override
    @NotNull
    public ExtraTransaction extraTransaction() {
        return this.mDelegate.extraTransaction();
    }

    @NotNull
    public final <T extends ISupportFragment> ISupportFragment findChildFragment(@NotNull Class<T> fragmentClass) {
        return SupportHelper.findFragment(getChildFragmentManager(), fragmentClass);
    }

    @NotNull
    public final <T extends ISupportFragment> ISupportFragment findFragment(@NotNull Class<T> fragmentClass) {
        return SupportHelper.findFragment(requireFragmentManager(), fragmentClass);
    }

    /**
     * Recurses through getParentFragment until it finds a fragment with no parent and returns it;
     * a fragment that is not nested returns itself. For a child C inside B inside top-level A, the
     * call on C recurses twice and returns A.
     */
    public Fragment getAncestorFragment(Fragment currentFragment) {
        Fragment parentFragment = currentFragment.getParentFragment();
        if (parentFragment == null) {
            return currentFragment;
        } else {
            return getAncestorFragment(parentFragment);
        }
    }

    @Override
    @NotNull
    public FragmentAnimator getFragmentAnimator() {
        return this.mDelegate.getFragmentAnimator();
    }


    @NotNull
    public final ISupportFragment getPreFragment() {
        return SupportHelper.getPreFragment(this);
    }


    @Override
    @NotNull
    public SupportFragmentDelegate getSupportDelegate() {
        return mDelegate;
    }

    @NotNull
    public final ISupportFragment getTopChildFragment() {
        return SupportHelper.getTopFragment(getChildFragmentManager());
    }

    @NotNull
    public final ISupportFragment getTopFragment() {
        return SupportHelper.getTopFragment(this.requireFragmentManager());
    }


    @Override
    public boolean handlesEvents(@NotNull Event... event) {
        return this.base.handlesEvents(event);
    }

    protected final void hideSoftInput() {
        this.mDelegate.hideSoftInput();
    }

    @Override
    public boolean isSupportVisible() {
        return this.mDelegate.isSupportVisible();
    }


    public final void loadMultipleRootFragment(
            int containerId,
            int showPosition,
            @NotNull ISupportFragment... toFragments) {

        // Arrays.copyOf hands the delegate a new array of the same length rather than the caller's
        // varargs array.
        this.mDelegate.loadMultipleRootFragment(containerId, showPosition, Arrays.copyOf(toFragments, toFragments.length));
    }

    public final void loadRootFragment(
            int containerId,
            @NotNull ISupportFragment toFragment) {

        this.mDelegate.loadRootFragment(containerId, toFragment);
    }

    /**
     * Clears all four padding values of the activity's decor view, so the change applies to the
     * whole window and not only this fragment.
     */
    protected void notEnableWindowStatusBarPadding() {
        Activity requireActivity = requireActivity();
        ViewGroup decorView = (ViewGroup) requireActivity.getWindow().getDecorView();
        decorView.setPadding(0, 0, 0, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        // The superclass runs first, then the emitter, and the delegate is told last.
        super.onActivityCreated(bundle);
        this.base.onActivityCreated(bundle);
        this.mDelegate.onActivityCreated(bundle);
    }

    @Override
    @CallSuper
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        this.base.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    @CallSuper
    public void onAttach(@NotNull Context context) {
        super.onAttach(context);
        this.base.onAttach(context);
    }

    /**
     * Whatever the delegate returns is the result.
     */
    @Override
    public boolean onBackPressedSupport() {
        return this.mDelegate.onBackPressedSupport();
    }

    @Override
    @CallSuper
    public void onConfigurationChanged(@NotNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.base.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        this.base.onCreate(bundle);
        this.mDelegate.onCreate(bundle);
    }

    @Override
    @Nullable
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The animation for this transition comes from the delegate, not from the Fragment
        // default.
        return this.mDelegate.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    @NotNull
    public FragmentAnimator onCreateFragmentAnimator() {
        return this.mDelegate.onCreateFragmentAnimator();
    }

    @Override
    @CallSuper
    @Nullable
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The emitter is notified before any view exists, so it gets only the saved state.
        this.base.onCreateView(savedInstanceState);
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = getRootView(inflater, container);
        // 允许动态生成rootView
        if (rootView == null) {
            // attachToRoot is false because the fragment manager adds the returned view to the
            // container itself; attaching here would add it twice.
            return inflater.inflate(getLayoutId(), container, false);
        } else {
            return rootView;
        }
    }

    @Override
    public void onDestroy() {
        // Teardown reverses creation order: the delegate, then the emitter, then the superclass.
        this.mDelegate.onDestroy();
        this.base.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Same reverse order as onDestroy, so the delegate and the emitter are told before the
        // superclass tears the view down.
        this.mDelegate.onDestroyView();
        this.base.onDestroyView();
        super.onDestroyView();
    }

    @Override
    @CallSuper
    public void onDetach() {
        this.base.onDetach();
        super.onDetach();
    }

    @Override
    public void onEnterAnimationEnd(@Nullable Bundle bundle) {
        this.mDelegate.onEnterAnimationEnd(bundle);
    }

    @Override
    public void onFragmentResult(int requestCode, int resultCode, @NotNull Bundle data) {
        this.mDelegate.onFragmentResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.mDelegate.onHiddenChanged(hidden);
    }


    @Override
    public void onLazyInitView(@Nullable Bundle bundle) {
        // Passed on to the delegate's onLazyInitView with the given bundle.
        this.mDelegate.onLazyInitView(bundle);
    }

    @Override
    public void onNewBundle(@NotNull Bundle bundle) {
        this.mDelegate.onNewBundle(bundle);
    }

    @Override
    public void onPause() {
        // Pause runs the emitter first, then super, then the delegate, unlike onResume, which
        // calls super first.
        this.base.onPause();
        super.onPause();
        this.mDelegate.onPause();
    }

    @Override
    @CallSuper
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.base.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        // Resume runs super, then the delegate, then the emitter.
        super.onResume();
        this.mDelegate.onResume();
        this.base.onResume();
    }

    @Override
    public void onSaveInstanceState(@NotNull Bundle outState) {
        // The superclass writes its state first, then the delegate and the emitter add theirs to
        // the same outState bundle.
        super.onSaveInstanceState(outState);
        this.mDelegate.onSaveInstanceState(outState);
        this.base.onSaveInstanceState(outState);
    }

    @Override
    @CallSuper
    public void onStart() {
        super.onStart();
        this.base.onStart();
    }

    @Override
    @CallSuper
    public void onStop() {
        this.base.onStop();
        super.onStop();
    }

    @Override
    @CallSuper
    public void onSupportInvisible() {
        // The delegate is told first and the listeners after it; a listener must not add or remove
        // listeners here, since the loop walks the live list.
        this.mDelegate.onSupportInvisible();
        for (VisibleChangeListener listener : visibleChangeListeners) {
            listener.onFragmentInvisible(this);
        }
    }

    @Override
    @CallSuper
    public void onSupportVisible() {
        // Same order as onSupportInvisible: delegate first, then each listener with this fragment
        // as argument.
        this.mDelegate.onSupportVisible();
        for (VisibleChangeListener listener : visibleChangeListeners) {
            listener.onFragmentVisible(this);
        }
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle bundle) {
        // Emitter, then superclass, then initView, so subclass setup sees a view both have already
        // handled.
        this.base.onViewCreated(view, bundle);
        super.onViewCreated(view, bundle);
        initView(view);
    }

    @Override
    @CallSuper
    public void onViewStateRestored(@Nullable Bundle bundle) {
        super.onViewStateRestored(bundle);
        this.base.onViewStateRestored(bundle);
    }

    public final void pop() {
        this.mDelegate.pop();
    }

    public final void popChild() {
        this.mDelegate.popChild();
    }

    public final <T extends ISupportFragment> void popTo(
            @NotNull Class<T> targetFragmentClass, boolean includeTargetFragment) {

        this.mDelegate.popTo(targetFragmentClass, includeTargetFragment);
    }

    public final <T extends ISupportFragment> void popToChild(@NotNull Class<T> targetFragmentClass, boolean includeTargetFragment) {
        this.mDelegate.popToChild(targetFragmentClass, includeTargetFragment);
    }


    @Override
    public void post(@NotNull Runnable runnable) {
        this.mDelegate.post(runnable);
    }

    @Override
    public void putNewBundle(@NotNull Bundle mBun) {
        this.mDelegate.putNewBundle(mBun);
    }

    @Override
    public <T> void removeListener(@NotNull Listener<T> listener) {
        this.base.removeListener(listener);
    }

    public final void removeOnVisibleChangeListener(@NotNull VisibleChangeListener listener) {
        // Removing a listener that was never added leaves the list unchanged.
        visibleChangeListeners.remove(listener);
    }

    public final void replaceFragment(@NotNull ISupportFragment to, boolean addToBackStack) {
        this.mDelegate.replaceFragment(to, addToBackStack);
    }

    @Override
    public void setFragmentAnimator(@NotNull FragmentAnimator fragmentAnimator) {
        this.mDelegate.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    public void setFragmentResult(int resultCode, @NotNull Bundle bundle) {
        this.mDelegate.setFragmentResult(resultCode, bundle);
    }

    /**
     * The color is set on the activity's window, so it stays after this fragment goes away until
     * something sets it again.
     */
    protected void setStatusBarColor(int statusBarColor) {
        Activity requireActivity = requireActivity();
        requireActivity.getWindow().setStatusBarColor(statusBarColor);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The superclass stores the hint first, then the delegate receives the same value.
        super.setUserVisibleHint(isVisibleToUser);
        this.mDelegate.setUserVisibleHint(isVisibleToUser);
    }

    public final void showHideFragment(@NotNull ISupportFragment toFragment) {
        this.mDelegate.showHideFragment(toFragment);
    }

    protected final void showSoftInput(@NotNull View view) {
        this.mDelegate.showSoftInput(view);
    }

    public final void start(@NotNull ISupportFragment toFragment) {
        this.mDelegate.start(toFragment);
    }

    public void startAnotherTopFragment(@NotNull ISupportFragment toFragment) {
        // Starts toFragment from the outermost ancestor's delegate instead of this one, so a
        // fragment inside a child container opens a screen in the top-level stack. The cast throws
        // ClassCastException if that ancestor is not a BaseFragment.
        BaseFragment ancestorFragment = (BaseFragment) getAncestorFragment(this);
        ancestorFragment.mDelegate.start(toFragment);
    }

    public void startAnotherTopFragmentWithPop(@NotNull ISupportFragment toFragment) {
        // Same ancestor lookup and cast as startAnotherTopFragment, but calls startWithPop on the
        // ancestor's delegate.
        BaseFragment ancestorFragment = (BaseFragment) getAncestorFragment(this);
        ancestorFragment.mDelegate.startWithPop(toFragment);
    }

    public void startBrotherFragment(@NotNull ISupportFragment toFragment) {
        // Same call as start(toFragment) on this fragment's own delegate, in contrast to
        // startAnotherTopFragment, which uses the ancestor's.
        this.mDelegate.start(toFragment);
    }

    public void startChildFragment(int containerId, @NotNull ISupportFragment toFragment) {
        // Same call as the two-argument loadRootFragment with the given container id.
        this.mDelegate.loadRootFragment(containerId, toFragment);
    }

    public final void startForResult(@NotNull ISupportFragment toFragment, int requestCode) {
        this.mDelegate.startForResult(toFragment, requestCode);
    }

    public final void startWithPop(@NotNull ISupportFragment toFragment) {
        this.mDelegate.startWithPop(toFragment);
    }

    public final void startWithPopTo(
            @NotNull ISupportFragment toFragment,
            @NotNull Class targetFragmentClass,
            boolean includeTargetFragment) {

        // The raw Class parameter lets any class be passed as the pop target; it goes to the
        // delegate unchanged.
        this.mDelegate.startWithPopTo(toFragment, targetFragmentClass, includeTargetFragment);
    }

    public final void loadRootFragment(
            int containerId,
            @NotNull ISupportFragment toFragment,
            boolean addToBack,
            boolean allowAnim) {

        // Overload that also passes the back-stack and animation flags to the delegate.
        this.mDelegate.loadRootFragment(containerId, toFragment, addToBack, allowAnim);
    }

    public final <T extends ISupportFragment> void popTo(
            @NotNull Class<T> targetFragmentClass,
            boolean includeTargetFragment,
            @NotNull Runnable afterPopTransactionRunnable) {

        // Overload of popTo that also hands the delegate a Runnable for after the pop transaction.
        this.mDelegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    public final <T extends ISupportFragment> void popToChild(
            @NotNull Class<T> targetFragmentClass,
            boolean includeTargetFragment,
            @NotNull Runnable afterPopTransactionRunnable) {

        this.mDelegate.popToChild(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable);
    }

    public final void showHideFragment(
            @NotNull ISupportFragment showFragment,
            @NotNull ISupportFragment hideFragment) {

        this.mDelegate.showHideFragment(showFragment, hideFragment);
    }


    public final void start(@NotNull ISupportFragment toFragment, int launchMode) {
        this.mDelegate.start(toFragment, launchMode);
    }

    @Override
    public void onAttach(@NotNull Activity act) {
        // The delegate's onAttach is called only in this overload; the framework's
        // onAttach(Context) calls this one through super when the fragment has a host activity.
        super.onAttach(act);
        this.base.onAttach(act);
        this.mDelegate.onAttach();
    }

    public final <T extends ISupportFragment> void popTo(
            @NotNull Class<T> targetFragmentClass,
            boolean includeTargetFragment,
            @NotNull Runnable afterPopTransactionRunnable,
            int popAnim) {

        // Overload of popTo that also passes a pop animation to the delegate.
        this.mDelegate.popTo(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, popAnim);
    }

    public final <T extends ISupportFragment> void popToChild(
            @NotNull Class<T> targetFragmentClass,
            boolean includeTargetFragment,
            @NotNull Runnable afterPopTransactionRunnable,
            int popAnim) {

        // Child-stack counterpart of the four-argument popTo, going to the delegate's popToChild.
        this.mDelegate.popToChild(targetFragmentClass, includeTargetFragment, afterPopTransactionRunnable, popAnim);
    }

    /**
     * Callback pair fired from onSupportVisible and onSupportInvisible, each receiving the
     * fragment whose visibility changed.
     */
    public interface VisibleChangeListener {

        // 当Fragment可见时
        void onFragmentVisible(@NotNull BaseFragment fragment);

        // 当Fragment不可见时
        void onFragmentInvisible(@NotNull BaseFragment fragment);
    }
}
