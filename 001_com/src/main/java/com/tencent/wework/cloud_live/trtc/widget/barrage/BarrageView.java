/*
 * Displays live-stream comments in a list that scrolls itself upward one entry at a time, with the
 * top 160 pixels faded out. A status field (EMPTY, READY, FIRING, FINISHING, STOPPED) decides how
 * setData, start, stop, resume, append, reset and clear react. A negative stop flag records an
 * action to run once scrolling halts, and checkStop performs that action. BarrageHandler drives
 * the loop: each MSG_FIRE measures the next row to set mScrollDelta, then fire scrolls by it and
 * schedules the next message 600 ms later, until the bottom placeholder is reached. A touch pauses
 * the loop, and releasing it either stops or resumes scrolling depending on whether the newest
 * comment is visible.
 */
package com.tencent.wework.cloud_live.trtc.widget.barrage;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

public class BarrageView extends ListView implements AbsListView.OnScrollListener,AdapterView.OnItemClickListener,AdapterView.OnItemLongClickListener{
    /**
     * Height of one empty list row, measured once and shared by all instances; -1 means not yet
     * measured.
     */
    private static int sSingleLineHeight = -1;

    public static final int MODE_ONE_BY_ONE = 1;

    /**
     * Fixed at construction and passed to the handler; MODE_ONE_BY_ONE is the only mode defined.
     */
    private int mMode = MODE_ONE_BY_ONE;

    public static final int STATUS_EMPTY = 0;

    public static final int STATUS_READY = 1;

    public static final int STATUS_FIRING = 2;

    public static final int STATUS_STOPPED = 3;

    public static final int STATUS_FINISHING = 4;

    /**
     * Stop flags are negative so checkStop can detect a pending stop with a single < 0 test; each
     * value other than STOP_FLAG_STOPPED names the follow-up action checkStop runs.
     */
    private static final int STOP_FLAG_STOPPED = -3;

    private static final int STOP_FLAG_STOPPED_EMPTY = -30;

    private static final int STOP_FLAG_STOPPED_READY = -31;

    private static final int STOP_FLAG_STOPPED_FIRING = -320;

    private static final int STOP_FLAG_STOPPED_FIRING_KEEP = -321;

    private int mStatus;

    /**
     * 0 when no stop is pending, otherwise one of the STOP_FLAG_ values.
     */
    private int mStopFlag;

    private BarrageHandler mHandler;

    /**
     * Data held back while a stop is in progress, so checkStop can pass it to setData once the
     * status is STOPPED.
     */
    private List<? extends IBarrageData> mTempBarrages;

    /**
     * Set by start and cleared by setData; while false, append and reset add rows without starting
     * the scroll loop.
     */
    private boolean mHasStartCalled;

    protected BarrageViewAdapter mAdapter;

    /**
     * Height of a 12-line window, used to cap the scroll step for rows taller than it and to
     * decide whether a tall last row still overflows.
     */
    public int mHeight;

    private int mSaveWidth;

    private int mSaveHeight;

    private Paint mMaskPaint;

    /**
     * Pixels the next fire call scrolls, written by BarrageHandler before each fire.
     */
    public int mScrollDelta;

    private boolean isFinishingBeforeStop;//停止时是否处于结束中状态

    private OnBarrageStatusChangeListener mOnBarrageStatusChangeListener;

    /**
     * 当本View使用onTouch 事件时，记录手势点击的项
     */
    private int mPointPosition;

    public BarrageView(@NonNull Context context) {
        super(context);
        init();
    }

