/*
 * Lays out a live room's video area: a big main-screen view, a share-screen view, a column of
 * small microphone tiles and a watcher list, all inside one inflated RelativeLayout. A fixed list
 * of ten slots backs the tiles: slot 0 is the anchor view, slot 1 is the current account's own
 * microphone view, and slots 2 to 9 are pooled tiles in the other-mics layout. allocCloudVideoView
 * binds a user to a slot and recyclerCloudViewView frees it, and both then call refresh, which
 * resizes the container, recounts the link-mic users and re-filters the watcher list. Promoting a
 * tile to the big position runs as a chain: optional snapshot, grow animation, then snapshot and
 * shrink of the old big tile, with hasAnimationEnd blocking overlapping swaps. handlePPT switches
 * between share-screen, PPT and normal layouts, and isPortrait picks the portrait or landscape
 * dimensions for every height and margin helper.
 */
package com.tencent.wework.cloud_live.trtc.widget.videolayout;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.wework.cloud_live.audience.LiveAudienceRoomEngine;
import com.tencent.wework.cloud_live.audience.LiveRoomAudienceActivity;
import com.tencent.wework.cloud_live.audience.LiveRoomAudienceResumeActivity;
import com.tencent.wework.cloud_live.audience.views.CustomizeCloudVideoView;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.helper.LiveWordHelper;
import com.tencent.wework.cloud_live.trtc.LiveVideoEngine;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;
import com.tencent.wework.login.api.IAccount;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Every constructor ends in initView, so the views and the slot list exist before any public
 * method can run.
 */
public class TRTCVideoLayoutManager extends RelativeLayout {

    private static final String TAG = "TRTCVideoLayoutManager";
    /**
     * Number of pooled tiles made for other users on top of the two fixed slots, which gives a
     * slot list of ten entries.
     */
    public static final int MAX_WATCHERS = 8;
    private ViewGroup mainScreenVideoLayout;
    private TextView linkMicNumTextView;
    private RelativeLayout linkMicContainer;
    private RecyclerView mAudienceListRv;
    private WatcherListAdapter mWatcherListAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * Each entry's position equals its index field: 0 is anchorVideoView, 1 is the own-mic view,
     * and 2 to 9 are pooled views. A slot counts as free while its userId is empty.
     */
    private ArrayList<TRTCLayoutEntity> mLayoutEntityList;
    private CustomizeCloudVideoView.IVideoLayoutListener listener;
    /**
     * Raised by each configLayoutEntity call and lowered by each recycle, so binding an already
     * bound slot again still raises it. In this class it is only read in a log line.
     */
    private int mCount = 0;
    /**
     * Picks which Configuration orientation the height and margin helpers receive. Changing it
     * does not relayout by itself; the next refresh or updateTRTCVideoLayoutHeight call applies
     * it.
     */
    private boolean isPortrait = true;
    /**
     * Copied into a tile when configLayoutEntity binds it, so tiles that are already bound keep
     * the old value after this changes.
     */
    private long livingId;
    private long conversationId;
    private IOnLinkMicNumChangeListener onLinkMicNumChangeListener;
    /**
     * Shown and hidden together with linkMicNumTextView when the watcher list is taller than the
     * room it has.
     */
    private View topMask;
    private View bottomMask;

    //mainScreen
    private CustomizeCloudVideoView anchorVideoView;
    private CustomizeCloudVideoView shareScreenView;
    private TextView pptWaitTxt;
    /**
     * Last watcher array given to updateWachers, kept so that refresh can filter it again after
     * slots change.
     */
    private GroupliveCgi.Watcher[] watchers;
    /**
     * Created in initWatcherRv and handed to the adapter; getMicListLayout reads it back through
     * the adapter.
     */
    private LiveRoomMicListLayout mMicListLayout;

    public void setConversationId(long conversationId) {
        this.conversationId = conversationId;
    }

    public void setLivingId(long livingId) {
        this.livingId = livingId;
    }

    /**
     * Receives the value of getLinkMicNum. It is called on every check in
     * checkNeedShowLinkMicNumText and showAnchorVideo, even when the number has not changed.
     */
    public interface IOnLinkMicNumChangeListener {
        /**
         * 连麦人数改变回调
         */
        void onLinkNumChange(int l);
    }

