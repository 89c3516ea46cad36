/*
 * Shows one row of a calendar member list: an optional section header, an avatar, a title and
 * description, a check mark and a more icon. A list owner calls renderWithInfo for a row. That
 * call stores the position, picks the header from needHeader, isMe and position, and sets the
 * check and more-icon state. The row then reports body taps and long presses, each with that
 * stored position, to the ActionListener given through setActionListener. Taps on the more icon go
 * to the same listener without a position. Check state lives in mIsChecked and is mirrored to the
 * checkbox's selected state.
 */
package com.tencent.wework.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.qmui.util.QMUIResHelper;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.wr.WRLinearLayout;

// 日程成员列表每一行的view
public class CalendarMemberItemView extends WRLinearLayout {
    /**
     * These fields are filled by ButterKnife.bind in the constructor and stay null until the
     * layout has been inflated and bound.
     */
    @BindView(R.id.item_header)                       ConfigurableTextView mHeaderView;
    @BindView(R.id.item_more)                         ImageView            mMoreIv;
    @BindView(R.id.select_cb)                         ImageView            mCheckBox;
    @BindView(R.id.item_body)                         LinearLayout         mItemBody;
    @BindView(com.tencent.R.id.content)               LinearLayout         mContentBox;
    @BindView(R.id.content_title)                     EmojiconTextView     mTitleTv;
    @BindView(R.id.content_desc)                      EmojiconTextView     mDescTv;
    @BindView(R.id.head_ll)
    PhotoImageView mAvatarView;

    private ActionListener mActionListener;
    /**
     * This is where the check state is kept; the checkbox image only mirrors it through
     * setSelected.
     */
    private boolean mIsChecked = false;
    private int mPaddingHor;     // 水平方向的padding
    /**
     * Holds the position from the last renderWithInfo call, which the item click and long-click
     * callbacks pass back.
     */
    private int mPosition;

    public CalendarMemberItemView(Context context) {
        this(context, null);
    }

    public CalendarMemberItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);

        // 设置底部分割线
        mPaddingHor = QMUIResHelper.getAttrDimen(context, R.attr.qmui_content_padding_horizontal);
        onlyShowBottomDivider(
                mPaddingHor,
                0,
                1,
                ContextCompat.getColor(context, R.color.config_color_separator));

        // The layout must be inflated before ButterKnife.bind, which finds the fields by id among
        // the inflated children; the listeners below then depend on those bound fields.
        LayoutInflater.from(context).inflate(R.layout.calendar_join_member_item_view, this);
        ButterKnife.bind(this);

        // Only taps on the body reach the listener, not taps on the whole row; with no listener
        // set they are ignored.
        mItemBody.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActionListener != null) {
                    mActionListener.onItemClick(CalendarMemberItemView.this, mPosition);
                }
            }
        });
        mItemBody.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if(mActionListener != null) {
                    mActionListener.onItemLongClick(CalendarMemberItemView.this, mPosition);
                }
                // Returning true consumes the long press, so onItemClick is not delivered on
                // release after onItemLongClick.
                return true;
            }
        });

        mMoreIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActionListener != null) {
                    mActionListener.onMoreClick();
                }
            }
        });
    }

    public void renderWithInfo(int position, boolean needHeader, boolean isMe,
                               boolean isChecked, String title, String avatarUrl, String desc) {
        mPosition = position;
        // With needHeader set, the header shows on the isMe row with the follow-me text, and on
        // position 1 with the my-follow text. For example, rows 0 (isMe), 1 and 2 get the
        // follow-me header, the my-follow header and no header. Without needHeader, only position
        // 0 gets the my-follow header. Every branch sets visibility explicitly, so re-rendering
        // the same view with other data leaves no stale header.
        if(needHeader) {
            if(isMe || position == 1) {
                mHeaderView.setVisibility(View.VISIBLE);
                String headerText = isMe ? WwUtil.getString(R.string.calendar_follow_me) :
                        WwUtil.getString(R.string.calendar_follow_my_follow);
                mHeaderView.setText(headerText);
            } else {
                mHeaderView.setVisibility(View.GONE);
            }
        } else {
            if(position == 0) {
                mHeaderView.setVisibility(View.VISIBLE);
                String headerText = WwUtil.getString(R.string.calendar_follow_my_follow);
                mHeaderView.setText(headerText);
            } else {
                mHeaderView.setVisibility(View.GONE);
            }
        }

        mAvatarView.setContact(avatarUrl);
        mTitleTv.setText(title);
        mDescTv.setText(desc);

        // isMe also decides whether the more icon is shown, so only the current user's row offers
        // the more action.
        setChecked(isChecked);
        showMore(isMe);
    }

    public void setActionListener(ActionListener l) {
        mActionListener = l;
    }

    /**
     * The content box gets a right padding of mPaddingHor only while the more icon is visible.
     * Both branches set the padding, so a later render resets it.
     */
    private void showMore(boolean show) {
        if(show) {
            mMoreIv.setVisibility(VISIBLE);
            mContentBox.setPadding(0, 0, mPaddingHor, 0);
        } else {
            mMoreIv.setVisibility(GONE);
            mContentBox.setPadding(0,0,0,0);
        }
    }

    public void setChecked(boolean isChecked) {
        mIsChecked = isChecked;
        mCheckBox.setSelected(isChecked);
    }

    /**
     * Flips the state and returns the new value; for example, an unchecked row becomes checked and
     * returns true.
     */
    public boolean toggleChecked() {
        setChecked(!mIsChecked);
        return mIsChecked;
    }

    public boolean isChecked() {

        return mIsChecked;
    }

    public interface ActionListener {
        void onItemClick(CalendarMemberItemView view, int pos);
        void onItemLongClick(CalendarMemberItemView view, int pos);
        void onMoreClick();
    }
}
