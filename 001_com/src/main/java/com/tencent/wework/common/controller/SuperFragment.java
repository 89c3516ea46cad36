/*
 * Base fragment that builds its view through the initLayout, bindView, initData and initView hooks
 * and pushes child fragments onto the host activity's back stack with slide animations. Between
 * onStart and onStop it listens on two event-center topics and turns them into the onConfigChanged
 * and refreshRedPoint hooks. After setRelativeMessageID it also listens for message revocations
 * until onDestroy. Work can be held until the enter animation ends and is then posted through one
 * shared main-thread handler. Each posted runnable checks again when it runs and is dropped once
 * the fragment is removing or detached.
 */
package com.tencent.wework.common.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.tencent.tpf.event.EventCenter;
import com.tencent.tpf.event.ITPFEventListener;
import com.tencent.wework.basemodel.R;
import com.tencent.wework.common.controller.base.IOnBackClick;
import com.tencent.wework.common.controller.base.ISwipeBackComponent;
import com.tencent.wework.common.model.CommonCallbacks;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.FragmentUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SlideMenu;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.WWProgressDialog;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.msg.controller.NoNetworkTipsActivity;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.IMessageRevoked;
import com.tencent.wework.msg.model.RevokeMessageItem;
import com.tencent.wework.setting.model.SettingEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 *  特殊的Fragment类，封装了所有项目使用到Fragment基本属性方法.
 * 应用项目请继承此类以获得更多的功能
 */