    public TRTCVideoLayoutManager(Context context) {
        super(context);
        initView(context);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TRTCVideoLayoutManager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Only stores the flag; call updateTRTCVideoLayoutHeight or refresh for the layout to follow.
     */
    public void setPortrait(boolean portrait) {
        isPortrait = portrait;
    }

    /**
     * User whose tile holds the big position. While it is null, startSwitch2BigVideoAnimation does
     * nothing, so a big user has to be set before any swap can happen.
     */
    String currentBigUserId;

    /**
     * Also pushes the user id to both engines, so the anchor side and the audience side agree on
     * which user is big.
     */
    public void setCurrentBigUserId(String uid) {
        currentBigUserId = uid;
        LiveAudienceRoomEngine.getInstance().setCurrentBigUserId(uid);
        LiveVideoEngine.getInstance().setCurrentBigUserId(uid);
    }

    public String getCurrentBigUserId(){
        return currentBigUserId;
    }

    /**
     * The order matters. initMainScreenView must run first because slot 0 is anchorVideoView, and
     * initWatcherRv must run before the slot list because getMicListLayout reads the layout from
     * the adapter. linkMicContainer must be found before initLayoutEntityListLayout because
     * setLinkMicContainerHeight resizes it.
     */
    private void initView(Context context) {
        View v = inflate(context, R.layout.live_room_layout, this);
        v.setBackgroundColor(WwUtil.getColor(R.color.common_color_18));
        initMainScreenView();
        initWatcherRv();
        linkMicNumTextView = findViewById(R.id.linkMicNumText);
        linkMicContainer = findViewById(R.id.linkMicContainer);
        topMask = findViewById(R.id.topMask);
        bottomMask = findViewById(R.id.bottomMask);
        pptWaitTxt = findViewById(R.id.pptWaitTxt);

        initLayoutEntityListLayout();
    }

    //初始化mLayoutEntityList
    private void initLayoutEntityListLayout() {
        // Every slot starts hidden in small host mode with an empty userId. The list ends with 1 +
        // 1 + 8 = 10 entries, and the index of each equals the list size at the time it was added.
        mLayoutEntityList = new ArrayList<>();
        mLayoutEntityList.add(createTRTCLayoutEntity(this.anchorVideoView, 0));
        mLayoutEntityList.add(createTRTCLayoutEntity(getMicListLayout().getMyMicVideoView(), mLayoutEntityList.size()));
        for (int i = 0; i < MAX_WATCHERS; i++) {
            CustomizeCloudVideoView v = new CustomizeCloudVideoView(getContext());
            mLayoutEntityList.add(createTRTCLayoutEntity(v, mLayoutEntityList.size()));
        }
        addVideoView2OtherLayout();
    }

    //将TrtcCloudVideoView添加到tab上
    private void addVideoView2OtherLayout() {
        // Slots 0 and 1 are skipped because their views come from existing layouts. Only the eight
        // views created in code are added to the other-mics layout, each with the small layout
        // params, and the container height is set afterwards.
        for (int i = 2; i < mLayoutEntityList.size(); i++) {
            TRTCLayoutEntity en = mLayoutEntityList.get(i);
            getMicListLayout().getOtherMicsLayout().addView(en.layout, TrtcCloudViewLayoutParamUtils.getSmallLayoutParam(true));
        }
        setLinkMicContainerHeight();
    }

    /**
     * The entity keeps the defaults userId "" and streamType -1, which is the free state that
     * allocCloudVideoView looks for.
     */
    private TRTCLayoutEntity createTRTCLayoutEntity(CustomizeCloudVideoView layout, int viewIndex) {
        layout.setVisibility(GONE);
        layout.setMode(CustomizeCloudVideoView.Companion.getMODE_HOST_SMALL_LIVING());
        TRTCLayoutEntity entity = new TRTCLayoutEntity();
        entity.layout = layout;
        entity.index = viewIndex;
        return entity;
    }

    /**
     * Builds the watcher list with a vertical LinearLayoutManager. The adapter also owns the mic
     * list layout. Item animations are turned off, so the bulk remove and insert in updateWachers
     * take effect at once.
     */
    private void initWatcherRv() {
        mAudienceListRv = (RecyclerView) findViewById(R.id.audienceListRv);
        mWatcherListAdapter = new WatcherListAdapter();
        mMicListLayout = new LiveRoomMicListLayout(getContext());
        mWatcherListAdapter.setMicListLayout(mMicListLayout);
        mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mAudienceListRv.setLayoutManager(mLayoutManager);
        mAudienceListRv.setAdapter(mWatcherListAdapter);
        mAudienceListRv.setItemAnimator(null);
    }

    /**
     * Entry point for promoting a tile. It returns early if the user is already big or has no
     * tile. If the tile is showing video and snap is allowed, a snapshot is taken first so a still
     * frame covers the tile while its live view is hidden during the move. The old big view is
     * looked up now, before the asynchronous snapshot.
     */
    public void startSnapBigVideoAnimation(String toBeBigUserId, boolean isAnchor, boolean disableSnap){
        if(TextUtils.equals(toBeBigUserId, currentBigUserId)){
            Log.d(TAG, "startSnapBigVideoAnimation: userId == currentBigUserId", toBeBigUserId, currentBigUserId);
            return;
        }
        CustomizeCloudVideoView toBeBigView = findCustomizeCloudVideoView(toBeBigUserId);
        CustomizeCloudVideoView currentBigView = findCustomizeCloudVideoView(currentBigUserId);
        // The current big view may be null; the swap then grows the new tile into
        // mainScreenVideoLayout.
        if(toBeBigView == null)return;
        Log.d(TAG, "startSnapBigVideoAnimation: ", toBeBigUserId, isAnchor, disableSnap);
        if(toBeBigView.isVideoVisible() && !disableSnap){
            //需要截图
            snap(isAnchor, toBeBigUserId, bitmap -> {
                Log.d(TAG, "startSwitch2BigVideoAnimation: snap bitmap == null ", bitmap == null);
                toBeBigView.setSnapView(bitmap);
                startSwitch2BigVideoAnimation(toBeBigUserId, isAnchor, currentBigView);
            });
        }else{
            Log.d(TAG, "startSwitch2BigVideoAnimation: bitmap == null ");
            startSwitch2BigVideoAnimation(toBeBigUserId, isAnchor, currentBigView);
        }
    }

    /**
     * Uses the engine that matches the side and passes the snapshot callback through to it.
     */
    final void snap(boolean isAnchor, String userId, TRTCCloudListener.TRTCSnapshotListener listener){
        LiveVideoEngine engine = getEngine(isAnchor);
        engine.snapshotVideo(userId, listener);
    }

    /**
     * Only one swap runs at a time. hasAnimationEnd is set to false just before the grow animation
     * starts and is set back to true in the end listener of startSwitchBig2SmallAnimation, or when
     * the grow animation ends with no old big view.
     */
    private void startSwitch2BigVideoAnimation(String toBeBigUserId, boolean isAnchor, CustomizeCloudVideoView currentBigView) {
        Log.d(TAG, "switchBigVideo: ", currentBigUserId, toBeBigUserId);
        // A swap requested while another is running is dropped, not queued.
        if(!hasAnimationEnd){
            return;
        }
        if(currentBigUserId == null || currentBigUserId.equals(toBeBigUserId)){
            return;
        }

        // The view is looked up again because the slot bound to the user may have changed while a
        // snapshot was pending.
        final CustomizeCloudVideoView toBeBigView = findCustomizeCloudVideoView(toBeBigUserId);
        if(toBeBigView == null){
            Log.d(TAG, "switchBigVideo: toBeBigView == null ");
            return;
        }

        // The new tile enters big mode and the old big tile enters small mode. The new tile then
        // takes the old tile's parent, or the main-screen layout when there is no old big tile.
        toBeBigView.setBigMode(getEngine(isAnchor).isMainUser(toBeBigUserId), CustomizeCloudVideoView.Companion.getBIG_MODE_BIG());
        ViewGroup toParent;
        if(currentBigView != null){
            currentBigView.setBigMode(getEngine(isAnchor).isMainUser(currentBigUserId), CustomizeCloudVideoView.Companion.getBIG_MODE_SMALL());
            toParent = (ViewGroup) currentBigView.getParent();
        }else{
            toParent = mainScreenVideoLayout;
        }

        // The window position is read before reparenting so the animation can start from where the
        // tile was on screen.
        int[] location = new int[2];
        toBeBigView.getLocationInWindow(location);

        final CustomizeCloudVideoView currentBig = currentBigView;
        toBeBigView.switchParent2ViewGroup(toParent, -1);

        final int startX = location[0];
        final int startY = location[1];
        Log.d(TAG, "move2origin : ", startX, startX);
        ViewGroup.LayoutParams lp = toBeBigView.getLayoutParams();
        // The top margin is cleared so that setX and setY place the tile exactly, without an
        // offset left over from small-tile params.
        if(lp instanceof MarginLayoutParams){
            ((MarginLayoutParams) lp).topMargin = 0;
        }
        toBeBigView.requestLayout();
        // requestLayout has not run yet, so these are the tile's last laid-out width and height,
        // which become the start size of the animation.
        final int startMoveToY = toBeBigView.getHeight();
        final int startMoveToX = toBeBigView.getWidth();
        int endMoveToHeight =  getHeight();
        final int endMoveToWidth = WwUtil.getScreenWidth();

        // Over 300 ms the width goes from the tile width to the screen width, the height moves
        // toward this layout's height by the same fraction, and x and y move linearly toward 0.
        // Example: startX 600, tile height 200, layout height 1600, fraction 0.5 gives x 300 and
        // height 200 + 700 = 900.
        ValueAnimator paramValueAnimtor = ValueAnimator.ofInt(startMoveToX, endMoveToWidth);
        paramValueAnimtor.setDuration(300);
        paramValueAnimtor.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            float ratio = animation.getAnimatedFraction();
            toBeBigView.setX(startX - (startX * ratio));
            toBeBigView.setY(startY - (startY * ratio));
            Log.d(TAG, "paramValueAnimtor - addUpdateListener: ", value, ratio);
            toBeBigView.getLayoutParams().width = value;
            toBeBigView.getLayoutParams().height  = startMoveToY  + (int) ((endMoveToHeight - startMoveToY) * ratio);
            toBeBigView.requestLayout();
        });
        paramValueAnimtor.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Log.d(TAG, "onAnimationEnd: ", animation);

