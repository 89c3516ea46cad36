/*
 * Lays out a wrapping row of recipient chips after a title label, with a right-aligned icon that
 * either asks for a new recipient or removes the selected chip. addRecipientView, the icon click
 * handler and removeAllRecipients each update the contact list and the chip child views together.
 * When folded, the chips are hidden and one single-line text lists the names, trimmed to fit;
 * onLayout rebuilds that text whenever it does not skip the pass. Data changes go through a 50 ms
 * Handler message, so a burst of changes produces one refresh, and a chip click lets onLayout skip
 * one pass through bNeedReLayout.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Children start as title, folder text and action icon, in that order. Chips are inserted just
 * before the folder text, so the icon stays last and wraps after the final chip.
 */
public class AnnounceRecipientItemViewGroup extends ViewGroup {
    private final int mHSpace; // 单项水平间距
    private final int mVSpace; // 单项竖直间距
    /**
     * Contacts shown as chips, in the order they were added. contains() on this list is what
     * rejects duplicates, and the remove path takes a contact out through the chip's stored
     * recipient.
     */
    private final ArrayList<ContactItem> mRecipientList = new ArrayList<ContactItem>(100);
    private ImageView mActionIcon;
    private TextView mFolderTv; // 折叠的文字标题
    private boolean mIsUnfold = true; // 是否展开
    private TextView mTvTitleView; // 收件人的标题提示
    /**
     * At most one chip is selected at a time; whether it is set decides the action icon's image
     * and what a tap on that icon does.
     */
    private AnnounceRecipientItemView mSelectedItemView = null; // 当前选中项
    private OnRecipientItemClickListener mOItemClickListener; // 单项点击事件
    private IRecipientViewGroupEventLisener mRecipientEventListener;
    /**
     * Set by notifDataChange and addRecipientView, cleared by refreshUI, so a refresh message that
     * arrives with nothing pending does nothing.
     */
    private boolean bDataChanged = false;

    public AnnounceRecipientItemViewGroup(Context context) {
        super(context);
        // The spacing is read before init(), because measuring and layout depend on these final
        // fields.
        mVSpace = WwUtil.getDimen(R.dimen.announcement_recipient_item_space_vertical);
        mHSpace = WwUtil.getDimen(com.tencent.wework.setting.R.dimen.announcement_recipient_item_space_horizental);
        init();
    }