public class SuperFragment extends Fragment implements ITPFEventListener, IOnBackClick,
        ISwipeBackComponent, CommonCallbacks.ICallback, IUIInitialization, IMessageRevoked {

    private static final String TAG = "SuperFragment";

    /**
     * One handler shared by every instance and living longer than any fragment, which is why each
     * runnable posted through it is wrapped in an attachment check.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Root view returned by initLayout. It is kept across onCreateView calls so that a fragment
     * flagged with setFragmentSave(true) reuses it instead of building a new one.
     */
    public View mRootView = null;

    /** Fragment容器ID */
    protected int mFragmentContainerId;

    /**
     * 是否显示当前分组页面的内容
     */
    protected boolean mShowContent = true;

    /** 顶部栏View */
    private TopBarView mTopBarView = null;
    /**
     * Set only by addFragment(Fragment, int), on the SuperFragment it adds, so that fragment can
     * reach the one that opened it. It is weak so the child does not keep the caller alive, and it
     * stays null when the fragment is added any other way.
     */
    WeakReference<SuperFragment> callingFragmentRef;
    public WeakReference<SuperFragment> getCallingFragment() {
        return callingFragmentRef;
    }

    /**
     * Called from onStart. It fetches the event center on first use and subscribes to the topics
     * in mEvent, which onTPFEvent handles.
     */
    private void registEvent() {
        if (mEventCenter == null) {
            mEventCenter = WwUtil.getEventCenter();
        }
        mEventCenter.registerEventListener(this, mEvent);
    }
    /**
     * Paired with registEvent through onStop, so config and red-dot events arrive only while the
     * fragment is started.
     */
    private void unregistEvent() {
        if (mEventCenter != null) {
            mEventCenter.unregisterEventListener(mEvent, this);
        }
    }

    public void setFragmentContainer(int containerId) {
        mFragmentContainerId = containerId;
    }

    public TopBarView getTopBar() {
        return mTopBarView;
    }

    protected void setTopBar(TopBarView mTopBarView) {
        this.mTopBarView = mTopBarView;
    }

    /**
     * Listener list used by addCallback, removeCallback and doCallback. It is built in the
     * constructor, so listeners can be added before any lifecycle call.
     */
    private CommonCallbacks mCallbacks = null;

    public SuperFragment() {
        mCallbacks = new CommonCallbacks();
    }

    /**
     * Topics held between onStart and onStop. The config topic leads to onConfigChanged, and event
     * 3 on the second topic leads to refreshRedPoint.
     */
    private String[] mEvent = new String[]{"com.wework.config", "wework.msg.yunying"};
    private EventCenter mEventCenter = null;

    public final void addCallback(CommonCallbacks.ICallback callback) {
        mCallbacks.add(callback);
    }

    /**
     * A null callback is ignored rather than passed to the list.
     */
    public final void removeCallback(CommonCallbacks.ICallback callback) {
        if (callback != null) {
            mCallbacks.remove(callback);
        }
    }

    public final void doCallback(int event, int arg1, int arg2, String text, Object data) {
        mCallbacks.doCallbacks(event, arg1, arg2, text, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Keeps WwActivityManager's top-fragment record in step with show and hide transactions:
        // hiding drops this fragment from it and showing adds it back.
        WwLog.log(4, "WwActivityManager",
                "onFragment" + (hidden ? "Hidden: " : "Shown: ") + this + ", activity: " + getActivity());
        if (hidden) {
            WwActivityManager.getInstance().removeTopFragment(this);
        } else {
            WwActivityManager.getInstance().addTopFragment(this);
        }
    }

    /**
     * SuperFragment所在Activity
     * <!注意这里使用泛型推断，减少了代码里面的无用代码，但是无法进行类型检查>
     */
    @Nullable
    public <T extends SuperActivity> T myActivity() {
        // The cast is unchecked here, so a wrong T shows up as a ClassCastException where the
        // caller stores the result, not in this method.
        return (T) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WwLog.d(TAG, getClass().getName(), "FragmentOnCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built on first creation, and again on every later creation unless
        // setFragmentSave(true) was called. The order is fixed: the layout first, then bindView to
        // find child views in it, then initData with the activity and null attributes, then
        // initView.
        if(mRootView == null || !isFragmentSave) {
            mRootView = initLayout(inflater);

            bindView();
            initData(getActivity(), null);
            initView();
        }

        WwLog.d(TAG, getClass().getName(), "FragmentOnCreateView");

        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has returned the view, for subclasses whose setup needs the
        // finished view.
        ktInitView();
    }

    protected void ktInitView() {}

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        WwLog.d(TAG, getClass().getName(), "FragmentOnDestroyView");
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        WwLog.d(TAG, this.getClass().getSimpleName(), "initData");
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        WwLog.d(TAG, this.getClass().getSimpleName(), "initLayout");
        // The base returns null, so a subclass that does not override this produces a fragment
        // with no view.
        return null;
    }

    @Override
    public void bindView() {
        WwLog.d(TAG, this.getClass().getSimpleName(), "bindView");
    }

    @Override
    public void initView() {
        WwLog.d(TAG, this.getClass().getSimpleName(), "initView");
    }

    @Override
    public void updateData() {
        WwLog.d(TAG, this.getClass().getSimpleName(), "updateData");
    }

    @Override
    public void onBackClick() {
        // The hosting SuperActivity's listener may take the back press, in which case no pop or
        // finish happens.
        if (isInterruptFragmentOnBackClick())
            return;
        performBackClick();
    }

    /**
     * With two or more back-stack entries it pops the top one. With one or zero it finishes the
     * activity; for example, with a single entry the page being left is the only one added. Any
     * throwable is swallowed, so a call while detached, when the manager or activity is null, does
     * nothing.
     */
    public void performBackClick() {
        try {
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        } catch (Throwable e) {
        }
    }
    /**
     * Returns true only when the host is a SuperActivity whose interrupt listener is set and
     * returns true.
     */
    protected boolean isInterruptFragmentOnBackClick() {
        FragmentActivity activity = getActivity();
        if (activity instanceof SuperActivity) {
            SuperActivity.IOnInterruptFragmentOnBackClickListener listener = ((SuperActivity)activity).getOnInterruptFragmentOnBackClickListener();
            if (listener != null) {
                return listener.onInterruptFragmentOnBackClick(this);
            }
        }
        return false;
    }

    public void replaceFragment(Fragment fragment, int container, boolean bForward) {

        int count = getFragmentManager().getBackStackEntryCount();
        // The tag is the class string plus the current depth, for example "class
        // com.x.FooFragment_2" when two entries exist. It serves as both the fragment tag and the
        // back-stack name.
        String tag = fragment.getClass().toString().concat("_").concat(String.valueOf(count));

        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        // Animations are skipped only when the back stack is empty and the host is not a root
        // activity. The cast requires a SuperActivity host; any other host throws
        // ClassCastException.
        if (count != 0 || ((SuperActivity) getActivity()).isRootActvity()) {
            // Forward slides the new page in from the right and the old one out to the left, with
            // the reverse pair used on pop. Backward mirrors both.
            if (bForward) {
                trans.setCustomAnimations(R.anim.common_slide_right_in, R.anim.common_slide_left_out, R.anim.common_slide_left_in, R.anim.common_slide_right_out);
            } else {
                trans.setCustomAnimations(R.anim.common_slide_left_in, R.anim.common_slide_right_out, R.anim.common_slide_right_in, R.anim.common_slide_left_out);
            }
        }

        // Replace removes whatever is in the container, but because the transaction is on the back
        // stack, a pop brings it back. commit runs asynchronously, so the new fragment is not in
        // place when this method returns.
        trans.replace(container, fragment, tag);
        trans.addToBackStack(tag);
        trans.commit();
    }

    /**
     * Unlike the other two, this takes a caller's tag and generates one only for null. It returns
     * early when the fragment manager is null and does not set callingFragmentRef.
     */
    public void addFragment(Fragment fragment, String tag, int container) {

        if (getFragmentManager() == null) {
            WwLog.e(TAG, "addFragment getFragmentManager() == null");
            return;
        }

        int count = getFragmentManager().getBackStackEntryCount();

        if (tag == null) {
            tag = fragment.getClass().toString().concat("_").concat(String.valueOf(count));
        }

        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        if (count != 0 || ((SuperActivity)getActivity()).isRootActvity()) {
            trans.setCustomAnimations(R.anim.common_slide_right_in, R.anim.common_slide_left_out, R.anim.common_slide_left_in, R.anim.common_slide_right_out);
        }

        trans.add(container, fragment, tag);
        trans.addToBackStack(tag);
        trans.commit();
    }

    public void addFragment(Fragment fragment, int container) {
        // The only path that records the caller in the new fragment's callingFragmentRef.
        if (fragment instanceof SuperFragment) {
            ((SuperFragment)fragment).callingFragmentRef = new WeakReference<>(this);
        }
        int count = getFragmentManager().getBackStackEntryCount();

        String tag = fragment.getClass().toString().concat("_").concat(String.valueOf(count));

        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        if (count != 0 || ((SuperActivity)getActivity()).isRootActvity()) {
            trans.setCustomAnimations(R.anim.common_slide_right_in, R.anim.common_slide_left_out, R.anim.common_slide_left_in, R.anim.common_slide_right_out);
        }

        trans.add(container, fragment, tag);
        trans.addToBackStack(tag);
        trans.commit();
    }

    @Override
    public void onPause() {
        super.onPause();
        // mIsForeground is true only between onResume and onPause. The soft keyboard is hidden so
        // it does not stay up over the next screen.
        mIsForeground = false;
        WwUtil.hideSoftInput(getActivity());

        WwLog.d(TAG, getClass().getName(), "FragmentOnPause");
    }

    @Override
    public void onStart() {
        super.onStart();

        WwLog.d(TAG, getClass().getName(), "FragmentOnStart");

        // Subscribes to mEvent only while the fragment is started; onStop undoes it.
        registEvent();
    }

    @Override
    public void onStop() {

        // Unsubscribes before super.onStop, so no config or red-dot event reaches a stopped
        // fragment.
        unregistEvent();
        super.onStop();

        WwLog.d(TAG, getClass().getName(), "FragmentOnStop");
    }

    @Override
    public void onResume() {
        super.onResume();
        mIsForeground = true;

        WwLog.d(TAG, getClass().getName(), "FragmentOnResume");
    }

    /**
     * 当Fragment从回退栈顶部恢复的时候
     */
    public void onBackStackResume() {
        WwLog.d(TAG, getClass().getName(), "onBackStackResume");
    }

    protected void overridePendingTransition(int enter_anim, int exit_anim) {
        if (getActivity() == null) {
            return;
        }

        getActivity().overridePendingTransition(enter_anim, exit_anim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // 传递requestCode进入Intent
        intent.putExtra("activity_request_code", requestCode);
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * False from the start of an enter animation until its end, and only enter animations change
     * it. It starts true, so work given to runAfterAnimation before any animation is posted at
     * once.
     */
    private boolean bIsAnimationEnd = true;

    /** 动画完成后执行的方法 */
    private ArrayList<Runnable> delayRenderRunnables = new ArrayList<Runnable>();

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = null;
        // When fragment animations are turned off, a blank animation of zero length is used, so
        // the start and end callbacks still fire. When nextAnim is 0 or fails to load, the value
        // stays null and the else branch below runs.
        if (!FragmentUtil.isFragmentAnimation()) {
            animation = new Animation() {
            };
            animation.setDuration(0);
        } else if (nextAnim != 0) {
            try {
                animation = AnimationUtils.loadAnimation(getActivity(), nextAnim);
            } catch (Exception e) {
                animation = null;
            }
        }

        if (animation != null) {
            // Only the enter side gets a listener; exit animations never touch bIsAnimationEnd or
            // the queue.
            if (enter) {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        SuperFragment.this.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        SuperFragment.this.onAnimationEnd(animation);
                    }
                });
            }
        } else {
            // With no animation, the start and end hooks are called right away for entering
            // fragments, so queued work is still flushed.
            if (enter) {
                onAnimationStart(null);
                onAnimationEnd(null);
            }
            return super.onCreateAnimation(transit, enter, nextAnim);
        }

        return animation;
    }

    /** 动画开始时执行 */
    protected void onAnimationStart(Animation animation) {
        bIsAnimationEnd = false;
    }

    /** 动画完成后执行 */
    protected void onAnimationEnd(Animation animation) {
        bIsAnimationEnd = true;

        runDelayRenderRunnables();
    }

    /**
     * If no animation is running, r is posted 50 ms later. Otherwise it is queued and flushed by
     * onAnimationEnd, and the same Runnable may be queued more than once.
     */
    public final void runAfterAnimation(Runnable r) {
        if (bIsAnimationEnd) {
            runOnMainThread(r, 50);
        } else {
            delayRenderRunnables.add(r);
        }
    }

    /**
     * While animating, the same Runnable instance is queued only once. Otherwise any pending post
     * of r is replaced by a new one 100 ms out.
     */
    public final void replaceCallbackOnMainThreadAfterAnimation(Runnable r) {
        if (bIsAnimationEnd) {
            replaceCallbackOnMainThread(r, 100);
        } else {
            if (delayRenderRunnables.indexOf(r) == -1) {
                delayRenderRunnables.add(r);
            }
        }
    }

    /**
     * Each queued runnable is posted separately, 10 ms out and in queue order, and the queue is
     * then emptied. The runnables run later, so none of them can change the list during this loop.
     */
    private void runDelayRenderRunnables() {
        if (delayRenderRunnables != null && delayRenderRunnables.size() > 0) {
            final int size = delayRenderRunnables.size();
            for (int i = 0; i < size; ++i) {
                runOnMainThread(delayRenderRunnables.get(i), 10);
            }
            delayRenderRunnables.clear();
        }
    }

    /**
     * Read through isForeground; set in onResume and cleared in onPause.
     */
    private boolean mIsForeground;

    public void showFragment() {
    }

    public void hideFragment() {
    }

    /**
     * 设置是否显示当前分组页面的内容
     *
     * @param bShow
     */
    public void showFragmentContent(boolean bShow) {
        mShowContent = bShow;
    }

    public void finish() {

        // A failure, such as a null activity after detach, is logged rather than thrown.
        try {
            getActivity().finish();
        } catch (Exception e) {
            WwLog.w(TAG, "finish", e);
        }
    }

    public boolean handleTabRepeatedTaped() {
        return false;
    }

    @Override
    public void doWhenMessageRevoked(long sessionId) {
        // Ids below 1 stop here. This includes the 0 that onTPFEvent passes for event 105, so the
        // base version never rebroadcasts what it receives. Otherwise it sends event 105 with the
        // session id on the revoke topic.
        if (sessionId < 1) {
            return;
        }

        WwUtil.getEventCenter().dispatchEvent("topic_message_list_message_revoke", 105, 0, 0, Long.valueOf(sessionId));
    }

    @Override
    public void setRelativeMessageID(long msgId, int clientId) {
        // Message ids below 1 are ignored and no listener is registered.
        if (msgId < 1) {
            return;
        }

        setRelativeMessageID(new IMessageItemDefine.MessageID(msgId, clientId));
    }

    @Override
    public void setRelativeMessageID(IMessageItemDefine.MessageID msgId) {
        if (msgId == null)
            return;

        // Registration on the revoke topic happens here, not in onStart. It lasts until onDestroy,
        // so revocations are heard even while the fragment is stopped.
        mRelativeMessageId = msgId;
        WwUtil.getEventCenter().registerEventListener(this, TOPIC_MESSAGE_REVOKE);
    }

    private IMessageItemDefine.MessageID mRelativeMessageId = null;
    private String[] TOPIC_MESSAGE_REVOKE = new String[]{"topic_message_list_message_revoke"};
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs whether or not setRelativeMessageID ever registered the fragment.
        WwUtil.getEventCenter().unregisterEventListener(TOPIC_MESSAGE_REVOKE, this);
        WwLog.d(TAG, getClass().getName(), "FragmentOnDestroy");
    }

    public boolean handleBackKeyClicked() {
        return false;
    }

    @Override
    public void onTPFEvent(final String tag, final int event, final int arg1, final int arg2,
            final Object data) {
        // 全局配置变化了，需要重新设置每个Fragment的数据
        if (tag.equals("com.wework.config")) {
            onConfigChanged();
        } else if (TextUtils.equals(tag, "topic_message_list_message_revoke")) {
            // Event 104 carries a RevokeMessageItem. Only when its message id and sub-id match
            // mRelativeMessageId is the sender id passed on, and any other payload type is
            // ignored.
            switch (event) {
                case 104:

                    if (!(data instanceof RevokeMessageItem)) {
                        return;
                    }

                    RevokeMessageItem item = (RevokeMessageItem) data;
                    if (IMessageItemDefine.MessageID.getTemp(item.getMessageId(), item.getMessageSubId()).equals(mRelativeMessageId)) {
                        doWhenMessageRevoked(item.getSenderId());
                    }
                    break;

                // Event 105 is what doWhenMessageRevoked broadcasts. It maps to
                // doWhenMessageRevoked(0), which the base version ignores.
                case 105:
                    doWhenMessageRevoked(0);
                    break;

                default:
                    break;
            }
        } else if(tag.equals("wework.msg.yunying")){
            // On the second mEvent topic only event 3 does anything: it refreshes the red dot.
            switch (event) {
                case 3:
                    refreshRedPoint();
                    break;
            }
        }
    }

    public void onConfigChanged() {
    }

    public void notifyDataSetChanged() {

    }

    public void refreshRedPoint(){

    }

    /** 请继承此方法, 用来刷新界面 */
    @Override
    public void refreshView() {

    }

    public void onBackKeyEvent() {
    }

    private WWProgressDialog mProgressDialog = null;

    /**
     * The dialog is created and shown on the first call; later calls only change its text. If
     * creation throws, the field stays null and the next call tries again.
     */
    public void showProgress(String text) {
        try {
            if (mProgressDialog == null) {

                mProgressDialog = WWProgressDialog.getProgressDialog(getActivity(), text, null);
                mProgressDialog.show();
            }
            mProgressDialog.setMessage(text);
        } catch (Exception e) {
            WwLog.w(TAG, "showProcess", e);
        }

    }

    /**
     * Does nothing unless showProgress has already created the dialog.
     */
    public void updateProgress(String text) {
        if (mProgressDialog != null) {
            mProgressDialog.setMessage(text);
        }
    }

    public void dissmissProgress() {
        try {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                // Clearing the field lets the next showProgress build and show a new dialog.
                mProgressDialog = null;
            }
        } catch (Throwable e) {
            WwLog.w(TAG, "dismissProgress: ", e);
        }
    }

    public final View getRootView() {
        return mRootView;
    }

    @Override
    public void commonCallback(int action, int arg1, int arg2, String info, Object extra) {
        WwLog.d(TAG, "commonCallback", action);
    }

    public void preLoadData() {
    }

    public void addSlideMenuCallback(SlideMenu.OnSlideMenuInteractionListener listener) {

    }

    /**
     * No setter appears here; only code in the same package can change it.
     */
    boolean swipeBackEnabled = true;

    @Override
    public boolean isSwipeBackEnabled() {
        return swipeBackEnabled;
    }

    /** 重写此方法改变 SwipeBackLayout 手势效果 */
    @Override
    public boolean isSwipeBackSupported() {
        return true;
    }

    public boolean isRootActivity() {
        // A detached fragment has a null activity, which fails instanceof, so it also gets false.
        if (!(getActivity() instanceof SuperActivity)) {
            return false;
        }

        SuperActivity superActivity = (SuperActivity) getActivity();
        if (superActivity == null) {
            return false;
        }

        return superActivity.isRootActvity();
    }

    /**
     * With no gating keys set, itemKey is marked clicked at once. With keys, it is marked only
     * when none of them still reports a red dot. For example, with keys {"a","b"} where "b" still
     * shows red, itemKey stays unmarked.
     */
    protected void markRedRead(String itemKey) {
        if (mSuperSettingCanShowRedItem != null && mSuperSettingCanShowRedItem.length > 0) {
            boolean bMark = true;
            for (String value : mSuperSettingCanShowRedItem) {
                if (SettingEngine.getInstance().isShowItemRedOnlyJudge(value)) {
                    bMark = false;
                    break;
                }
            }
            if (bMark) {
                SettingEngine.getInstance().setItemRedClicked(itemKey);
            }
        } else {
            SettingEngine.getInstance().setItemRedClicked(itemKey);
        }

    }

    protected String[] mSuperSettingCanShowRedItem = null;

    /**
     * The three arguments pass through with null in the second slot. For hosts other than
     * SuperActivity this does nothing.
     */
    protected final void adjustSystemStatusBar(Boolean tintColor, Integer translucentStyle, Boolean isBlackFont) {
        if (getActivity() instanceof SuperActivity) {
            SuperActivity superActivity = ((SuperActivity) getActivity());
            superActivity.adjustSystemStatusBar(tintColor, null, translucentStyle, isBlackFont);
        }
    }

    /**
     * Set in onDetach and never cleared in this class. Together with isRemoving() it stops posted
     * runnables from running.
     */
    protected boolean isDetach = false;
    @Override
    public void onDetach() {
        isDetach = true;
        super.onDetach();
    }

    protected boolean isForeground() {
        return mIsForeground;
    }

    protected void runOnMainThread(final Runnable runnable) {
        // On the main thread the runnable runs at once, but only if attached. From other threads
        // it is posted with no delay and checked again when it runs.
        if (isAttachToActivity()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                runOnMainThread(runnable, 0);
            }
        }
    }

    protected void runOnMainThread(final Runnable runnable, long delayMillis) {
        Runnable runnable0 = new Runnable() {
            @Override
            public void run() {
                if (isAttachToActivity())
                    runnable.run();
            }
        };
        // The check runs when the post fires, not when it is made, so a fragment detached in the
        // meantime skips the work.
        mainHandler.postDelayed(runnable0, delayMillis);
    }

    protected void replaceCallbackOnMainThread(final Runnable runnable, long delayMillis) {
        // The caller's runnable is used as the handler token for both the removal and the new
        // post. So repeated calls with the same r keep only the latest pending run; for example,
        // two calls 30 ms apart with a 100 ms delay give one run about 130 ms after the first
        // call.
        mainHandler.removeCallbacksAndMessages(runnable);
        Runnable runnable0 = new Runnable() {
            @Override
            public void run() {
                if (isAttachToActivity())
                    runnable.run();
            }
        };
        mainHandler.postAtTime(runnable0, runnable, SystemClock.uptimeMillis() + delayMillis);
    }

    private boolean isAttachToActivity() {
        // False as soon as removal starts or after onDetach.
        return !isRemoving() && !isDetach;
    }

    /**
     * 检测网络连接是否正常
     * @param showDialog 没网络的时候是否提示
     */
    protected boolean checkNetWorkConnected(boolean showDialog) {
        // The connection state is returned whether or not a dialog is shown. When there is no
        // activity, no dialog appears. The cast expects a SuperActivity host.
        boolean isConnect = NetworkUtil.isNetworkConnected();
        if (showDialog && !isConnect) {
            final SuperActivity activity = (SuperActivity) getActivity();
            if (activity == null)
                return isConnect;

            DialogUtil.showCommonDialog(activity, null, WwUtil.getString(R.string.wording_no_network_text),
                    WwUtil.getString(R.string.common_ok), WwUtil.getString(R.string.read_more),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the negative button does anything here: it opens
                            // NoNetworkTipsActivity.
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                // 查看更多
                                final Intent intent = new Intent(activity, NoNetworkTipsActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
        }

        return isConnect;
    }

    /**
     * Read in onCreateView: when true, an existing root view is reused instead of being built
     * again.
     */
    private boolean isFragmentSave = false;
    public void setFragmentSave(boolean fragmentSave) {
        isFragmentSave = fragmentSave;
    }

    public boolean isFragmentSave() {
        return isFragmentSave;
    }

    public boolean isHomeOnBackClicked() {
        return false;
    }

}
