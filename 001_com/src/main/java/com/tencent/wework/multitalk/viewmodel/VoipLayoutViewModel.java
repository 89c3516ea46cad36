/*
 * Keeps a RelativeLayout of per-member tiles in step with a voice or video call. updateView is the
 * main path: it picks a layout manager from the call state, asks the SDK (or the meeting member
 * list) for an ordered vid array, and compares it with the current vid-to-tile map. When they
 * differ it inflates or reuses tiles and places them through the manager's grid params, either in
 * the container or in a separate foreground layer. Each pass then binds video view models and
 * member info to the tiles. bindView must run first, because most entry points return while no
 * container is bound. In cloud meetings, scroll and layout listeners request or cancel each video
 * stream according to whether its tile is visible.
 */
package com.tencent.wework.multitalk.viewmodel;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.PreviewFileUsingSDKActivity;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.multitalk.controller.VoipCallActivity;
import com.tencent.wework.multitalk.controller.base.IVoipCallFragmentFactory;
import com.tencent.wework.multitalk.data.VoipCallState;
import com.tencent.wework.multitalk.data.VoipEvent;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.layout.FloatingVideoLayoutManager;
import com.tencent.wework.multitalk.layout.GridLayoutManager;
import com.tencent.wework.multitalk.layout.HListLayoutManager;
import com.tencent.wework.multitalk.layout.ILayoutManager;
import com.tencent.wework.multitalk.layout.MeetingGridLayoutManager;
import com.tencent.wework.multitalk.layout.PreviewVideoLayoutManager;
import com.tencent.wework.multitalk.layout.ShareDocVListLayoutManager;
import com.tencent.wework.multitalk.layout.VListLayoutManager;
import com.tencent.wework.multitalk.layout.animator.LayoutAnimFactory;
import com.tencent.wework.multitalk.layout.animator.LayoutTransitionListener;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.wework.multitalk.util.VoipUtil;
import com.tencent.wework.multitalk.util.VoipViewUtil;
import com.tencent.wework.multitalk.view.IVoipLayoutHolder;
import com.tencent.weworklocal.foundation.model.pb.WwPvmerge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class VoipLayoutViewModel implements ViewGroup.OnHierarchyChangeListener, IVoipViewModel<RelativeLayout> {

    private static final String TAG = "VoipLayoutViewModel";
    /**
     * Indexed by cell position modulo 4 in createPlaceHolderView; entries 0 and 2 hold one literal
     * and 1 and 3 the other, so neighbouring filler cells alternate between two shades.
     */
    private static final int[] PLACE_HOLDER_VIEW_COLOR = new int[] {
            Color.parseColor("#2B2D2F"),
            Color.parseColor("#292B2D"),
            Color.parseColor("#2B2D2F"),
            Color.parseColor("#292B2D")
    };

    /**
     * Never null after construction, because each constructor calls setLayoutType(0, false) while
     * this is still null. It is replaced only when a different type is requested, so its
     * measurement state survives repeated passes with the same type.
     */
    private ILayoutManager mLayoutManger;
    private VoipCaptureViewModel mCaptureViewModel;
    /**
     * Found by the tag "foreground_layer" in the container's parent; while it is null, layered
     * layouts fall back to the flat grid.
     */
    @Nullable
    private RelativeLayout foregroundContainer;
    /**
     * Null until bindView; layout, updateView and horizontallyScrollToLast return early while it
     * is null.
     */
    private RelativeLayout talkingAvatarContainer;
    @Nullable
    private TextView singleNameView;
    //datas
    private AbstractVoipSdkApi mSdkApi;
    /**
     * Iteration order matters: it follows the vids array from the last inflateLayout pass.
     * updateView compares new vids against this order, and the placement code hands out grid
     * params in this order.
     */
    Map<Long, RelativeLayout> avatarIVLayoutList = new LinkedHashMap<>();
    //每个view包含一个渲染模块，所以这里保存viewmodel对象
    //vid => VoipMultiTalkVideoViewModel
    private Map<Long, VoipMultiTalkVideoViewModel> mVideoViewModelMap = new HashMap<>();
    //flags
    private boolean mSelfFirst = true;
    /**
     * Whether the current updateView pass must re-inflate; updateView assigns it on every pass and
     * inflateLayout clears it.
     */
    private boolean mRequestLayout = false;
    /**
     * Set only around the updateView call in measureGridLayoutHeight, so a changed measurement
     * relayouts even when the vid list is unchanged.
     */
    private boolean mForceRequestLayout = false;
    /**
     * When true, chooseLayoutManager pins type 5 and updateView returns before doing any work.
     */
    private boolean forceVLayout = false;
    /**
     * Read on the next chooseLayoutManager call and pins type 6, but forceVLayout is checked first
     * and wins.
     */
    boolean forceShareDocVLayout = false; //是否强制文档列表模式

    /**
     * Holds the most recently created runnable; run() removes any pending post of whatever this
     * field holds before it decides whether to repost.
     */
    private BindListenerRunnable mBindListenerRunnable;
    /**
     * A single slot: adding a listener replaces the previous one.
     */
    private LayoutTypeChangeListener mLayoutChangeListener;

    /**
     * Read by getFilterVidsArray in meetings: ENTER drops members who are not attending, and
     * MEETING_VIDOE drops members whose isVideoman is false.
     */
    public enum FilterFlag {
        PENDING,
        ENTER,
        MEETING_VIDOE,
    }

    /**
     * This list and SCENE_MEETING_SHARE are empty, so no member is filtered out.
     */
    private static List<FilterFlag> SCENE_NONE = new LinkedList<>();
    /**
     * Applies both filters, so only attending members who have video get a tile. A waiting member
     * who is not attending is dropped here even though getFilterMeetingMember keeps them.
     */
    private static List<FilterFlag> SCENE_MEETING_VIDEOS = Arrays.asList(FilterFlag.ENTER, FilterFlag.MEETING_VIDOE);
    private static List<FilterFlag> SCENE_MEETING_SHARE = new LinkedList<>();

    //计算容器宽度高度
    ViewTreeObserver.OnGlobalLayoutListener mMeasuredListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Runs on every global layout while it is registered; measureGridLayoutHeight does
            // nothing once the manager reports measurement complete, and bindView unregisters it
            // from the old container on rebind.
            measureGridLayoutHeight();
        }
    };

    /**
     * 测量网格布局容器大小
     */
    private void measureGridLayoutHeight() {

        try {
            if (mLayoutManger != null && talkingAvatarContainer != null && !mLayoutManger.isMeasureCompleted()) {
                // Assumes the container sits two levels below the control view; if the hierarchy
                // is shorter or different, the resulting exception is swallowed by the catch below
                // and nothing is measured.
                View voip_ctrl_view = (View) talkingAvatarContainer.getParent().getParent();
                int width = voip_ctrl_view.getMeasuredWidth();
                int height = voip_ctrl_view.getMeasuredHeight();
                View voip_ctrl_footer = voip_ctrl_view.findViewById(R.id.voip_ctrl_footer);
                // The third reset argument is the footer's height band. For example, a height of
                // 2000 with the footer top at 1800 gives 200; with no footer it gives 0.
                int bottomHeight = voip_ctrl_footer != null ? voip_ctrl_footer.getTop() : height;

                com.tencent.wework.common.utils.Log.d("GridLayoutManager", "measureGridLayoutHeight", width, height, bottomHeight);
                // When reset reports a change, the forced pass below relayouts the tiles at the
                // new size. The flag is cleared straight away, so later passes compare vids
                // normally.
                if (mLayoutManger.reset(width, height, height - bottomHeight)) {
                    mForceRequestLayout = true;
                    updateView();
                    mForceRequestLayout = false;
                }
            }
        } catch (Exception ignore) {
        }
    }

    /**
     * Starts with type 0, which builds a GridLayoutManager for the current top activity.
     */
    public VoipLayoutViewModel(AbstractVoipSdkApi sdkApi, VoipCaptureViewModel captureViewModel) {
        mSdkApi = sdkApi;
        mCaptureViewModel = captureViewModel;
        setLayoutType(0, false);

    }

    /**
     * A true flag makes updateView skip all work; a grid manager is still created here as the
     * initial type.
     */
    public VoipLayoutViewModel(AbstractVoipSdkApi sdkApi, VoipCaptureViewModel captureViewModel, boolean forceUseFloatingBottomView) {
        mSdkApi = sdkApi;
        mCaptureViewModel = captureViewModel;
        forceVLayout = forceUseFloatingBottomView;
        setLayoutType(0, false);

    }

    /**
     * Returns 0 only while no manager exists.
     */
    public int getLayoutType() {
        return mLayoutManger == null ? 0 : mLayoutManger.getLayoutType();
    }

    public void addLayoutTypeChangeListener(LayoutTypeChangeListener listener) {
        mLayoutChangeListener = listener;
    }

    public void removeLayoutTypeChangeListener(LayoutTypeChangeListener listener) {
        if (mLayoutChangeListener == listener) {
            mLayoutChangeListener = null;
        }
    }

    public interface LayoutTypeChangeListener {
        void onLayoutTypeChanged(int type);
    }

    public static boolean canOpenVideo() {
        // With the watermark switch off, video is allowed without checking the overlay permission.
        if (!WwUtil.IWWUTIL_DELEGATE.ww244VoipmeetingWaterMark()) {
            return true;
        }
        boolean isShowFloatPermission = PreviewFileUsingSDKActivity.checkFloatPermission();
        WwLog.i(TAG, "canDrawOverlays ："+isShowFloatPermission);
        return isShowFloatPermission;
    }
    /**
     *
     * @return 是否已获得权限
     */
    public static boolean showFloatPermissionDialog(Activity top) {
        // The return value is the permission state at call time, not after the user answers the
        // dialog. The dialog appears only when the permission is missing.
        if (!WwUtil.IWWUTIL_DELEGATE.ww244VoipmeetingWaterMark()) {
            return true;
        }

        boolean isShowFloatPermission = PreviewFileUsingSDKActivity.checkFloatPermission();
        WwLog.i(TAG, "canDrawOverlays ："+isShowFloatPermission);
        if (!isShowFloatPermission) {
            // The second button label is null when needShowOpenDialog returns false.
            String ok = PreviewFileUsingSDKActivity.needShowOpenDialog() ? WwUtil.getString(R.string.preview_request_permission) : null;
            DialogUtil.showCommonDialogNoCancelOutside(top,
                    "",
                    WwUtil.getString(R.string.voip_water_tips),
                    WwUtil.getString(R.string.common_cancel), ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    break;
                                case DialogInterface.BUTTON_NEGATIVE: {
                                    // Reads the top activity again at click time; this local hides
                                    // the method parameter. BUTTON_NEGATIVE is the only case that
                                    // acts.
                                    Activity top = WwActivityManager.getInstance().getTopActivity();
                                    if(top != null) {
                                        PreviewFileUsingSDKActivity.showRequestFloatPermissionView(top);
                                    }
                                }
                                break;
                                case DialogInterface.BUTTON_NEUTRAL:
                                    break;
                            }
                        }
                    });
        }

        return isShowFloatPermission;
    }

    public boolean isShareDocLocked() {
        // Types 1 and 6 are the document-share layouts: chooseLayoutManager picks 1 when the
        // factory reports a shared document, and 6 when forceShareDocVLayout is set.
        return getLayoutType() == 1
                || getLayoutType() == 6;
    }

    /**
     * 切换布局管理器
     * @param layoutType 布局类型
     * @param updateNow 是否立即重新布局
     */
    @Deprecated
    public void setLayoutType(int layoutType, boolean updateNow) {
        // When the type is unchanged, the manager instance and its measurement are kept, and the
        // listener is not notified.
        if (mLayoutManger != null && mLayoutManger.getLayoutType() == layoutType) {
            return;
        }

        // Types 1 to 6 map to HList, PreviewVideo, FloatingVideo, MeetingGrid, VList and
        // ShareDocVList managers; any other value builds the grid manager.
        if (1 == layoutType) {
            mLayoutManger = new HListLayoutManager(
                    VoipUtil.getVoipMaxSize(), mSdkApi);
        } else if (2 == layoutType) {
            mLayoutManger = new PreviewVideoLayoutManager();
        } else if (3 == layoutType) {
            mLayoutManger = new FloatingVideoLayoutManager();
        } else if (4 == layoutType) {
            mLayoutManger = new MeetingGridLayoutManager();
        } else if (5 == layoutType) {
            mLayoutManger = new VListLayoutManager(mSdkApi);
        } else if (6 == layoutType) {
            mLayoutManger = new ShareDocVListLayoutManager(
                    VoipUtil.getVoipMaxSize(), mSdkApi);
        } else {
            mLayoutManger = new GridLayoutManager(WwActivityManager.getInstance().getTopActivity());
        }

        // The listener receives the new manager's own getLayoutType result.
        if (mLayoutChangeListener != null) {
            mLayoutChangeListener.onLayoutTypeChanged(mLayoutManger.getLayoutType());
        }

        if (updateNow) {
            // layout() does nothing while no container is bound, as is the case during
            // construction.
            layout();
        }
    }

    /**
     * 绑定容器视图
     */
    @Override
    public void bindView(RelativeLayout view) {

        // Binding a different container drops all tile references, so every tile is inflated
        // again; rebinding the same container keeps them.
        if (view != talkingAvatarContainer) {
            avatarIVLayoutList.clear();
        }
        if (talkingAvatarContainer != null) {
            // Unregisters the measure listener from the previous container before the new one is
            // registered. Below API 16 it is not removed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                talkingAvatarContainer.getViewTreeObserver().removeOnGlobalLayoutListener(mMeasuredListener);
            }
        }
        // The global layout listener is needed only while the manager still has to measure.
        if (mLayoutManger == null || !mLayoutManger.isMeasureCompleted()) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(mMeasuredListener);
        }
        mBindListenerRunnable = new BindListenerRunnable(view);
        // Posted rather than run directly so that it runs after the current message, by which time
        // the view may be attached to its scrolling parent.
        mHandler.post(mBindListenerRunnable);

        this.talkingAvatarContainer = view;
        // Detach uses the old foregroundContainer reference against the new parent, and then
        // attach looks the layer up again under that parent.
        detachForeground((View) view.getParent());
        attachForeground((View) view.getParent());
        layout();
    }

    /**
     * Created during field initialization with the no-argument constructor, so it posts to the
     * looper of the thread that constructs this object.
     */
    private Handler mHandler = new Handler();


    /**
     * Attaches the scroll listener to the container's parent and the layout listener to the
     * container; it reposts itself every second until the parent is a RecyclerView or
     * HorizontalScrollView, or the hosting activity is finishing.
     */
    class BindListenerRunnable implements Runnable {

        private View v;

        public BindListenerRunnable(View v) {
            this.v = v;
        }

        @Override
        public void run() {
            mHandler.removeCallbacks(mBindListenerRunnable);

            // Listeners are removed before being added, so repeated binds never register them
            // twice. If the parent is not a RecyclerView or HorizontalScrollView yet, this retries
            // every second until the screen finishes.
            if (v != null && v.getParent() != null && (v.getParent() instanceof RecyclerView || v.getParent() instanceof HorizontalScrollView)) {
                ((View) v.getParent()).getViewTreeObserver().removeOnScrollChangedListener(mOnScrollChangeListener);
                ((View) v.getParent()).getViewTreeObserver().addOnScrollChangedListener(mOnScrollChangeListener);
                v.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                v.addOnLayoutChangeListener(mOnLayoutChangeListener);
                WwLog.i(TAG, "post set scroll listener, ok");
            } else if (v != null && v.getContext() instanceof Activity && ((Activity) v.getContext()).isFinishing()) {
                WwLog.i(TAG, "post set scroll listener, screen finishing, stop");
            } else {
                WwLog.i(TAG, "post set scroll listener, not ok, re try");
                mHandler.postDelayed(mBindListenerRunnable, 1000L);
            }
        }
    }

    /**
     * Time of the last handled layout change, used to throttle the visibility check.
     */
    private long mLastTime = 0;
    private View.OnLayoutChangeListener mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            Log.i(TAG, "onLayoutChange");
            // Changes within 3000 ms of the last handled one are ignored. For example, with
            // changes at 0, 1500 and 3200 ms, the first and third are handled. The timestamp is
            // updated before the meeting check, so the throttle applies even outside cloud
            // meetings.
            if (System.currentTimeMillis() - mLastTime < 3000L) {
                return;
            }
            mLastTime = System.currentTimeMillis();
            if (!isMeetingTencentCloudImpl()) {
                return;
            }
            setVideoModelStreamByViewVisible();
        }
    };
    /**
     * Cleared by the first scroll callback and never set back, so only the first callback over
     * this object's life is skipped, not the first one after each bind.
     */
    private boolean isFirstScrollChangedCallback = true;
    ViewTreeObserver.OnScrollChangedListener mOnScrollChangeListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            Log.i(TAG, "onScrollChanged");
            if (isFirstScrollChangedCallback) {
                isFirstScrollChangedCallback = false;
                return;
            }
            if (!isMeetingTencentCloudImpl()) {
                return;
            }
            setVideoModelStreamByViewVisible();
        }
    };

    /**
     * 在腾讯云会议时，控制画面请求，能看得到就请求画面，看不到就取消请求
     */
    private void setVideoModelStreamByViewVisible() {
        // Returns unless the call is both a cloud meeting and a video meeting.
        if (!isVideoMeeting()) {
            return;
        }
        com.tencent.wework.common.utils.Log.d(TAG, "setVideoModelStreamByViewVisible");
        // A vid goes into at most one of the two sets. Only vids that have a video view model are
        // checked, so the user's own capture tile, which has none outside cloud meetings, is never
        // requested here.
        Set<Long> requestSet = new HashSet<>();//要请求画面的集合
        Set<Long> cancelRequestSet = new HashSet<>();//要取消请求画面的集合
        Iterator<Long> iterator = mVideoViewModelMap.keySet().iterator();
        while (iterator.hasNext()) {
            Long vid = iterator.next();
            VoipMultiTalkVideoViewModel voipMultiTalkVideoViewModel = mVideoViewModelMap.get(vid);
            if (voipMultiTalkVideoViewModel != null) {
                if (isVideoViewTotalVisible(vid)) {
                    //需要请求视频
                    if (voipMultiTalkVideoViewModel.isNeedRequestVideo(vid)) {
                        requestSet.add(vid);
                    }
                } else {
                    //需要取消请求视频
                    if (voipMultiTalkVideoViewModel.isNeedUnRequestVideo(vid)) {
                        cancelRequestSet.add(vid);
                    }
                }
            }
        }
        // Each SDK call is made at most once per pass, and only when its set is non-empty.
        if (requestSet.size() > 0) {
            mSdkApi.requestVideo(requestSet, 0L);
        }
        if (cancelRequestSet.size() > 0) {
            mSdkApi.unRequestVideo(cancelRequestSet, 0L);
        }
    }

    /**
     * Takes effect on the next updateView, through chooseLayoutManager.
     */
    public void setForceShareDocVLayout(boolean forceShareDocVLayout) {
        this.forceShareDocVLayout = forceShareDocVLayout;
    }

    private void chooseLayoutManager() {
        // The force flags override every state-based choice below.
        if (forceVLayout) {
            setLayoutType(5, false);
            return;
        } else if (forceShareDocVLayout) {
            setLayoutType(6, false);
            return;
        }

        int type;
        try {
            // Needs a bound container; updateView calls this only after checking for null.
            IVoipCallFragmentFactory factory = VoipCallActivity.obtain(talkingAvatarContainer.getContext());
            Class cls = factory.chooseFragment();
            // The checks run in priority order: shared document (1), meeting (4), multi-talk (0),
            // single incoming or outgoing call (2 with single video, otherwise the current type),
            // and anything else (floating 3 when not on hold and either side has video, otherwise
            // 0).
            if (factory.isShareDoc(cls)) {
                //文档
                type = 1;
            } else if (isVoipMeeting()) {
                //音频会议、视频会议
                type = 4;
            } else if (mSdkApi.isMultiTalkType()) {
                //多人网格
                type = 0;//九宫格，优化的九宫格
            } else if (factory.isInCall(cls) || factory.isOutCall(cls)) {
                //单人
                type = mSdkApi.isSingleVideoType() ? 2 :
                        mLayoutManger == null ? 0 : mLayoutManger.getLayoutType();
            } else {
                //未带状态标志位且摄像头或对方视频打开时使用悬浮布局
                type = !VoipCallState.containsFlag(mSdkApi.getVoipCallState(), VoipCallState.FLAG_STATE_VOIP_HOLD_ON) &&
                        (mSdkApi.isCameraOn() || mSdkApi.isVideoOpen(mSdkApi.getOtherMemberVid())) ?
                        3 : 0;//九宫格，优化的九宫格
            }
        } catch (Throwable e) {
            // On any failure the grid manager is installed and the error is rethrown, which also
            // aborts the calling updateView pass.
            setLayoutType(0, false);
            throw e;
        }
        setLayoutType(type, false);
    }

    //当前是否是腾讯云会议类型实现
    private boolean isMeetingTencentCloudImpl() {
        // Delegates to the SDK; the scroll and layout listeners use it to skip stream control
        // outside cloud meetings.
        return mSdkApi.isMeetingTencentCloudImpl();
    }

    private boolean isVideoMeeting() {
        return mSdkApi.isMeetingTencentCloudImpl() && mSdkApi.isVideoMeeting();
    }

    /**
     * Returns false when the vid has no tile. Otherwise it needs a non-empty locally visible
     * rectangle and isShown, which also checks that every ancestor is visible.
     */
    private boolean isVideoViewTotalVisible(Long vid) {
        View v = avatarIVLayoutList.get(vid);
        if (v == null) {
            return false;
        }
        Rect rect = new Rect();
        boolean result = v.getLocalVisibleRect(rect);
        WwLog.d(TAG, "isVideoViewTotalVisible", "getLocalVisibleRect", result, rect, "w", rect.width(), "h", rect.height(), "vid", vid);
        // getLocalVisibleRect returns false when the view is fully clipped; the width and height
        // checks also reject a degenerate rectangle.
        return result && rect.height() > 0 && rect.width() > 0 && v.isShown();
    }

    public void justUpdateView() {
        // Refreshes the capture model and every existing video model without choosing a layout,
        // comparing vids or touching the tiles.
        if (mCaptureViewModel != null) {
            mCaptureViewModel.updateViewAndCapture();
        }
        if (mVideoViewModelMap != null && mVideoViewModelMap.size() > 0) {
            for (Long vid : mVideoViewModelMap.keySet()) {
                VoipMultiTalkVideoViewModel model = mVideoViewModelMap.get(vid);
                if (model != null) {
                    model.updateView();
                }
            }
        }
    }

    /**
     * 绑定浮层
     */
    private void attachForeground(View parent) {
        if (parent == null) {
            return;
        }
        try {
            // findViewWithTag searches the parent itself and its descendants; when nothing
            // matches, the field becomes null and layered layouts fall back to the grid.
            foregroundContainer = (RelativeLayout) parent.findViewWithTag("foreground_layer");
        } catch (Exception ignore) {

        }
    }


    /**
     * 解绑定浮层，
     * 当界面切换时，浮层进行了重建，此时需要进行恢复
     * 1,判断父控件是否发生了变化，
     * 2,将浮层从原父控件中移除
     */
    private void detachForeground(View parent) {
        if (parent == null) {
            return;
        }
        if (foregroundContainer == null) {
            return;
        }
        // Nothing happens when the layer is already under the new parent. The reference is not
        // cleared here, because attachForeground overwrites it.
        if (foregroundContainer.getParent() == parent) {
            return;
        }

        ViewUtil.removeFromParent(foregroundContainer);
    }

    /**
     * 启动布局
     */
    private void layout() {
        if (talkingAvatarContainer == null) {
            return;
        }

        mSelfFirst = true;
        // This object is set as the container's hierarchy listener, so every child added or
        // removed by later passes goes through onChildViewAdded and onChildViewRemoved.
        talkingAvatarContainer.setOnHierarchyChangeListener(this);
        mRequestLayout = true;
        updateView();
    }

    /**
     * 更新监控数据
     */
    @Override
    public void updateView() {
        if (talkingAvatarContainer == null) {
            return;
        }
        // The condition reduces to forceVLayout alone, so a forced vertical instance never lays
        // out tiles here, whatever isInShareDoc returns.
        if ((forceVLayout && mSdkApi.isInShareDoc()) || forceVLayout) {
            return;
        }

        // The manager is chosen first because vid filtering, ordering and the animator all depend
        // on its type.
        chooseLayoutManager();

        updateLayoutAnimator();
        //更新 按照 分组布局的view列表
        Set<Long> vidsSet = avatarIVLayoutList.keySet();
        long[] vids = getFilterVidsArray(vidsSet);

        /**
         * 强制更新布局
         */
        if (mForceRequestLayout || mLayoutManger.swap(vids)) {
            mRequestLayout = true;
        } else {
            //检查是不是 id数量不一致了 或者排序不对了
            mRequestLayout = vids.length != vidsSet.size();
            if (!mRequestLayout) {
                // In meetings, order matters and vids are compared position by position. For
                // example, tiles [a,b,c] against vids [a,c,b] differ at index 1 and relayout.
                // Outside meetings only membership is checked, so a reordering alone does not
                // relayout.
                if (isVoipMeeting()) {
                    if (vids.length == vidsSet.size()) {
                        int index = 0;
                        for (long vid : vidsSet) {
                            if (vids[index] != vid) {
                                mRequestLayout = true;
                                break;
                            }
                            index++;
                        }
                    }
                } else {
                    if (vids.length == vidsSet.size()) {
                        for (int i = 0; i != vids.length; ++i) {
                            if (!vidsSet.contains(vids[i])) {
                                mRequestLayout = true;
                                break;
                            }
                        }
                    }
                }
            }
        }


        //更新 画面布局
        if (mRequestLayout) {
            inflateLayout(vids);
            // The old tile count was lower than the new vid count, so a member was added; the
            // horizontal list scrolls to its end to show the newest tile.
            if (vidsSet.size() < vids.length) {
                if (mLayoutManger instanceof HListLayoutManager) {
                    horizontallyScrollToLast();
                }
            }
        }

        // Runs on every pass, even without a relayout, so the video models follow the current
        // vids.
        bindVideoViewModel(vids);

        // When leaving the room, enabled tiles receive one last state update and are then disabled
        // instead of being rebound.
        if (mSdkApi.willExitRoom()) {
            disableAll();
        } else {
            bindPvMember();
        }
    }

    private List<FilterFlag> getFilterFlags() {
        // Only meetings filter members; types 4 and 5 filter by attendance and video, while types
        // 1 and 6 keep everyone.
        if (isVoipMeeting()) {
            switch (mLayoutManger.getLayoutType()) {
                case 4:
                    return SCENE_MEETING_VIDEOS;
                case 1:
                    return SCENE_MEETING_SHARE;
                case 5:
                    return SCENE_MEETING_VIDEOS;
                case 6:
                    return SCENE_MEETING_SHARE;
                default:
                    return SCENE_NONE;
            }
        } else {
            return SCENE_NONE;
        }
    }

    private long[] getFilterVidsArray(Set<Long> linkedHashSet) {
        // In meetings the argument is ignored: the vids come from the sorted, filtered meeting
        // members. Otherwise the SDK orders the vids, given the current key set and a flag that is
        // true for an outgoing single-video call or a horizontal list.
        if (isVoipMeeting()) {
            List<MeetingMember> members = getFilterMeetingMember();
            int size = members.size();
            List<Long> vidsList = new ArrayList<>();

            List<FilterFlag> filterScene = getFilterFlags();

            boolean filterEnter = filterScene.contains(FilterFlag.ENTER);
            boolean filterVideo = filterScene.contains(FilterFlag.MEETING_VIDOE);
            for (MeetingMember member : members) {
                if (filterEnter && !member.attending) {
                    continue;
                }
                if (filterVideo && !member.isVideoman) {
                    continue;
                }
                vidsList.add(member.mergeinfo.vid);
            }
            return Longs.toArray(vidsList);
        } else {
            // Needs a bound container, like chooseLayoutManager.
            IVoipCallFragmentFactory factory = VoipCallActivity.obtain(talkingAvatarContainer.getContext());
            Class cls = factory.chooseFragment();
            return mSdkApi.getOrderedMemberVids(mSelfFirst,
                    factory.isOutCall(cls) && mSdkApi.isSingleVideoType() ||
                            mLayoutManger instanceof HListLayoutManager, linkedHashSet);
        }
    }

    private LayoutAnimFactory layoutAnimFactory = new LayoutAnimFactory();

    private void updateLayoutAnimator() {
        // A transition is built for the current type on every pass, and the logging listener is
        // added to it before it is compared with the installed one.
        LayoutTransition lt = layoutAnimFactory.build(this.getLayoutType());
        if (lt != null) {
            lt.addTransitionListener(transitionListener);
        }
        // The grid in multi-talk calls runs without layout animation; every other case installs
        // the built transition when it differs from the current one.
        if (getLayoutType() == 0) {
            if (mSdkApi.isMultiTalkType()) {
                talkingAvatarContainer.setLayoutTransition(null);
            } else if (lt != talkingAvatarContainer.getLayoutTransition()) {
                talkingAvatarContainer.setLayoutTransition(lt);
            }
        } else if (lt != talkingAvatarContainer.getLayoutTransition()) {
            talkingAvatarContainer.setLayoutTransition(lt);
        }
    }

    /**
     * Logs only. Tiles are recognised by an IVoipLayoutHolder tag, so placeholder views, which
     * have no tag, return immediately.
     */
    private final LayoutTransitionListener transitionListener = new LayoutTransitionListener() {
        @Override
        public void startTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            Object object = view.getTag();
            if (!(object instanceof IVoipLayoutHolder)) {
                return;
            }
            long vid = ((IVoipLayoutHolder) object).memberId();
            com.tencent.wework.common.utils.Log.w(TAG, "startTransition type=", LayoutAnimFactory.TransTypeInt2Str[transitionType], " vid=", vid);

        }

        @Override
        public void endTransition(LayoutTransition transition, ViewGroup container, View view, int transitionType) {
            Object object = view.getTag();
            if (!(object instanceof IVoipLayoutHolder)) {
                return;
            }
            long vid = ((IVoipLayoutHolder) object).memberId();
            com.tencent.wework.common.utils.Log.w(TAG, "endTransition type=", LayoutAnimFactory.TransTypeInt2Str[transitionType], " vid=", vid);
        }
    };

    private void horizontallyScrollToLast() {
        if (talkingAvatarContainer == null) {
            return;
        }
        ViewParent parent = talkingAvatarContainer.getParent();
        // Acts only when the direct parent is a HorizontalScrollView, and posts the scroll so it
        // runs after the newly added tile has been laid out.
        if (parent != null && parent instanceof HorizontalScrollView) {
            HorizontalScrollView scrollView = (HorizontalScrollView) parent;
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        scrollView.fullScroll(View.FOCUS_RIGHT);
                    } catch (Exception ignored) {
                    }
                }
            });
        }
    }

    private void disableAll() {
        // Only enabled tiles are touched, so tiles already disabled keep their last state. A
        // member without a tile throws, and the error is logged per member without stopping the
        // loop.
        List<WwPvmerge.PVMergeMember> members = getFilterPvMemberList();
        boolean showMoreDetailInfo = showMoreDetailInfo();
        // The compact flag passed to the holders is true when detail is hidden or there are more
        // than 9 tiles; for example, 10 tiles in a grid give true.
        boolean over9Flag = avatarIVLayoutList.size() > 9;
        boolean singleMode = avatarIVLayoutList.size() == 1;
        for (WwPvmerge.PVMergeMember member : members) {
            try {
                RelativeLayout layout = avatarIVLayoutList.get(member.vid);
                if (layout.isEnabled()) {
                    IVoipLayoutHolder holder = (IVoipLayoutHolder) layout.getTag();
                    holder.updateMemberInfo(member, showMoreDetailInfo);
                    holder.updateMemberState(member.vid,
                            mSdkApi.getMemberState(member.vid),
                            mSdkApi.isMultiTalkType(),
                            mSdkApi.getTalkingSet(), !showMoreDetailInfo || over9Flag, singleMode);
                    IVoipLayoutHolder.Util.disable(layout);
                }
            } catch (Exception err) {
                com.tencent.wework.common.utils.Log.w(TAG, "disableAll err: ", err.getMessage());
            }
        }
    }

    private void bindPvMember() {
        List<WwPvmerge.PVMergeMember> members = getFilterPvMemberList();
        boolean showMoreDetailInfo = showMoreDetailInfo();
        boolean over9Flag = avatarIVLayoutList.size() > 9;
        boolean singleMode = avatarIVLayoutList.size() == 1;
        //先更新同步信息，以免更新名字
        for (WwPvmerge.PVMergeMember member : members) {
            try {
                RelativeLayout layout = avatarIVLayoutList.get(member.vid);
                IVoipLayoutHolder holder = (IVoipLayoutHolder) layout.getTag();
                holder.updateMemberInfo(member, showMoreDetailInfo);
            } catch (Exception err) {
            }

        }

        final boolean detail = showMoreDetailInfo;
        final boolean isOver9Member = over9Flag;
        final boolean singleMode2 = singleMode;
        // The callback looks up tiles in avatarIVLayoutList when it runs, so it uses whatever map
        // is current then; members without a tile are skipped through the swallowed exception.
        MeetingMember.convert2LocalPVMergeMember(members, new MeetingMember.IConvertPVMergeMemberCallback() {
            @Override
            public void onResult(int err, List<WwPvmerge.PVMergeMember> members) {
                for (WwPvmerge.PVMergeMember member : members) {
                    try {
                        RelativeLayout layout = avatarIVLayoutList.get(member.vid);
                        IVoipLayoutHolder holder = (IVoipLayoutHolder) layout.getTag();
                        holder.updateMemberInfo(member, detail);
                        holder.updateMemberState(member.vid,
                                mSdkApi.getMemberState(member.vid),
                                mSdkApi.isMultiTalkType(),
                                mSdkApi.getTalkingSet(), !detail || isOver9Member, singleMode2);
                    } catch (Exception e) {
                    }
                }
            }
        });
    }

    private boolean isVoipMeeting() {
        // SDK type 5 is what this class treats as a meeting: it selects the meeting grid and the
        // meeting member path.
        return mSdkApi.getType() == 5;
    }

    private List<WwPvmerge.PVMergeMember> getFilterPvMemberList() {
        List<WwPvmerge.PVMergeMember> members;
        // In meetings the list is the merge info of the filtered members, in the same sorted
        // order; otherwise the SDK supplies the list.
        if (isVoipMeeting()) {
            List<MeetingMember> meetingMembers = getFilterMeetingMember();
            members = new LinkedList<>();
            for (MeetingMember member : meetingMembers) {
                members.add(member.mergeinfo);
            }
        } else {
            members = mSdkApi.getPvMemberList(mSelfFirst);
        }
        return  members;
    }

    private List<MeetingMember> getFilterMeetingMember() {
        List<MeetingMember> meetingMembers = mSdkApi.getMeetingMemberList();
        List<MeetingMember> ret = new ArrayList<>();
        for (MeetingMember m : meetingMembers) {
            // Attending members are always kept; waiting or leaving members are kept only while
            // the SupportWaitExitStateTransform switch is on.
            if (m.attending) {
                ret.add(m);
            } else {
                if (MeetingMember.SupportWaitExitStateTransform && (m.waiting || m.willExit)) {
                    //等待、离开 需要展示
                    ret.add(m);
                }
            }
        }
        // Collections.sort is stable, so members that compare equal keep the SDK's list order.
        Collections.sort(ret, mSdkApi.isManualOrder() ? MeetingMember.TalkingOrderManual : MeetingMember.TalkingOrderAZ);

        return ret;
    }

    private boolean showMoreDetailInfo() {
        // Detailed member info is hidden in the document-share types 1 and 6.
        int layoutType = mLayoutManger.getLayoutType();
        return layoutType != 1 && layoutType != 6;
    }

    private void bindVideoViewModel(long[] vids) {//给已经inflate的layout更新vid信息
        long aidMe = AccountUtil.getVid();
        //更新VideoView，同时更新mVideoViewModelMap
        Map<Long, VoipMultiTalkVideoViewModel> videoViewModelMap = new HashMap<>();
        for (int i = 0; i < vids.length; i++) {
            RelativeLayout view = avatarIVLayoutList.get(vids[i]);
            // Outside cloud meetings the user's own tile is bound to the capture model and gets no
            // video view model.
            if (!mSdkApi.isMeetingTencentCloudImpl() && aidMe == vids[i]) {
                //自己
                mCaptureViewModel.bindView(view);
            } else {
                //对方
                //获取vid对应的viewmodel
                VoipMultiTalkVideoViewModel videoViewModel = mVideoViewModelMap.get(vids[i]);
                if (videoViewModel == null) {
                    videoViewModel = new VoipMultiTalkVideoViewModel(mSdkApi);
                }
                videoViewModelMap.put(vids[i], videoViewModel);
                videoViewModel.bindView(view);
            }
        }
        mVideoViewModelMap = videoViewModelMap;

    }

    private void inflateLayout(long[] vids) {

        int size = vids.length;
        // The size is set before the container dimensions are read, so the width and height
        // reflect the new member count.
        mLayoutManger.setSize(size);
        ViewGroup.LayoutParams params = talkingAvatarContainer.getLayoutParams();
        params.width = mLayoutManger.getContainerWidth();
        params.height = mLayoutManger.getContainerHeight();
        talkingAvatarContainer.setLayoutParams(params);

        //更新LayoutList信息
        Map<Long, RelativeLayout> avatarIVLayoutListTmp = new LinkedHashMap<>();
        // Re-putting a key that is already in a LinkedHashMap keeps its first position, so these
        // placeholders fix the map's order to that of vids.
        if (mRequestLayout) {
            for (long vid : vids) {
                //先把成员顺序按照vids 排序，因为后面会更新Map列表
                avatarIVLayoutListTmp.put(vid, null);
            }
        }
        for (int i = 0; i < size; i++) {
            RelativeLayout view;
            if ((view = avatarIVLayoutList.get(vids[i])) == null) {
                view = mLayoutManger.factory().inflateLayout(talkingAvatarContainer.getContext(), vids[i], i, size, mSdkApi.getCachedVideoFrame(vids[i]));
            } else {
                //回收
                if (mLayoutManger.factory().isRecycled(view, i, size)) {
                    ViewUtil.removeFromParent(view);
                    view = mLayoutManger.factory().inflateLayout(talkingAvatarContainer.getContext(), vids[i], i, size, mSdkApi.getCachedVideoFrame(vids[i]));
                }
            }
            //更新成员布局的Map列表,顺序和vids一致
            avatarIVLayoutListTmp.put(vids[i], view);

        }
        // Tiles of vids that are gone are no longer in the map, so removedViews detaches them
        // during placement.
        avatarIVLayoutList = avatarIVLayoutListTmp;
        //1,添加分组布局子控件引用
        if (mLayoutManger.hasZOrder()) {
            inflateLayerLayout();
        } else {
            inflateGridLayout();
        }

        mRequestLayout = false;
    }

    /**
     * 移除布局
     */
    private void removedViews() {
        // Children are collected first and removed afterwards, so that indexes do not shift during
        // the scan. Placeholder views are never in the map, so they are removed on every placement
        // pass.
        List<View> removedViews = new ArrayList<>();
        for(int index = 0; index<talkingAvatarContainer.getChildCount(); index++) {
            //正常view
            View childView = talkingAvatarContainer.getChildAt(index);
            if (!avatarIVLayoutList.containsValue(childView)) {
                removedViews.add(childView);
            }
        }

        if (null != foregroundContainer) {
            //浮层
            int count = foregroundContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                View childView = foregroundContainer.getChildAt(i);
                if (!avatarIVLayoutList.containsValue(childView)) {
                    removedViews.add(childView);
                }
            }
        }

        int windowSize = mLayoutManger.mapSize(avatarIVLayoutList.size());
        // Outside multi-talk, when the layout maps to a single window, each removed view is also
        // unbound from the capture model.
        boolean unBindView = !mSdkApi.isMultiTalkType() && windowSize == 1;


        // The list mixes children of both containers, so each view is removed from both.
        for (View view : removedViews) {

            if (unBindView) {
                mCaptureViewModel.unbindView(view);
            }
            //about 资源释放
            talkingAvatarContainer.removeView(view);
            if (null != foregroundContainer) {
                foregroundContainer.removeView(view);
            }
        }

    }

    /**
     * 多分组布局
     * <p>
     * 布局相对灵活，可以自由切换状态，不受布局变动影响，
     * <p>
     * 使用z轴进行分组
     * <p>
     * 如果失去 浮层，使用平铺布局 九宫格
     */
    private void inflateLayerLayout() {

        // Without a foreground layer this falls back to the flat grid.
        if (null == foregroundContainer) {
            inflateGridLayout();
            return;
        }
        //分组布局
        int size = mLayoutManger.mapSize(avatarIVLayoutList.size());
        //移除多余的view
        removedViews();

        RelativeLayout.LayoutParams[] gridParamsArray =
                mLayoutManger.generateGridParams(talkingAvatarContainer, size, Longs.toArray(avatarIVLayoutList.keySet()));

        int index = 0;
        try {
            if (null != gridParamsArray && size > 0) {

                for (Map.Entry<Long, RelativeLayout> entry : avatarIVLayoutList.entrySet()) {
                    Long vid = entry.getKey();
                    View view = entry.getValue();

                    ViewGroup parent = (ViewGroup) view.getParent();
                    //这里判断 view的分布
                    ViewGroup group = mLayoutManger.pickContainer(vid, index, talkingAvatarContainer, foregroundContainer);
                    // One grid param is used per tile, in map order, whichever branch runs.
                    if (parent == null) {
                        group.addView(view, gridParamsArray[index++]);
                    } else if (group != parent) {
                        VoipViewUtil.removeFromParentImmediately(view);
                        group.addView(view, gridParamsArray[index++]);
                    } else {
                        //仅更新 layoutParams
                        view.setLayoutParams(gridParamsArray[index++]);
                        // Each successive bringToFront puts the tile on top, so z-order follows
                        // map order and the last tile ends up uppermost.
                        view.bringToFront();
                    }
                }
            } else {
                com.tencent.wework.common.utils.Log.e(TAG, "inflateGridLayout null gridParams, size:", size);
            }
        } catch (IndexOutOfBoundsException err) {
            com.tencent.wework.common.utils.Log.e(TAG, "inflateGridLayout bad gridParams: ", index, gridParamsArray.length, size);
        } catch (NullPointerException err) {
            com.tencent.wework.common.utils.Log.e(TAG, "inflateGridLayout null: ", index, gridParamsArray.length, size, err);
            throw err;
        }
    }

    /**
     * 平铺布局
     * <p>
     * 切换到九宫格之后，要重新布局！
     * <p>
     * 先移除多余的分组浮层布局，再添加到正常的布局中来
     */
    private void inflateGridLayout() {

        // The mapped size can exceed the tile count; the extra cells are filled with placeholders
        // below.
        int size = mLayoutManger.mapSize(avatarIVLayoutList.size());
        //移除多余的view
        removedViews();

        RelativeLayout.LayoutParams[] gridParamsArray =
                mLayoutManger.generateGridParams(this.talkingAvatarContainer, size, Longs.toArray(avatarIVLayoutList.keySet()));


        int index = 0;

        try {
            if (null != gridParamsArray && size > 0) {
                for (View view : avatarIVLayoutList.values()) {

                    ViewParent parent = view.getParent();
                    if (parent == null) {
                        this.talkingAvatarContainer.addView(view, gridParamsArray[index++]);
                    } else if (this.talkingAvatarContainer != parent) {
                        VoipViewUtil.removeFromParent(view);
                        this.talkingAvatarContainer.addView(view, gridParamsArray[index++]);
                    } else {
                        //仅更新 layoutParams
                        view.setLayoutParams(gridParamsArray[index++]);
                        view.bringToFront();
                    }
                }
                // For example, if mapSize gives 9 for 7 tiles, the container holds 7 children
                // after placement, so cells 7 and 8 get placeholders, using params 7 and 8 and
                // colour slots 3 and 0.
                int count = size - avatarIVLayoutList.size();
                if (count > 0) {
                    int childCount = this.talkingAvatarContainer.getChildCount();
                    for (int i = childCount; i < size; i++) {
                        View view = createPlaceHolderView(i);
                        this.talkingAvatarContainer.addView(view, gridParamsArray[index++]);
                    }
                }

            } else {
                com.tencent.wework.common.utils.Log.e(TAG, "inflateGridLayout null gridParams, size:", size);
            }
        } catch (IndexOutOfBoundsException err) {
            WwLog.e(TAG, "nflateGridLayout bad gridParams: ", index, gridParamsArray.length, size);
        } catch (NullPointerException err) {
            WwLog.e(TAG, "inflateGridLayout null: ", index, gridParamsArray.length, size, err);
            throw err;
        }
    }

    private View createPlaceHolderView(int index) {
        Context context = talkingAvatarContainer.getContext();
        View view = new View(context);
        // Colour follows the cell index, not the tile count, so a given cell keeps the same shade
        // across passes.
        view.setBackgroundColor(PLACE_HOLDER_VIEW_COLOR[index % 4]);
        return view;
    }

    @Override
    public void onVoipEvent(VoipEvent event) {
        // An event in both sets first triggers a full update and is then forwarded to the video
        // models.
        if (VoipEvent.STATE_ROOM_MEMBER_TALK_SET.contains(event)) {
            updateView();
        }
        if (VoipEvent.STATE_ROOM_VIDEO_SET.contains(event)) {
            dispatchVideoEvent(event);
        } else if (VoipEvent.STATE_SCREEN_ORIENTATION_CHANGE == event) {
            dispatchVideoEvent(event);
        } else if (VoipEvent.ACTION_CHANGE_VIDEO_LAYOUT == event) {
            updateView();
        } else if (VoipEvent.STATE_DESKTOP_RECYCLE_EMPTY == event) {
            //不做更新
        } else if (VoipEvent.STATE_DESKTOP_RECYCLE_HAS_DATA == event) {
            //不做更新
        }
    }

    public void dispatchVideoEvent(VoipEvent event) {
        // An exception from any model is swallowed and ends the loop, so the models after it do
        // not receive the event.
        try {
            for (VoipMultiTalkVideoViewModel model : mVideoViewModelMap.values()) {
                model.onVoipEvent(event);
            }
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        ViewUtil.dispatchHierarchyChange(child, true, false);
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        // Forwards each removed child with the removed flag set.
        ViewUtil.dispatchHierarchyChange(child, false, true);
    }
}