    public AnnounceRecipientItemViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mVSpace = WwUtil.getDimen(R.dimen.announcement_recipient_item_space_vertical);
        mHSpace = WwUtil.getDimen(com.tencent.wework.setting.R.dimen.announcement_recipient_item_space_horizental);
        init();
    }

    /**
     * 初始化入口
     */
    private void init() {
        // This call order gives child indices 0, 1 and 2 to title, folder text and icon, which the
        // insert position in addRecipientView depends on.
        initRecipientTitle();
        initFolderView();
        initActionIconView();
        mOItemClickListener = new OnRecipientItemClickListener();
    }

    /**
     * 初始化收件人提示文字
     */
    private void initRecipientTitle() {
        mTvTitleView = new TextView(getContext());
        mTvTitleView.setBackgroundResource(R.drawable.transparent);
        mTvTitleView.setTextColor(WwUtil.getColor(R.color.announcement_recipient_item_group_title_text_color));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        mTvTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                WwUtil.getDimen(R.dimen.announcement_recipient_item_text_size));

        mTvTitleView.setSingleLine();
        mTvTitleView.setGravity(Gravity.CENTER_VERTICAL);

        mTvTitleView.setText(WwUtil.getString(R.string.announce_recipients));

        addView(mTvTitleView, params);
    }

    /**
     * 折叠状态下显示的文字
     */
    private void initFolderView() {
        mFolderTv = new TextView(getContext());
        mFolderTv.setBackgroundResource(R.drawable.transparent);
        mFolderTv.setTextColor(getContext().getResources().getColor(com.tencent.wework.setting.R.color.black));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        mFolderTv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                WwUtil.getDimen(R.dimen.announcement_recipient_item_text_size));

        mFolderTv.setGravity(Gravity.CENTER_VERTICAL);
        mFolderTv.setSingleLine();
        addView(mFolderTv, params);
        // ACTION_DOWN unfolds the group; returning false leaves the touch unconsumed, so the text
        // view's own handling still runs.
        mFolderTv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                        if (v == mFolderTv) {
                            unFold();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 初始化操作按钮view
     */
    private void initActionIconView() {
        mActionIcon = new ImageView(getContext());
        // No chip is selected yet, so this sets the add image.
        updateActionIcon();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        mActionIcon.setLayoutParams(params);

        addView(mActionIcon);

        mActionIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a selection, the icon acts as remove: it drops the chip and its contact,
                // clears the selection, swaps back to the add image and schedules a refresh. It
                // then passes the removed contact to the listener. bNeedReLayout is forced true so
                // the next layout pass is not skipped.
                if (mSelectedItemView != null) {
                    bNeedReLayout = true;
                    removeView(mSelectedItemView);
                    ContactItem recipient = mSelectedItemView.getRecipient();
                    mRecipientList.remove(recipient);
                    mSelectedItemView = null;
                    updateActionIcon();
                    notifDataChange();

                    if (mRecipientEventListener != null)
                        mRecipientEventListener.onRecipientItemRemoved(AnnounceRecipientItemViewGroup.this, recipient);

                } else {
                    // Without a selection, adding is left wholly to the listener; nothing changes
                    // here.
                    if (mRecipientEventListener != null)
                        mRecipientEventListener.onRecipientAddClicked(AnnounceRecipientItemViewGroup.this);
                }
            }
        });
    }

    /**
     * Call after every change to mSelectedItemView to keep the image in step: remove while a chip
     * is selected, add otherwise.
     */
    private void updateActionIcon() {
        if (mSelectedItemView != null)
            mActionIcon.setImageResource(R.drawable.recipient_remove);
        else
            mActionIcon.setImageResource(R.drawable.recipient_add);
    }

    /**
     * Bounds from the last layout pass, compared in onLayout to detect unchanged bounds.
     */
    private int bLastLayoutRight = 0; // 上一次布局的总容器的右边界
    private int bLastLayoutBottom = 0;

    /**
     * Cleared only by a chip click; it lets onLayout skip exactly one pass whose bounds are
     * unchanged.
     */
    private boolean bNeedReLayout = true;

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        // The pass right after a chip click with the same right and bottom is skipped, and the
        // flag is reset so later passes run in full.
        if (bLastLayoutRight == r && bLastLayoutBottom == b && !bNeedReLayout) {
            bNeedReLayout = true;
            return;
        }

        bLastLayoutRight = r;
        bLastLayoutBottom = b;

        bNeedReLayout = true;

        // Updates the folder text's visibility and content before placing children, because GONE
        // children are skipped below.
        setFolderText();

        int count = getChildCount();
        int lineCnt = 0;

        int left = getPaddingLeft();
        int top = getPaddingTop();

        final int parentWidth = r - l;

        int width = 0;
        int height = 0;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);

            if (child.getVisibility() == View.GONE)
                continue;

            width = child.getMeasuredWidth();
            height = child.getMeasuredHeight();

            // A new line starts for the first visible child or when a child would pass the right
            // edge. Each line adds mVSpace, and from line two onward the current child's height
            // too. Example: top padding 0, mVSpace 8, height 40 gives line tops of 8, then 56.
            if (left + width > parentWidth || lineCnt == 0) { // 换行
                ++lineCnt;
                // 重新设置初始left
                left = getPaddingLeft();
                top += mVSpace;

                if (lineCnt > 1) { // 换行位置
                    top += height;
                }
            }

            // Chips go at the running left; the icon is placed at parentWidth minus its width on
            // the current line.
            if (child != mActionIcon) {
                child.layout(left, top, (left + width), (top + height));
            } else {
                // 操作按钮靠右对齐
                final int x = parentWidth - width;
                child.layout(x, top, (x + width), (top + height));
                WwLog.d("announceGrp", "count", getChildCount(), "lineCnt", lineCnt);
            }
            // The running left advances by the child width plus mHSpace for every child, the icon
            // included.
            left += (width + mHSpace);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    /**
     * 计算容器高度
     */
    private int measureHeight(int heightMeasureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        int specSize = MeasureSpec.getSize(heightMeasureSpec);

        // An exact height is taken as is; otherwise the wrapped height is computed with the same
        // line-break rule onLayout uses.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            int width = 0;
            int height = 0;

            int left = getPaddingLeft();
            int lineCnt = 0;
            int count = getChildCount();
            result = getPaddingTop() + getPaddingBottom();

            // Wrapping is judged against getWidth(), the width from the last layout, not against
            // the width spec. At width 0, every visible child opens its own line.
            final int parentWidth = getWidth();

            for (int i = 0; i < count; ++i) {
                final View child = getChildAt(i);

                // 过滤掉隐藏的view,也可以在layout中实现
                if (child.getVisibility() == View.GONE)
                    continue;

                width = child.getMeasuredWidth();
                height = child.getMeasuredHeight();

                // Each new line adds mVSpace plus the height of the child that opens it, and one
                // more mVSpace is added after the loop. Example: two 40 px lines, mVSpace 8, no
                // padding: 8+40+8+40+8 = 104.
                if (left + width > parentWidth || lineCnt == 0) { // 换行
                    ++lineCnt;
                    // 重新设置初始left
                    left = getPaddingLeft();
                    result += mVSpace;

                    result += height;
                }

                left += width + mHSpace;
            } // for i

            result += mVSpace;
        } // if exactly

        return result;
    }

    /**
     * 计算容器宽度
     */
    private int measureWidth(int widthMeasureSpec) {
        int result = 0;

        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);

        // Both branches return specSize, so the width is whatever size the parent's spec carries.
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else {
            result = specSize;
        }

        return result;
    }

    /**
     * 设置当前展开/折叠文本框的值
     */
    private void setFolderText() {
        // Unfolded only hides the text. When folded, the text is rebuilt on each layout, so it
        // follows the current width.
        if (mIsUnfold) {
            mFolderTv.setVisibility(View.GONE);
        } else {
            mFolderTv.setText(getFolderText());
            mFolderTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 获取展开/折叠文本框的值
     */
    private String getFolderText() {
        boolean bShortened = false;
        int count = mRecipientList.size();
        StringBuilder sb = new StringBuilder();
        Paint paint = mFolderTv.getPaint();
        // Room left for names is the view width minus the title's measured width, the tail hint's
        // width, both paddings and one mHSpace.
        float shortenedWidth = paint.measureText(WwUtil.getString(R.string.announce_recipients_hint_tail));
        float boundsWidth = (getWidth() - mTvTitleView.getMeasuredWidth()) - shortenedWidth - getPaddingLeft()
                - getPaddingRight() - mHSpace;

        float mainTextWidth = 0;

        // Names are joined with ", " and the whole string is measured after each append. On the
        // first overflow, the last character is removed repeatedly until the text fits or is
        // empty, and the loop stops. Example: if "A, B, C" is too wide but "A, B, " fits, the
        // result is "A, B, " plus the tail.
        for (int i = 0; i < mRecipientList.size(); ++i) {
            final String subText = mRecipientList.get(i).getContactListMainText().toString();
            if (i > 0)
                sb.append(", ");

            sb.append(subText);

            // 测量文本
            mainTextWidth = paint.measureText(sb.toString());
            if (mainTextWidth > boundsWidth) { // 测量到溢出
                while (mainTextWidth > boundsWidth && sb.length() > 0) {
                    sb.delete(sb.length() - 1, sb.length());
                    mainTextWidth = paint.measureText(sb.toString());
                }
                bShortened = true;
                break;
            }
        }

        // With a single recipient, the name stays trimmed but gets no tail.
        if (count == 1)
            bShortened = false;

        if (bShortened)
            sb.append(WwUtil.getString(R.string.announce_recipients_hint_tail));

        return sb.toString();
    }

    /**
     * 点击事件处理
     */
    class OnRecipientItemClickListener implements OnClickListener {
        private OnRecipientItemClickListener() {
        }

        @Override
        public void onClick(View v) {
            // Tapping the selected chip deselects it. Tapping another chip deselects the previous
            // one first, so at most one is selected. Views that are not chips are ignored.
            if (v instanceof AnnounceRecipientItemView) {
                AnnounceRecipientItemView view = (AnnounceRecipientItemView) v;
                boolean bCurrentSelect = view.IsSelectItem();
                view.setItemSelected(!bCurrentSelect);
                if (bCurrentSelect) {
                    mSelectedItemView = null;
                    updateActionIcon();
                } else {
                    if (mSelectedItemView != null)
                        mSelectedItemView.setItemSelected(false);

                    mSelectedItemView = view;
                    updateActionIcon();
                }

                // Lets onLayout skip the next pass if the bounds are unchanged.
                bNeedReLayout = false;
            }
        }
    }

    public void setOnRecipientChangeListener(IRecipientViewGroupEventLisener listener) {
        mRecipientEventListener = listener;
    }

    /**
     * Returns null when the contact's main text is null or empty, and callers treat null as a
     * rejection. The chip's padding, max width and text size come from dimens.
     */
    private AnnounceRecipientItemView getRecipientItemView(ContactItem item) {
        AnnounceRecipientItemView itemView = new AnnounceRecipientItemView(getContext());

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // 获取内边距
        final int vSpace = WwUtil.getDimen(R.dimen.announcement_recipient_item_padding_top);
        final int hSpace = WwUtil.getDimen(R.dimen.announcement_recipient_item_padding_left);

        itemView.setPadding(hSpace, vSpace, hSpace, vSpace);
        itemView.setLayoutParams(params);
        itemView.setMaxWidth(WwUtil.getDimen(R.dimen.announcement_recipient_item_max_width));

        itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                WwUtil.getDimen(R.dimen.announcement_recipient_item_text_size));

        final String recipientName = item.getContactListMainText().toString();
        if (StringUtil.isNullOrEmpty(recipientName)) {
            WwLog.d(TAG, "addRecipientView invalid name");
            return null;
        }
        itemView.setText(recipientName);
        itemView.setRecipient(item);

        return itemView;
    }

    /**
     * @param item 需要添加的收件人
     */
    public void addRecipientView(ContactItem item, boolean bAutoNotifDataChanged) {
        // The chip is built before the duplicate check, so a duplicate contact creates a view that
        // is then discarded.
        AnnounceRecipientItemView itemView = getRecipientItemView(item);

        if (itemView == null || mRecipientList.contains(item))
            return;

        // Inserting at the folder text's index keeps chips before the folder text and the icon, in
        // the order they were added. Index 0 is the fallback.
        int index = indexOfChild(mFolderTv);
        WwLog.d(TAG, "index of folderView", index);
        if (index <= -1)
            index = 0;

        addView(itemView, index);
        mRecipientList.add(item);

        itemView.setOnClickListener(mOItemClickListener);
        // The same 50 ms debounce as notifDataChange, done inline.
        if (bAutoNotifDataChanged) {
            bDataChanged = true;
            mHandler.removeMessages(WHAT_REFRESH_UI);
            mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_UI, 50);
        }

    }

    /**
     * When folded, setting mIsUnfold to true makes fold() run again instead of returning early.
     * That hides newly added chips, which start out visible, and requests a layout that rebuilds
     * the folder text.
     */
    private void refreshUI() {
        if (!bDataChanged)
            return;

        bDataChanged = false;
        if (!isUnfold()) {
            mIsUnfold = true;
            fold();
        }
    }

    /**
     * 设置标题文字
     */
    public void setTitleText(String text) {
        mTvTitleView.setText(text);
    }

    public void addRecipientViews(List<ContactItem> list) {
        if (list == null)
            return;

        // Passing false suppresses scheduling for each item; one notify follows the loop.
        for (ContactItem item : list)
            addRecipientView(item, false);

        notifDataChange();
    }

    private static final int WHAT_REFRESH_UI = 2;
    private static final String TAG = "RecipientViewGroup";
    /**
     * A no-arg Handler is bound to the looper of the thread that constructs the view, and
     * refreshUI runs on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            switch (what) {
                case WHAT_REFRESH_UI:
                    refreshUI();
                    break;
            }
        }
    };

    private void notifDataChange() {
        bDataChanged = true;
        // Removing the pending message before posting restarts the 50 ms wait, so only the last
        // change of a burst triggers refreshUI.
        mHandler.removeMessages(WHAT_REFRESH_UI);
        mHandler.sendEmptyMessageDelayed(WHAT_REFRESH_UI, 50);
    }

    public void removeAllRecipients() {
        // The selection is cleared first so the icon shows add; the selected chip itself is
        // removed in the loop below.
        mSelectedItemView = null;
        updateActionIcon();
        int count = getChildCount();
        // 倒序遍历, 避免删除时跳过相邻的子view
        for (int i = count - 1; i >= 0; --i) {
            View child = getChildAt(i);
            if (child instanceof AnnounceRecipientItemView)
                removeView(child);
        }

        mRecipientList.clear();

        notifDataChange();
    }

    /**
     * 展开
     */
    public void unFold() {
        // A no-op when already unfolded. Otherwise it makes every child visible except the folder
        // text, including chips hidden by fold().
        if (mIsUnfold)
            return;

        setBackgroundResource(R.drawable.transparent);
        mIsUnfold = true;

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child == mFolderTv) {
                child.setVisibility(View.GONE);
            } else {
                child.setVisibility(View.VISIBLE);
            }
        }

        requestLayout();
    }

    public boolean isUnfold() {
        return mIsUnfold;
    }

    /**
     * 折叠
     */
    public void fold() {
        // Hides everything except the title and the folder text. The folder text becomes visible
        // through setFolderText in the next onLayout, and the scroll is reset to the origin.
        if (!mIsUnfold)
            return;

        setBackgroundResource(R.drawable.transparent);
        mIsUnfold = false;

        int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child != mTvTitleView && child != mFolderTv) {
                child.setVisibility(View.GONE);
            }
        }

        scrollTo(0, 0);
        requestLayout();
    }

    /**
     * Deselects without removing anything and without any data-change notification.
     */
    public void resetCurrentSelectRecipient() {
        if (mSelectedItemView != null) {
            mSelectedItemView.setItemSelected(false);
            mSelectedItemView = null;
            updateActionIcon();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * Callbacks for the action icon. onRecipientItemRemoved runs after the contact has left both
     * the list and the views.
     */
    public interface IRecipientViewGroupEventLisener {
        public void onRecipientAddClicked(AnnounceRecipientItemViewGroup itemsContainer);

        public void onRecipientItemRemoved(AnnounceRecipientItemViewGroup itemsContainer, ContactItem item);
    }
}