                // At the end the tile is set to MATCH_PARENT (-1) in both directions and moved to
                // the origin. Its live video is shown, and then the snapshot overlay fades out.
                toBeBigView.getLayoutParams().height = -1;
                toBeBigView.getLayoutParams().width = -1;
                toBeBigView.requestLayout();
                toBeBigView.setX(0);
                toBeBigView.setY(0);
                toBeBigView.showCloudVideoView(true);
                startAlphaShowBigVideo(toBeBigView);

                // currentBigUserId still names the old user inside this branch because
                // setCurrentBigUserId runs only after the shrink animation has started, so the
                // snapshot and resumeMicViews target the old user.
                if(currentBig != null){
                    //currentBig需要经历截图 - 动画 - 显示TXVideoView三个步骤
                    if(currentBig.isVideoVisible()){
                        snap(isAnchor, currentBigUserId, bitmap -> {
                            Log.d(TAG, "onAnimationEnd - snap - startSwitchBig2SmallAnimation: ", bitmap == null);
                            currentBig.setSnapView(bitmap);
                            startSwitchBig2SmallAnimation(currentBig, currentBigUserId, isAnchor);
                            setCurrentBigUserId(toBeBigUserId);
                        });
                    }else{
                        Log.d(TAG, "onAnimationEnd - startSwitchBig2SmallAnimation: ");
                        startSwitchBig2SmallAnimation(currentBig, currentBigUserId, isAnchor);
                        setCurrentBigUserId(toBeBigUserId);
                    }
                }else{
                    // With no old big tile there is no shrink animation to reset the flag, so it
                    // is released here.
                    setCurrentBigUserId(toBeBigUserId);
                    hasAnimationEnd = true;
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The live video stays hidden for the whole move, so only the snapshot overlay is seen
        // while the tile grows.
        toBeBigView.showCloudVideoView(false);

        hasAnimationEnd = false;
        paramValueAnimtor.start();
    }