    public BarrageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarrageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化界面
     */
    private void init() {
        if (getContext() == null) {
            return;
        }

        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(WwUtil.dip2px(5));
        setSelector(android.R.color.transparent);
        setVerticalScrollBarEnabled(false);
        setVerticalFadingEdgeEnabled(false);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
        // Measures sSingleLineHeight; this has to precede creating BarrageHandler below, whose
        // constructor derives its minimum scroll step from that height and the divider height set
        // above.
        setListViewHeight();
        // Rows are laid out against the bottom edge, so new comments appear at the lower end of
        // the list.
        setStackFromBottom(true);
        mHandler = new BarrageHandler(this, mMode);
        mAdapter = new BarrageViewAdapter();
        setAdapter(mAdapter);

        mMaskPaint = new Paint();
        mMaskPaint.setAntiAlias(true);
        // DST_IN keeps already drawn pixels only where the mask is opaque; the gradient runs from
        // transparent at y=0 to opaque at y=160, so draw fades the top 160 pixels of the list.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, 160, 0, 0xff000000, Shader.TileMode.CLAMP);
        mMaskPaint.setShader(linearGradient);
    }

    /**
     * 设置ListView高度
     */
    public void setListViewHeight() {

        // An item with empty text is inflated and measured only once per process; the result is
        // cached in the static field.
        if (sSingleLineHeight <= 0) {
            BarrageTextView tv = (BarrageTextView) LayoutInflater.from(getContext()).inflate(R.layout.barrage_list_item, this, false).findViewById(R.id.barrage_list_item_tv);
            tv.setText("");
            tv.measure(0, 0);
            sSingleLineHeight = tv.getMeasuredHeight();
        }

        //高度为12项文本及分割线之和
        mHeight = (sSingleLineHeight) * 12 + getDividerHeight() * (12 - 2);

        //设置ListView高度
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setOverScrollMode(int mode) {
        // Any requested mode is replaced with OVER_SCROLL_NEVER, so the list never shows an
        // overscroll effect.
        super.setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Pressing down removes the queued scroll step so the list holds still under the
                // finger.
                mPointPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
                mHandler.removeMessages(MSG_FIRE);
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Positions run 0 (top placeholder), 1..n (comments), n+1 (bottom placeholder), so
                // count-2 is the last comment; if it is out of view the user has scrolled back,
                // scrolling is stopped and the release is consumed here instead of reaching the
                // list.
                if (getLastVisiblePosition() < mAdapter.getCount() - 2) {
                    stop();
                    setPressed(false);
                    invalidate();
                    return true;
                }
                // Back at the bottom with a stop pending: checkStop clears it and runs any
                // deferred action, then resume restarts the loop from the row where it halted.
                if (checkStop()) {
                    resume();
                    setPressed(false);
                    invalidate();
                    return true;
                }
                // Restarts the loop that ACTION_DOWN paused, unless a step is already queued.
                if ((mStatus == STATUS_FIRING || mStatus == STATUS_FINISHING) && !mHandler.hasMessages(MSG_FIRE)) {
                    mHandler.sendEmptyMessage(MSG_FIRE);
                }
            // Releases that get here fall through to the normal dispatch.
            case MotionEvent.ACTION_MOVE:
            default:
                return super.dispatchTouchEvent(ev);
        }
    }

    public void setConversationId(long conversationId) {
         mAdapter.setConversationId(conversationId);
    }

    /**
     * Replaces the rows; fromTop decides whether a stopped list jumps to the first row. While
     * scrolling, the data is parked in mTempBarrages and stop runs checkStop at once, which calls
     * setData again in STOPPED state. mHasStartCalled is reset, so the new data waits for start.
     */
    public BarrageView setData(List<? extends IBarrageData> barrages, boolean fromTop) {
        if (barrages == null || barrages.isEmpty()) {
              clear();
        } else {
            mHasStartCalled = false;
            switch (mStatus) {
                case STATUS_EMPTY:
                case STATUS_READY:
                    mTempBarrages = barrages;
                    mAdapter.setData(barrages);
                    setSelection(0);
                    mStatus = STATUS_READY;
                    break;
                case STATUS_STOPPED:
                    mAdapter.setData(barrages);
                    if (fromTop) {
                        setSelection(0);
                    }
                    mStatus = STATUS_READY;
                    break;
                case STATUS_FIRING:
                case STATUS_FINISHING:
                    mTempBarrages = barrages;
                    stop(fromTop ? STOP_FLAG_STOPPED_READY : STOP_FLAG_STOPPED_FIRING_KEEP);
                    break;
            }
        }

        return this;
    }

