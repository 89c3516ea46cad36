/*
 * Grid of conversation members. Data and text and photo styling are delegated to a
 * CommonMemberDisplayGridViewBaseAdapter created in initData, and taps on user items are reported
 * to an optional listener. XML attributes for photo width, text color and text size are read in
 * the constructor and passed through the same setters the public API uses. onFinishInflate
 * attaches the adapter and the click listener. The grid measures itself to its full content
 * height. A main-thread Handler clears leftover pressed highlights on the children shortly after
 * each touch ends.
 */
package com.tencent.wework.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.CommonMemberDisplayGridViewBaseAdapter;
import com.tencent.wework.common.model.IUIBaseInitialization;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IUserAbstract;

import java.util.List;

@SuppressWarnings("unused")
public class CommonMemberDisplayGridView extends GridView implements Handler.Callback,
        AdapterView.OnItemClickListener, IUIBaseInitialization {
    private static final String TAG = "CommonMemberDisplayGridView";

    interface MsgCode {
        /**
         * Message code posted on mHandler; handleMessage handles no other code.
         */
        public final static int MSG_CODE_RESET_CHILD_VIEW_STATE = 100;
    }

    private CommonMemberDisplayGridViewBaseAdapter mAdapter = null;
    private ICommonMemberDisplayGridViewOperationListener mListener = null;
    private Handler mHandler = null;

    /**
     * mAdapter exists once this returns, so the setters are usable, but the adapter is attached to
     * the grid only in onFinishInflate.
     */
    public CommonMemberDisplayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(context, attrs);
    }

    public void updateData(final List<ConversationItem.ConversationSimpleMember> memberList, final ConversationItem conv) {
        mAdapter.updateData(memberList, conv);
    }

    public void setTextColor(int textColor) {
        mAdapter.setTextColor(textColor);
    }

    public void setTextSize(int textSize) {
        mAdapter.setTextSize(textSize);
    }

    public void setPhotoWidth(int photoWidth) {
        mAdapter.setPhotoWidth(photoWidth);
    }

    public void setOperationListener(ICommonMemberDisplayGridViewOperationListener listener) {
        mListener = listener;
    }

    public void initData(Context context, AttributeSet attrs) {
        mAdapter = new CommonMemberDisplayGridViewBaseAdapter(context);
        // The Handler is bound to the main looper with this view as Handler.Callback, so delayed
        // reset messages reach handleMessage on the UI thread.
        mHandler = new Handler(Looper.getMainLooper(), this);

        if (attrs != null) {
            try {
                final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonMemberDisplayGridView);
                int attrId = 0;
                for (int i = 0; i < typedArray.getIndexCount(); ++i) {
                    attrId = typedArray.getIndex(i);

                    switch (attrId) {
                        case R.styleable.CommonMemberDisplayGridView_photoWidth: {
                            // Dimensions come back as float pixels and are rounded to the nearest
                            // int, so 40.5 becomes 41. A missing attribute is never visited by the
                            // loop, so the 0 default is not applied for it.
                            int photoWidth = Math.round(typedArray.getDimension(attrId, 0));
                            setPhotoWidth(photoWidth);
                            Log.d(TAG, "initData", "CommonMemberDisplayGridView_photoWidth", photoWidth);
                            break;
                        }
                        case R.styleable.CommonMemberDisplayGridView_textColor: {
                            int textColor = typedArray.getColor(attrId, 0);
                            setTextColor(textColor);
                            Log.d(TAG, "initData", "CommonMemberDisplayGridView_textColor", textColor);
                            break;
                        }
                        case R.styleable.CommonMemberDisplayGridView_textSize: {
                            int textSize = Math.round(typedArray.getDimension(attrId, 0));
                            setTextSize(textSize);
                            Log.d(TAG, "initData", "CommonMemberDisplayGridView_textSize", textSize);
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
                typedArray.recycle();
            } catch (final Exception e) {
                Log.w(TAG, "initData", e);
            }
        }
    }

    public void initView() {
        setOnItemClickListener(this);
        setAdapter(mAdapter);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initView();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We use a large max value to measure the height of grid view,
        // so the whole grid view expands when its height is "wrap_content".
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(1073741823, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void refreshView() {
    }

    @Override
    public void updateData() {
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The pressed highlight is cleared at once on the tapped cell rather than waiting for the
        // delayed reset.
        view.setPressed(false);

        if (mListener != null) {
            final Object objItem = mAdapter.getItem(position);
            // Adapter items that are not IUserAbstract are ignored, and so are all taps when no
            // listener is set.
            if (objItem instanceof IUserAbstract) {
                final IUserAbstract item = (IUserAbstract) objItem;
                mListener.onCommonMemberDisplayGridViewItemClicked(item);
            }

        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = super.onTouchEvent(ev);

        int action = ev.getAction();
        // Removing any pending reset before posting a new one keeps at most one in the queue, so
        // after rapid taps the reset runs once, 100 ms after the last UP or CANCEL.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mHandler.removeMessages(MsgCode.MSG_CODE_RESET_CHILD_VIEW_STATE);
            mHandler.sendEmptyMessageDelayed(MsgCode.MSG_CODE_RESET_CHILD_VIEW_STATE, 100);
        }

        return result;
    }

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MsgCode.MSG_CODE_RESET_CHILD_VIEW_STATE) {
            // Clears the pressed state on each child currently laid out; returning true marks the
            // message as handled.
            for (int i = 0; i < getChildCount(); ++i) {
                final View child = getChildAt(i);
                child.setPressed(false);
            }
            return true;
        }

        return false;
    }

    public static interface ICommonMemberDisplayGridViewOperationListener {
        public void onCommonMemberDisplayGridViewItemClicked(final IUserAbstract item);
    }
}