    /**
     * Fades the snapshot overlay from alpha 1 to 0 over 100 ms; the end listener sets 0 again so
     * the overlay finishes fully transparent.
     */
    final void startAlphaShowBigVideo(CustomizeCloudVideoView toBeBigView) {
        ValueAnimator alphaAnim = ValueAnimator.ofFloat(1, 0);
        alphaAnim.setDuration(100);
        alphaAnim.addUpdateListener(animation -> {
            float v = (float) animation.getAnimatedValue();
            toBeBigView.setSnapViewAlpha(v);
        });
        alphaAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toBeBigView.setSnapViewAlpha(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnim.start();
    }

    /**
     * Anchor screens use LiveVideoEngine and audience screens use LiveAudienceRoomEngine.
     * Returning the latter here means it is a LiveVideoEngine subtype.
     */
    private LiveVideoEngine getEngine(boolean isAnchor) {
        return isAnchor ? LiveVideoEngine.getInstance() : LiveAudienceRoomEngine.getInstance();
    }

    /**
     * Sends a view back from the big position to its small place by role: the main user goes to
     * position 0 of the self-mics layout, a link user goes to the self-mics layout with index -1,
     * and anyone else goes to the other-mics layout at the engine's video index.
     */
    public void resumeMicViews(CustomizeCloudVideoView videoView, String userId, boolean isAnchor){
        if(getEngine(isAnchor).isMainUser(userId)) {
            videoView.switchParent2ViewGroup(getMicListLayout().getMySelfMicsLayout(), 0);
            Log.d(TAG, "startSwitchBig2SmallAnimation: isMainUser ");
        }else{
            if(getEngine(isAnchor).isLinkUser(userId)){
                videoView.switchParent2ViewGroup(getMicListLayout().getMySelfMicsLayout(), -1);
                Log.d(TAG, "startSwitchBig2SmallAnimation: isLinkUser ");
            }else{
                int index = getEngine(isAnchor).getVideoIndex(userId);
                Log.d(TAG, "startSwitchBig2SmallAnimation: else ", index, getMicListLayout().getOtherMicsLayout().getChildCount());
                // An index above the child count or below zero becomes -1. Example: with 3
                // children, index 5 becomes -1, while index 3 is kept.
                if (index > getMicListLayout().getOtherMicsLayout().getChildCount() || index < 0) {
                    index = -1;
                }
                videoView.switchParent2ViewGroup(getMicListLayout().getOtherMicsLayout(), index);
            }
        }
    }

    /**
     * Resizes and checks the count first (updateTRTCVideoLayoutHeight runs the count check as
     * well), then filters the stored watchers again against the slots that are now visible, using
     * the current demo type.
     */
    private void refresh() {
        updateTRTCVideoLayoutHeight();
        checkNeedShowLinkMicNumText();
        updateWachers(this.watchers, currentDemoType);
    }

    /**
     * Demo types 2 and 3 are the ones for which handlePPT moves the anchor tile into the small
     * list.
     */
    public boolean isInPPTState() {
        return currentDemoType == 2 || currentDemoType == 3;
    }

    /**
     * Only runs for the small-call category; other categories return before the array is stored.
     * Demo type 1 gives an empty list. Any other type keeps each watcher whose sdk user ids match
     * no visible slot.
     */
    public void updateWachers(GroupliveCgi.Watcher[] watchers, int currentDemoType) {
        if(!LiveAbilityHelper.isSmallCallCategory(isAnchor())){
            return;
        }
        this.watchers = watchers;
        //watchers也是在麦上的. 需要剔除watchers和麦上的重复用户
        List<GroupliveCgi.Watcher> newWatchers = new ArrayList<>();
        if(currentDemoType != 1){
            //屏幕共享时不显示watchers
            List<String> inMicUserIds = new ArrayList<>();
            for(TRTCLayoutEntity entity: mLayoutEntityList){
                if(entity.layout.getVisibility() == View.VISIBLE){
                    inMicUserIds.add(entity.userId);
                }
            }
            if(!WwUtil.isEmpty(watchers)){
                for(GroupliveCgi.Watcher w: watchers){
                    if(!watcherExistInMicList(inMicUserIds, w)){
                        newWatchers.add(w);
                    }
                }
            }
        }
        // A non-empty list hides the wait view, but an empty list does not show it again.
        if(newWatchers.size()>0){
            showWait(false);
        }
        Log.d(TAG, "updateWachers: ", newWatchers.size());
        // Adapter position 0 is treated as a fixed item: positions 1 to size-1 are removed and the
        // new watchers are inserted from position 1. Example: 4 items with 3 old watchers removes
        // positions 1 to 3 and then inserts the new count from 1.
        int size = mWatcherListAdapter.getItemCount();
        mWatcherListAdapter.setData(new ArrayList<>());
        mWatcherListAdapter.notifyItemRangeRemoved(1, size - 1);
        mWatcherListAdapter.setData(newWatchers);
        mWatcherListAdapter.notifyItemRangeInserted(1, newWatchers.size());
    }

    /**
     * A watcher matches if any of its sdkUserids, decoded as UTF-8, equals a visible slot's user
     * id. A watcher with no ids never matches.
     */
    private boolean watcherExistInMicList(List<String> inMicUserIds, GroupliveCgi.Watcher w) {
        for(byte[] b: w.sdkUserids){
            if(inMicUserIds.contains(StringUtil.utf8String(b))){
                return true;
            }
        }
        return false;
    }

    private GroupliveCgi.Watcher[] createMockWatchers() {
        List<GroupliveCgi.Watcher> watcherList = new ArrayList<>();
        for(int i = 0; i<10; i++){
            GroupliveCgi.Watcher watcher = new GroupliveCgi.Watcher();
            watcher.id = 1688850562525779L;
            watcherList.add(watcher);
        }
        GroupliveCgi.Watcher[] wachers = new GroupliveCgi.Watcher[watcherList.size()];
        for(int i = 0; i<watcherList.size(); i++){
            wachers[i] = watcherList.get(i);
        }
        return wachers;
    }

    /**
     * True while no swap animation is running. startSwitch2BigVideoAnimation clears it, and the
     * end of the shrink animation, or the end of a grow with no old big tile, sets it again.
     */
    private boolean hasAnimationEnd = true;
    /**
     * The view is reparented first, then starts at half the small width and half the small height
     * and grows to the full small size over 100 ms. Example: a small size of 180x320 starts at
     * 90x160 and is 135x240 at fraction 0.5.
     */
    final void startSwitchBig2SmallAnimation(CustomizeCloudVideoView currentBigView, String bigUserId, boolean isAnchor) {
        //大画面切小画面
        resumeMicViews(currentBigView, bigUserId, isAnchor);

        final int endY = TrtcCloudViewLayoutParamUtils.getSmallHeight()/2;
        final int startY = TrtcCloudViewLayoutParamUtils.getSmallHeight();
        int startWidth = TrtcCloudViewLayoutParamUtils.getSmallWidth()/2;
        currentBigView.getLayoutParams().width = startWidth;
        currentBigView.getLayoutParams().height = endY;
        currentBigView.requestLayout();
        ValueAnimator paramValueAnimtor = ValueAnimator.ofInt(startWidth, TrtcCloudViewLayoutParamUtils.getSmallWidth());
        paramValueAnimtor.setDuration(100);
        paramValueAnimtor.addUpdateListener(animation -> {
            int value = (int) animation.getAnimatedValue();
            float ratio = animation.getAnimatedFraction();
            Log.d(TAG, "paramValueAnimtor - addUpdateListener: ", value, ratio);
            currentBigView.getLayoutParams().width = value;
            currentBigView.getLayoutParams().height  = endY  + (int) ((startY - endY) * ratio);
            currentBigView.requestLayout();
        });
        paramValueAnimtor.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Sets the exact small size in case the last frame was off by rounding, clears the
                // overlay, shows the live video again and unblocks the next swap.
                currentBigView.getLayoutParams().width = TrtcCloudViewLayoutParamUtils.getSmallWidth();
                currentBigView.getLayoutParams().height = TrtcCloudViewLayoutParamUtils.getSmallHeight();
                currentBigView.requestLayout();
                currentBigView.setSnapViewAlpha(0);
                currentBigView.showCloudVideoView(true);
                hasAnimationEnd = true;
                //当前currentBigView切小画面完成
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        // The live video stays hidden while the tile grows, so the snapshot set before this call
        // is what shows.
        currentBigView.showCloudVideoView(false);
        paramValueAnimtor.start();
    }

    /**
     * The share-screen view and the anchor view both start in main-living mode inside the
     * main-screen layout.
     */
    private void initMainScreenView() {
        mainScreenVideoLayout = (ViewGroup) findViewById(R.id.mainScreenLayout);
        this.shareScreenView = (CustomizeCloudVideoView) findViewById(R.id.shareScreenView);
        this.shareScreenView.setMode(CustomizeCloudVideoView.Companion.getMODE_HOST_MAIN_LIVING());
        this.anchorVideoView = (CustomizeCloudVideoView) findViewById(R.id.anchorVideoView);
        this.anchorVideoView.setMode(CustomizeCloudVideoView.Companion.getMODE_HOST_MAIN_LIVING());
    }

    /**
     * The listener also goes to the adapter. The per-slot wrappers made in configLayoutEntity
     * forward their events to it as well.
     */
    public void setIVideoLayoutListener(CustomizeCloudVideoView.IVideoLayoutListener listener) {
        this.listener = listener;
        mWatcherListAdapter.setListener(listener);
    }

    /**
     * Returns the inner cloud view of the first slot that matches both the user and the stream
     * type, or null for a null user or no match.
     */
    public TXCloudVideoView findCloudViewView(String userId, int mStreamType) {
        if (userId == null) {
            return null;
        }
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.streamType == mStreamType && entity.userId.equals(userId)) {
                return entity.layout.getCloudVideoView();
            }
        }
        return null;
    }

    /**
     * Looks up with stream type 0.
     */
    public CustomizeCloudVideoView findCustomizeCloudVideoView(String userId) {
        return findCustomizeCloudVideoView(userId, 0);
    }

    public CustomizeCloudVideoView findCustomizeCloudVideoView(String userId, int mStreamType) {
        if (userId == null) {
            return null;
        }
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.streamType == mStreamType && entity.userId.equals(userId)) {
                return entity.layout;
            }
        }
        return null;
    }

    /**
     * 获取用于上麦的view
     *
     * @return
     */
    public List<TRTCLayoutEntity> getSmallVideoList() {
        // Leaves out slots whose mode is main living, which includes slot 0 once
        // configLayoutEntity has bound the main user. Free slots are still returned.
        List<TRTCLayoutEntity> result = new ArrayList<>();
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getMode() == CustomizeCloudVideoView.Companion.getMODE_HOST_MAIN_LIVING()) {
                continue;
            }
            result.add(entity);
        }
        return result;
    }

    /**
     * Chooses a slot in this order: the main user of either engine goes to slot 0, an id
     * containing the current account's vid goes to slot 1, and anyone else gets the first free
     * slot from 2 on. When all eight pooled slots are taken, the result is null, but refresh still
     * runs.
     */
    public TXCloudVideoView allocCloudVideoView(final String userId, final int mStreamType, boolean isHostSmall) {
        if (userId == null) {
            return null;
        }

        TXCloudVideoView cloudVideoView = null;
        final boolean isLinkMicUser = isCurrentVidLinkMic(userId);
        boolean isMainUser = LiveAudienceRoomEngine.getInstance().isMainUser(userId)
                || LiveVideoEngine.getInstance().isMainUser(userId);
        Log.d(TAG, "allocCloudVideoView", userId, mStreamType, isHostSmall, isMainUser,
                isLinkMicUser, IAccount.get().getCurrentVid());
        if (isMainUser) {
            TRTCLayoutEntity entity = mLayoutEntityList.get(0);
            configLayoutEntity(entity, userId, mStreamType, true, isHostSmall, isLinkMicUser);
            cloudVideoView = entity.layout.getCloudVideoView();
        } else {
            if (isLinkMicUser) {
                TRTCLayoutEntity entity = mLayoutEntityList.get(1);
                configLayoutEntity(entity, userId, mStreamType, false, isHostSmall, true);
                cloudVideoView = entity.layout.getCloudVideoView();
            } else {
                for (int i = 2; i < mLayoutEntityList.size(); i++) {
                    TRTCLayoutEntity entity = mLayoutEntityList.get(i);
                    // A free slot has an empty userId, as set by createTRTCLayoutEntity and
                    // recyclerCloudViewView.
                    if (entity.userId.equals("")) {
                        Log.d(TAG, "allocCloudVideoView");
                        configLayoutEntity(entity, userId, mStreamType, false, isHostSmall, false);
                        cloudVideoView = entity.layout.getCloudVideoView();
                        break;
                    }
                }
            }
        }
        refresh();
        return cloudVideoView;
    }

    /**
     * Binds the user to the slot's view and makes it visible. Profile, livingId and conversationId
     * are copied in now, so they must be set before allocation. Mode priority is main, then host
     * small, then sub small with audio state, then plain sub small.
     */
    private void configLayoutEntity(TRTCLayoutEntity layoutEntity, String userId, int mStreamType
            , boolean isHostMain, boolean isHostSmall, boolean isSubSmallWithAudio) {

        Log.d(TAG, "configLayoutEntity: ", userId, mStreamType, isHostMain, isHostSmall, isSubSmallWithAudio);
        layoutEntity.userId = userId;
        layoutEntity.streamType = mStreamType;
        layoutEntity.layout.setUserId(userId);
        layoutEntity.layout.setVisibility(View.VISIBLE);
        layoutEntity.layout.setIVideoLayoutListener(new CustomizeCloudVideoView.IVideoLayoutListener() {
            @Override
            public void onClickClose(@Nullable GroupliveCgi.MICMember info, @Nullable CustomizeCloudVideoView customizeCloudVideoView) {
                // Events are forwarded only while the view is still in the slot list and an outer
                // listener is set.
                TRTCLayoutEntity entity = findEntity(layoutEntity.layout);
                if (entity != null && listener != null) {
                    listener.onClickClose(info, layoutEntity.layout);
                }
            }

            @Override
            public void onClick(@Nullable GroupliveCgi.MICMember info, @Nullable String otherUserId, int mode) {
                super.onClick(info, otherUserId, mode);
                TRTCLayoutEntity entity = findEntity(layoutEntity.layout);
                if (entity != null && listener != null) {
                    listener.onClick(info, layoutEntity.layout.getUserId(), layoutEntity.layout.getMode());
                }
            }
        });
        layoutEntity.layout.setProfile(userId, livingId);
        layoutEntity.layout.serConversationId(conversationId);
        if (isHostMain) {
            layoutEntity.layout.setMode(CustomizeCloudVideoView.Companion.getMODE_HOST_MAIN_LIVING());
        } else if (isHostSmall) {
            layoutEntity.layout.setMode(CustomizeCloudVideoView.Companion.getMODE_HOST_SMALL_LIVING());
        } else if(isSubSmallWithAudio){
            layoutEntity.layout.setMode(CustomizeCloudVideoView.Companion.getMODE_SUB_SMALL_LIVING());
            layoutEntity.layout.setAudioVisibility(LiveAudienceRoomEngine.getInstance().shouldOpenAudio());
        }else{
            layoutEntity.layout.setMode(CustomizeCloudVideoView.Companion.getMODE_SUB_SMALL_LIVING());
        }
        // The count is raised and the link-mic text rechecked on every bind, including a rebind of
        // a slot that is already in use.
        mCount++;
        checkNeedShowLinkMicNumText();
    }

    /**
     * A substring test on the decimal text of the current vid, so any id containing those digits
     * counts. Example: vid 123 matches both "u123" and "91234".
     */
    private boolean isCurrentVidLinkMic(String userId) {
        return userId.contains(Long.valueOf(IAccount.get().getCurrentVid()).toString());
    }

    /**
     * Turns the portrait flag into a Configuration orientation value.
     */
    private void checkNeedShowLinkMicNumText(){
        if(isPortrait){
            checkNeedShowLinkMicNumText(Configuration.ORIENTATION_PORTRAIT);
        }else{
            checkNeedShowLinkMicNumText(Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Reports the count to the listener at once. After the watcher list has been measured, it
     * shows the count text and both masks only on the anchor side when the list is taller than
     * getAudienceListRvHeight; otherwise it hides all three.
     */
    private void checkNeedShowLinkMicNumText(int o) {
        if(onLinkMicNumChangeListener != null){
            onLinkMicNumChangeListener.onLinkNumChange(getLinkMicNum());
        }

        ViewUtil.getViewSize(mAudienceListRv, false, new ViewUtil.IOnPostViewMeasureListener() {
            @Override
            public void onPostViewMeasured(int realWidth, int realHeight) {
                Log.d(TAG, "onPostViewMeasured", realHeight, getAudienceListRvHeight(o), mCount, linkMicNumTextView.getMeasuredHeight());
                if (realHeight > getAudienceListRvHeight(o) && isAnchor()) {
                    linkMicNumTextView.setVisibility(VISIBLE);
                    topMask.setVisibility(VISIBLE);
                    bottomMask.setVisibility(VISIBLE);
                    updateLinkMicNumText();
                } else {
                    linkMicNumTextView.setVisibility(GONE);
                    topMask.setVisibility(GONE);
                    bottomMask.setVisibility(GONE);
                }
            }
        });
    }

    /**
     * Does not set the text visible for a positive count; the caller handles that. The text is
     * picked by category: small call first, then corp training, then the default link-mic wording.
     */
    public void updateLinkMicNumText() {
        int num = getLinkMicNum();
        if (num <= 0) {
            linkMicNumTextView.setVisibility(GONE);
        } else {
            if (LiveAbilityHelper.isSmallCallCategory(isAnchor())) {
                linkMicNumTextView.setText(WwUtil.getString(R.string.cloud_live_count_on_class, num));
            }else if(LiveAbilityHelper.isCorpTraining(isAnchor())){
                linkMicNumTextView.setText(WwUtil.getString(R.string.cloud_live_count_on_train, num));
            } else {
                linkMicNumTextView.setText(WwUtil.getString(R.string.cloud_live_link_mic_num, num));
            }
        }
    }

    /**
     * Counts visible non-main slots whose parent is also visible, adds the watcher items (adapter
     * count minus the fixed item) for small calls, and adds one when the anchor view is visible
     * inside the self-mics layout. Example: 2 visible tiles, 4 adapter items and a shrunk anchor
     * give 2 + 3 + 1 = 6.
     */
    private int getLinkMicNum() {
        int num = 0;
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (LiveAudienceRoomEngine.getInstance().isMainUser(entity.userId)
                    || LiveVideoEngine.getInstance().isMainUser(entity.userId)) {
                continue;
            }

            if(entity.layout.getVisibility() != VISIBLE){
                continue;
            }
            if(entity.layout.getParent() == null || ((View)entity.layout.getParent()).getVisibility() != VISIBLE){
                continue;
            }
            num++;
        }

        if (LiveAbilityHelper.isSmallCallCategory(isAnchor())) {
            num += mWatcherListAdapter.getItemCount() - 1;
        }

        if(anchorVideoView.getVisibility() == VISIBLE && anchorVideoView.getParent() == mMicListLayout.getMySelfMicsLayout()){
            //如果主播打开了视频
            num++;
        }
        Log.d(TAG, "getLinkMicNum: ", num);
        return num;
    }

    /**
     * Decided only by the type of the hosting context: the two audience activities mean audience,
     * and any other context, including one that only wraps such an activity, counts as anchor.
     */
    boolean isAnchor(){
        if(getContext() instanceof LiveRoomAudienceActivity
                || getContext() instanceof LiveRoomAudienceResumeActivity){
            return false;
        }
        return true;
    }

    /**
     * Frees the first slot that matches both the user and the stream type: the view is hidden but
     * stays in its parent for reuse. refresh runs even when nothing matched.
     */
    public void recyclerCloudViewView(String userId, int streamType) {
        if (userId == null) {
            return;
        }
        Log.d(TAG, "recyclerCloudViewView", userId, streamType);
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.streamType == streamType && userId.equals(entity.userId)) {
                mCount--;
                entity.layout.setVisibility(View.GONE);
                entity.userId = "";
                entity.streamType = -1;
                break;
            }
        }
        refresh();
    }

    public void hideAllAudioVolumeProgressBar() {
        for (TRTCLayoutEntity entity: mLayoutEntityList) {
        }
    }

    public void showAllAudioVolumeProgressBar() {
        for (TRTCLayoutEntity entity: mLayoutEntityList) {
        }
    }

    /**
     * Shows or hides the wait view of the mic list layout.
     */
    public void showWait(boolean b) {
        getMicListLayout().getWaitView().setVisibility(b ? VISIBLE : GONE);
    }

    /**
     * Only visible slots are updated. There is no break, so every visible slot bound to the user
     * gets the volume.
     */
    public void updateAudioVolume(String userId, int volume) {
        if (userId == null) {
            return;
        }
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() != VISIBLE ) {
                continue;
            }
            if (userId.equals(entity.userId)) {
                entity.layout.updateAudioVolume(volume);
            }
        }
    }

    /**
     * Unlike the volume update, hidden slots are included here.
     */
    public void updateAudioMute(String userId, boolean b) {
        if (userId == null) {
            return;
        }
        for(TRTCLayoutEntity en: mLayoutEntityList){
            if(userId.equals(en.userId)){
                en.layout.setAudioVisibility(b);
            }
        }
    }

    /**
     * Checks every member against every visible slot by the UTF-8 decoded sdkUserid. A member
     * without a profile is skipped, so that tile keeps its earlier member data.
     */
    public void updateProfile(GroupliveCgi.GetMICListRsp rsp) {
        if(rsp == null || rsp.members == null || rsp.members.micList == null){
            return;
        }
        for (GroupliveCgi.MICMember member : rsp.members.micList) {
            for (TRTCLayoutEntity entity : mLayoutEntityList) {
                if (entity.layout.getVisibility() != VISIBLE) {
                    continue;
                }
                if (TextUtils.equals(StringUtil.utf8String(member.sdkUserid), entity.userId)) {
                    if (member.profile != null) {
                        entity.layout.setMicMember(member);
                    }
                }
            }
        }
    }

    public void updateNetworkQuality(String userId, int quality) {
        if (userId == null) {
            return;
        }
        for (TRTCLayoutEntity entity: mLayoutEntityList) {
            if(entity.layout.getVisibility() != VISIBLE){
                continue;
            }
            userId.equals(entity.userId);
        }
    }


    /**
     * Only the first visible slot bound to the user gets the new mode.
     */
    public void updateVideoStatus(String userId, int mode) {
        if (userId == null) {
            return;
        }
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout.getVisibility() != VISIBLE) {
                continue;
            }
            if (userId.equals(entity.userId)) {
                entity.layout.setMode(mode);
                break;
            }
        }
    }

    /**
     * Matches by reference, so only views owned by the slot list are found.
     */
    private TRTCLayoutEntity findEntity(CustomizeCloudVideoView customizeCloudVideoView) {
        for(TRTCLayoutEntity entity: mLayoutEntityList){
            if(entity.layout == customizeCloudVideoView){
                return entity;
            }
        }
        return null;
    }

    /**
     * One slot: layout is the fixed view, index is its list position set at creation, and userId
     * "" with streamType -1 marks it free.
     */
    public static class TRTCLayoutEntity {
        public CustomizeCloudVideoView layout;
        public int index = -1;
        public String userId = "";
        public int streamType = -1;
    }


    /**
     * Turns the portrait flag into an orientation and resizes the container for it.
     */
    public void setLinkMicContainerHeight() {
        if(isPortrait){
            setLinkMicContainerHeight(Configuration.ORIENTATION_PORTRAIT);
        }else{
            setLinkMicContainerHeight(Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    public void setLinkMicContainerHeight(int o) {
        int h = getLinkMicContainerHeight(o);
        ViewUtil.adjustViewH(linkMicContainer, h);
    }

    /**
     * Landscape uses the screen height minus 55 dp and 5 dp; portrait also subtracts the status
     * bar and the barrage bottom margin. Example: screen 2000 px at density 3 gives 2000 - 165 -
     * 15 = 1820 in landscape.
     */
    public int getLinkMicContainerHeight(int o){
        int labelHeight = 0;
        if(o == Configuration.ORIENTATION_LANDSCAPE){
            labelHeight = WwUtil.getScreenHeight() - WwUtil.dip2px(55) - WwUtil.dip2px(5);
            return labelHeight;
        }
        labelHeight = WwUtil.getScreenHeight() - WwUtil.getStatusBarHeight()
                - WwUtil.getDimen(R.dimen.barrage_layout_margin_bottom)
                - WwUtil.dip2px(55) - WwUtil.dip2px(5);
        return labelHeight;
    }

    /**
     * Both branches compute the same value: the container height minus the count text's measured
     * height, its bottom margin and 2 dp. Before the text is measured its height counts as 0.
     */
    public int getAudienceListRvHeight(int o) {
        int labelHeight = 0;
        if(o == Configuration.ORIENTATION_LANDSCAPE){
            labelHeight = getLinkMicContainerHeight(o) - linkMicNumTextView.getMeasuredHeight() - WwUtil.getDimen(R.dimen.link_mic_num_txt_bottom_margin) - (WwUtil.dip2px(2));
        }else{
            labelHeight = getLinkMicContainerHeight(o) - linkMicNumTextView.getMeasuredHeight() - WwUtil.getDimen(R.dimen.link_mic_num_txt_bottom_margin) - (WwUtil.dip2px(2));
        }
        return labelHeight;
    }

    /**
     * Turns the portrait flag into an orientation and runs the full resize for it.
     */
    public void updateTRTCVideoLayoutHeight() {
        if(isPortrait){
            updateTRTCVideoLayoutHeight(Configuration.ORIENTATION_PORTRAIT);
        }else{
            updateTRTCVideoLayoutHeight(Configuration.ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Resizes the container, sets its margins and the main-screen margin, then checks for
     * overflow, which needs the new height.
     */
    public void updateTRTCVideoLayoutHeight(int o) {
        setLinkMicContainerHeight(o);
        updateLinkMicContainerMargin(o);
        updateMainScreenVideoViewMargin(o);
        this.checkNeedShowLinkMicNumText(o);
    }

    /**
     * Only RelativeLayout params are changed. Landscape on the audience side uses the anchor
     * top-margin dimension; otherwise the anchor uses that dimension and the audience uses its own
     * top margin plus the status bar height. The right margin is the same in every case.
     */
    private void updateLinkMicContainerMargin(int o) {
        ViewGroup.LayoutParams lp = linkMicContainer.getLayoutParams();
        if(!(lp instanceof RelativeLayout.LayoutParams)){
            return;
        }
        int topMargin = 0;
        RelativeLayout.LayoutParams relayoutParams = (RelativeLayout.LayoutParams) lp;
        Context context = this.linkMicContainer.getContext();
        if (o == Configuration.ORIENTATION_LANDSCAPE && !isAnchor()) {
            topMargin = WwUtil.getDimen(R.dimen.link_mic_video_layout_anchor_margin_top);
            relayoutParams.topMargin = topMargin;
            int marginRight = WwUtil.getDimen(R.dimen.link_mic_video_layout_margin_right);
            relayoutParams.rightMargin = marginRight;
        } else {
            if(isAnchor()){
                topMargin = WwUtil.getDimen(R.dimen.link_mic_video_layout_anchor_margin_top);
            }else{
                topMargin = WwUtil.getDimen(R.dimen.link_mic_video_layout_audience_margin_top) + WwUtil.getStatusBarHeight();
            }
            int marginRight = WwUtil.getDimen(R.dimen.link_mic_video_layout_margin_right);

            relayoutParams.rightMargin = marginRight;
            relayoutParams.topMargin = topMargin;
        }
        this.linkMicContainer.setLayoutParams(relayoutParams);
    }

    //调整视频预览布局
    private void updateMainScreenVideoViewMargin(int o) {
        // New params with MATCH_PARENT width and WRAP_CONTENT height (-1, -2) are built on each
        // call, so no rules from earlier params carry over.
        RelativeLayout.LayoutParams params;
        params = new RelativeLayout.LayoutParams(-1, -2);
        Context context = this.mainScreenVideoLayout.getContext();
        // Landscape on the audience side with at least one link mic keeps a right margin equal to
        // the tile width plus its left and right margins, leaving room for the small column.
        if (o == Configuration.ORIENTATION_LANDSCAPE && !isAnchor() && getLinkMicNum()>0) {
            int rightMargin = WwUtil.getDimen(R.dimen.link_mic_video_view_width);
            rightMargin = rightMargin + WwUtil.getDimen(R.dimen.link_mic_video_layout_margin_left);
            rightMargin = rightMargin + WwUtil.getDimen(R.dimen.link_mic_video_layout_margin_right);
            params.rightMargin = rightMargin;
        } else {
            params.rightMargin = 0;
        }
        this.mainScreenVideoLayout.setLayoutParams(params);
    }

    public RelativeLayout getLinkMicContainer() {
        return linkMicContainer;
    }

    public CustomizeCloudVideoView getShareScreenView() {
        return shareScreenView;
    }

    /**
     * Showing hides every main-screen child and the other mics, then shows only the share view;
     * hiding the anchor also updates the count and the layout. Hiding first moves a shrunk anchor
     * back to the main screen at full size.
     */
    public void showShareScreen(boolean show) {
        if(show){
            shareScreenView.setMode(CustomizeCloudVideoView.Companion.getMODE_HOST_MAIN_LIVING());
            for(int i =0; i<mainScreenVideoLayout.getChildCount(); i++){
                mainScreenVideoLayout.getChildAt(i).setVisibility(GONE);
            }
            shareScreenView.setVisibility(VISIBLE);
            getMicListLayout().getOtherMicsLayout().setVisibility(View.GONE);
            showAnchorVideo(false);
        }else{
            if(anchorVideoView.getParent() == mMicListLayout.getMySelfMicsLayout()){
                anchorVideoView.switchParent2ViewGroup(mainScreenVideoLayout, 0);
                anchorVideoView.setBigMode(true, CustomizeCloudVideoView.Companion.getBIG_MODE_BIG());
                anchorVideoView.getLayoutParams().height = -1;
                anchorVideoView.getLayoutParams().width = -1;
                anchorVideoView.requestLayout();
                showAnchorVideo(true);
            }
            // The loop below also makes shareScreenView visible, which is why it is hidden again
            // afterwards.
            anchorVideoView.setVisibility(VISIBLE);
            for(int i =0; i<mainScreenVideoLayout.getChildCount(); i++){
                mainScreenVideoLayout.getChildAt(i).setVisibility(VISIBLE);
            }
            shareScreenView.setMode(CustomizeCloudVideoView.Companion.getMODE_HOST_MAIN_LIVING());
            shareScreenView.setVisibility(GONE);
            getMicListLayout().getOtherMicsLayout().setVisibility(View.VISIBLE);
        }
    }

    /**
     * PPT选项卡
     * @param demoType
     */
    private int currentDemoType = -1;
    /**
     * Returns false and does nothing when the type has not changed; the starting value -1 lets the
     * first call through. The stored type is what refresh later passes to updateWachers. The
     * default branch goes back to the normal layout only when the audience engine reports no
     * share-screen user.
     */
    public boolean handlePPT(int demoType) {
        if(this.currentDemoType == demoType){
            return false;
        }
        this.currentDemoType = demoType;
        Log.d(TAG, "showPPT: ", demoType);
        pptWaitTxt.setVisibility(View.GONE);
        switch (demoType){
            case 1:
                showShareScreen(true);
                break;
            case 2:
            case 3:
                if(anchorVideoView.getParent() == mainScreenVideoLayout){
                    anchorVideoView.switchParent2ViewGroup(mMicListLayout.getMySelfMicsLayout(), 0);
                    anchorVideoView.setBigMode(true, CustomizeCloudVideoView.Companion.getBIG_MODE_SMALL());
                    anchorVideoView.getLayoutParams().height = TrtcCloudViewLayoutParamUtils.getSmallHeight();
                    anchorVideoView.getLayoutParams().width = TrtcCloudViewLayoutParamUtils.getSmallWidth();
                    anchorVideoView.requestLayout();
                    // Visibility comes from the audience engine's video state for its main user,
                    // whichever side this layout is on.
                    boolean visible = LiveAudienceRoomEngine.getInstance().isVideoOpen(LiveAudienceRoomEngine.getInstance().getMainUser().userId, true);
                    showAnchorVideo(visible);
                }

                if(demoType == 2){
                    shareScreenView.setVisibility(VISIBLE);
                }else{
                    shareScreenView.setVisibility(GONE);
                    pptWaitTxt.setVisibility(View.VISIBLE);
                    pptWaitTxt.setText(LiveWordHelper.getTeacherNamedWord(false,R.string.cloud_live_wait_for_ppt));
                }

                getMicListLayout().getOtherMicsLayout().setVisibility(View.VISIBLE);
                break;
            default:
                if(LiveAudienceRoomEngine.getInstance().getShareScreenUser() == null){
                    //如果没有共享屏幕直接退回普通模式
                    showShareScreen(false);
                }
                break;
        }
        return true;
    }

    /**
     * After the visibility change it reports the count and relayouts; the relayout reports it
     * again, so the listener gets two calls.
     */
    public void showAnchorVideo(boolean show) {
        if(show){
            anchorVideoView.setVisibility(VISIBLE);
        }else{
            anchorVideoView.setVisibility(GONE);
        }
        if(onLinkMicNumChangeListener != null){
            onLinkMicNumChangeListener.onLinkNumChange(getLinkMicNum());
        }
        updateTRTCVideoLayoutHeight();
    }

    /**
     * Returns the layout the adapter holds, which initWatcherRv set to mMicListLayout.
     */
    private LiveRoomMicListLayout getMicListLayout(){
        return mWatcherListAdapter.getMicListLayout();
    }


    /**
     * Called from checkNeedShowLinkMicNumText and showAnchorVideo with the current count.
     */
    public void setOnLinkMicNumChangeListener(IOnLinkMicNumChangeListener onLinkMicNumChangeListener) {
        this.onLinkMicNumChangeListener = onLinkMicNumChangeListener;
    }
}