    /**
     * Shows the view and scrolls from the first row. If scrolling is under way, stop with
     * STOP_FLAG_STOPPED_FIRING makes checkStop call start again from STOPPED, which restarts at
     * the top. In EMPTY it only records the call, so a later append begins scrolling.
     */
    public BarrageView start() {
        if (getVisibility() != VISIBLE) {
            setAlpha(1f);
            setVisibility(VISIBLE);
        }
        if (!mHasStartCalled) {
            mHasStartCalled = true;
        }

        switch (mStatus) {
            case STATUS_READY:
            case STATUS_STOPPED:
                mHandler.removeMessages(MSG_FIRE);
                mStopFlag = 0;
                mHandler.mPosition = 0;
                mHandler.mExtraScrollDelta = 0;
                setSelection(0);
                mStatus = STATUS_FIRING;
                // The first step comes after 50 ms; fire schedules every later step 600 ms apart.
                mHandler.sendEmptyMessageDelayed(MSG_FIRE, 50);
                break;
            case STATUS_FIRING:
            case STATUS_FINISHING:
                stop(STOP_FLAG_STOPPED_FIRING);
                break;
        }
        return this;
    }

    /**
     * Plain stop: the status becomes STOPPED and STOP_FLAG_STOPPED stays set until a touch release
     * at the bottom consumes it through checkStop; the handler position is kept.
     */
    public BarrageView stop() {
        stop(STOP_FLAG_STOPPED);
        return this;
    }

    /**
     * The listener is called without a null check, so setOnBarrageStatusChangeListener must have
     * been called first. A view that was finishing before the stop returns to FINISHING, so
     * appends stay ignored.
     */
    public BarrageView resume() {
        mOnBarrageStatusChangeListener.onBarrageViewResume();
        mStopFlag = 0;
        switch (mStatus) {
            case STATUS_STOPPED:
                mStatus = isFinishingBeforeStop ? STATUS_FINISHING : STATUS_FIRING;
                if (!mHandler.hasMessages(MSG_FIRE)) {
                    mHandler.sendEmptyMessage(MSG_FIRE);
                }
                break;
            case STATUS_READY:
                mStatus = STATUS_FIRING;
                mHandler.sendEmptyMessage(MSG_FIRE);
                break;
        }
        return this;
    }

    /**
     * While scrolling, clearing is deferred through STOP_FLAG_STOPPED_EMPTY; checkStop then calls
     * clear again in STOPPED state, which takes the else branch.
     */
    public BarrageView clear() {
        if (mStatus == STATUS_FIRING || mStatus == STATUS_FINISHING) {
            stop(STOP_FLAG_STOPPED_EMPTY);
        } else {
            mAdapter.clearData();
            setAdapter(mAdapter);
            setSelection(0);
            mTempBarrages = null;
            mStatus = STATUS_EMPTY;
            // Drops every queued MSG_FIRE and MSG_HIDE.
            mHandler.removeCallbacksAndMessages(null);
            mStopFlag = 0;
        }
        return this;
    }

    public BarrageView append(IBarrageData barrageData) {
        // Entries whose text is null or empty are dropped.
        if (!TextUtils.isEmpty(barrageData.getText())) {
            return append(Collections.singletonList(barrageData));
        }
        return this;
    }

    /**
     * Adds rows at the end. While FIRING the handler picks them up, because it compares mPosition
     * with the adapter's list size on every step; in STOPPED (not after finishing) they are added
     * but only scrolled after resume.
     */
    public BarrageView append(List<? extends IBarrageData> barrages) {
        if (barrages == null || barrages.isEmpty()) {
            return this;
        }

        if (mStatus == STATUS_FINISHING) {
            //正在结束 忽略追加
            return this;
        }

        if (mStatus == STATUS_STOPPED && isFinishingBeforeStop) {
            //已结束 忽略追加
            return this;
        }

        mAdapter.append(barrages);
        // From EMPTY or READY, new rows restart the loop only if start was called since the last
        // setData.
        if (mStatus == STATUS_EMPTY || mStatus == STATUS_READY) {
            if (!mHasStartCalled) {
                //没有调用过start 不启动
                return this;
            }
            mStatus = STATUS_FIRING;
            mHandler.sendEmptyMessage(MSG_FIRE);
        }
        return this;
    }

    /**
     * Same rules as append, but the adapter's rows are replaced rather than extended, and the
     * handler position is left unchanged.
     */
    public void reset(List<? extends IBarrageData> barrages) {

        if (barrages == null || barrages.isEmpty()) {
            clear();
        } else {
            if (mStatus == STATUS_FINISHING) {
                //正在结束 忽略追加
                return;
            }
            if (mStatus == STATUS_STOPPED && isFinishingBeforeStop) {
                //已结束 忽略追加
                return;
            }
            mAdapter.reset(barrages);
            if (mStatus == STATUS_EMPTY || mStatus == STATUS_READY) {
                if (!mHasStartCalled) {
                    //没有调用过start 不启动
                    return;
                }
                mStatus = STATUS_FIRING;
                mHandler.sendEmptyMessage(MSG_FIRE);
            }
        }
    }

    /**
     * The listener is notified before the status check, so it hears of a stop even when the status
     * is EMPTY or STOPPED and nothing else changes.
     */
    private void stop(int stopFlag) {
        mOnBarrageStatusChangeListener.onBarrageViewStop();
        if (mStatus != STATUS_FIRING && mStatus != STATUS_FINISHING && mStatus != STATUS_READY) {
            return;
        }

        // Remembered so resume returns to FINISHING, and append and reset keep ignoring data for a
        // list that had reached its end.
        isFinishingBeforeStop = mStatus == STATUS_FINISHING;

        mStopFlag = stopFlag;

        // Other flags carry a follow-up action, so queued steps are dropped and checkStop runs it
        // now; a plain stop only changes the status and leaves the flag for a later touch release.
        if (mStopFlag != STOP_FLAG_STOPPED) {
            mHandler.removeMessages(MSG_FIRE);
            checkStop();
        } else {
            mStatus = STATUS_STOPPED;
        }
    }

    /**
     * Returns true if a stop was pending. onBarrageEnd rewinds the handler except after a plain
     * stop. The flag is cleared after the follow-up call; each follow-up runs in STOPPED state and
     * sets no new flag.
     */
    private boolean checkStop() {
        if (mStopFlag < 0) {
            mStatus = STATUS_STOPPED;
            mHandler.onBarrageEnd(mStopFlag == STOP_FLAG_STOPPED);
            switch (mStopFlag) {
                case STOP_FLAG_STOPPED_READY:
                    setData(mTempBarrages, true);
                    break;
                case STOP_FLAG_STOPPED_FIRING_KEEP:
                    setData(mTempBarrages, false);
                    break;
                case STOP_FLAG_STOPPED_EMPTY:
                    clear();
                    break;
                case STOP_FLAG_STOPPED_FIRING:
                    start();
                    break;
            }
            mStopFlag = 0;
            return true;
        }

        return false;
    }

    /**
     * Includes the two placeholder rows, so an empty list reports 2.
     */
    public int getDisplayCount() {
        return mAdapter != null ? mAdapter.getCount() : 0;
    }

    public int getBarrageCommentCount(){
        return mAdapter != null ? mAdapter.getBarrageCommentCount() : 0;
    }

    /**
     * One scroll step. While the view is not VISIBLE it returns without rescheduling, so the loop
     * stays halted until something sends MSG_FIRE again.
     */
    private void fire() {

        if (checkStop()) {
            return;
        }

        if (getVisibility() != VISIBLE) {
            return;
        }

        // The bottom placeholder is on screen: switch to FINISHING, and once nothing overflows,
        // rewind the handler and return to READY so a later append restarts the loop.
        if (getLastVisiblePosition() == mAdapter.getCount() - 1) {
            if (mStatus != STATUS_FINISHING) {
                mStatus = STATUS_FINISHING;
            }
            if (!canScrollUpVertically()) {
                mHandler.onBarrageEnd(false);
                mStatus = STATUS_READY;
                //全都显示完成
                return;
            }
        }

        scrollListBy(mScrollDelta);

        if (mMode == MODE_ONE_BY_ONE) {
            // mPosition counts rows already scrolled in; the handler compares it with the data
            // size to switch to scrolling leftover height.
            mHandler.mPosition++;
            mHandler.sendEmptyMessageDelayed(MSG_FIRE, 600);
        }
    }

    /**
     * 滚动ListView
     */
    @Override
    public void scrollListBy(int y) {

        // Moves the first visible row's top up by y pixels over 200 ms, e.g. top -10 and y 60 give
        // a target top of -70; nothing happens if no row is laid out.
        int index = getFirstVisiblePosition();
        if (index == -1) {
            return;
        }

        View firstView = getChildAt(0);
        if (firstView == null) {
            return;
        }

        int topY = firstView.getTop();
        //目标位置
        int dist = topY - y;

        if (mMode == 1) {
            smoothScrollToPositionFromTop(index, dist, 200);
        }
    }

    /**
     * In one-by-one mode more scrolling is needed only when the last measured row was taller than
     * the 12-line window and the last child still reaches below the view's bottom edge.
     */
    private boolean canScrollUpVertically() {
        if (mMode == MODE_ONE_BY_ONE) {
            return mHandler.mMeasuredHeight > mHeight && getChildAt(getChildCount() - 1).getBottom() > getHeight();
        } else {
            int count = getCount();
            if (count == 0) {
                return false;
            }

            int childCount = getChildCount();

            // Otherwise scrolling continues while rows remain past the visible ones or the last
            // visible row is cut off at the bottom.
            return getFirstVisiblePosition() + childCount < count || getChildAt(childCount - 1).getBottom() > getHeight();
        }
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Queued messages would otherwise keep running against a detached view.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private static final int MSG_FIRE = 100;

    private static final int MSG_HIDE = 101;

    /**
     * Runs the scroll loop on the thread that created it and holds the view through a
     * WeakReference, so queued messages don't keep the view alive.
     */
    static class BarrageHandler extends Handler {
        private WeakReference<BarrageView> mBarrageViewWeakReference;

        /**
         * Data index of the next row to scroll in; its adapter position is mPosition + 1 because
         * of the top placeholder.
         */
        private int mPosition;

        /**
         * Height still to scroll for a row taller than the 12-line window.
         */
        private int mExtraScrollDelta;

        /**
         * Height of the last row measured, read by canScrollUpVertically.
         */
        private int mMeasuredHeight;

        /**
         * One line plus one divider, the largest step used for leftover height.
         */
        private int mMinScrollDelta;

        private int mMode;

        public BarrageHandler(BarrageView barrageView, int mode) {
            mMode = mode;
            if (mode == MODE_ONE_BY_ONE) {
                mMinScrollDelta = sSingleLineHeight + barrageView.getDividerHeight();
            }
            mBarrageViewWeakReference = new WeakReference<>(barrageView);
        }

        @Override
        public void handleMessage(Message msg) {
            BarrageView barrageView = mBarrageViewWeakReference.get();
            if (barrageView == null) {
                return;
            }
            switch (msg.what) {
                case MSG_FIRE:
                    if (mMode == MODE_ONE_BY_ONE) {
                        // A plain stop leaves queued steps in the queue; they are discarded here.
                        if (barrageView.mStatus == STATUS_STOPPED) {
                            return;
                        }
                        //所有项已滚入，剩余高度分段滚动
                        if (mPosition >= barrageView.mAdapter.mBarrages.size()) {
                            // Leftover height is scrolled in chunks of at most mMinScrollDelta,
                            // e.g. 100 px with a 45 px step gives 45, 45, then 10.
                            if (mExtraScrollDelta <= mMinScrollDelta) {
                                barrageView.mScrollDelta = mExtraScrollDelta;
                                mExtraScrollDelta = 0;
                            } else {
                                barrageView.mScrollDelta = mMinScrollDelta;
                                mExtraScrollDelta = mExtraScrollDelta - mMinScrollDelta;
                            }
                            barrageView.fire();
                        } else {
                            // Measures a fresh view of the next comment. The step is the leftover
                            // height plus a divider plus the row height capped at mHeight, and the
                            // excess is saved; e.g. with divider 15 and mHeight 630, an 80 px row
                            // scrolls 95 and saves 0, while a 700 px row scrolls 645 and saves 70.
                            View viewItem = barrageView.mAdapter.getView(mPosition + 1, null, barrageView);
                            viewItem.measure(0, 0);
                            mMeasuredHeight = viewItem.getMeasuredHeight();

                            barrageView.mScrollDelta = mExtraScrollDelta + barrageView.getDividerHeight() + Math.min(mMeasuredHeight, barrageView.mHeight);
                            mExtraScrollDelta = Math.max(mMeasuredHeight - barrageView.mHeight, 0);
                            post(() -> barrageView.fire());
                        }
                    }
                    break;
                case MSG_HIDE:
                    // Fades the view out over 700 ms and then makes it INVISIBLE, which also halts
                    // fire; start restores alpha and visibility.
                    final ObjectAnimator alpha = ObjectAnimator.ofFloat(barrageView, "alpha", 1f, 0f);
                    alpha.setDuration(700);
                    alpha.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            barrageView.setVisibility(INVISIBLE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    alpha.start();
                    break;
            }
        }

        /**
         * A natural end or a deferred stop action rewinds to the first row; a plain stop keeps the
         * position for resume.
         */
        private void onBarrageEnd(boolean fromStop) {
            if (mMode == MODE_ONE_BY_ONE && !fromStop) {
                mPosition = 0;
            }
        }
    }

    public void setOnBarrageStatusChangeListener(OnBarrageStatusChangeListener listener){
        mOnBarrageStatusChangeListener = listener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Placeholder rows pass a null item.
        if (barrageLayoutListener != null) {
            barrageLayoutListener.onItemClick(view, position, mAdapter.getItem(position));
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Without a listener the long press is not consumed.
        return barrageLayoutListener != null && barrageLayoutListener.onItemLongClick(view, position, mAdapter.getItem(position));
    }

    private BarrageLayout.IBarrageLayout barrageLayoutListener;


    /**
     * The size is saved for the layer bounds used in draw.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSaveHeight = h;
        mSaveWidth = w;
    }

    @Override
    public void draw(Canvas canvas) {
        // Drawing into an offscreen layer lets the DST_IN mask fade only this view's content, not
        // what lies beneath it.
        canvas.saveLayer(0, 0, mSaveWidth, mSaveHeight, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawRect(0, 0, mSaveWidth, 160, mMaskPaint);
        canvas.restore();
    }
    /**
     * Overload taking IBarrageLayout; it sets the target of click and long-click forwarding,
     * separate from the ListView listener set in init.
     */
    public void setOnItemClickListener(BarrageLayout.IBarrageLayout iRoomListitem){
        barrageLayoutListener = iRoomListitem;
    }


    public interface IBarrageData {
        Spannable getText();
        GroupliveCgi.LivingComment getData();
    }

    public interface OnBarrageStatusChangeListener{
        void onBarrageViewStop();
        void onBarrageViewResume();
    }
}
