/*
 * Shows one member row on a calendar permission screen: an avatar, a title and a description laid
 * out horizontally, centred vertically, with a bottom divider. render fills the texts and avatar
 * and remembers the member's vid. A long press anywhere on the row hands that vid to the
 * ActionListener, which is expected to be set through setActionListener before the user can
 * long-press.
 */
package com.tencent.wework.calendar.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.veltevio.wxwork.R;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.tencent.qmui.util.QMUIResHelper;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.wr.WRLinearLayout;

// 日程成员权限修改界面，成员列表每一行的view
public class CalendarPermissionMemberItemView extends WRLinearLayout {
    @BindView(R.id.head_ll)
    PhotoImageView mAvatarView;
    @BindView(R.id.content_title)       EmojiconTextView     mTitleTv;
    @BindView(R.id.content_desc)        EmojiconTextView     mDescTv;

    private ActionListener mActionListener;
    /**
     * Holds the member id from the last render, 0 until then; it is what a long press reports.
     */
    private long mVid;
    private int mPaddingHor;     // 水平方向的padding

    public CalendarPermissionMemberItemView(Context context) {
        this(context, null);
    }

    public CalendarPermissionMemberItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.common_s_list_item_bg_with_no_border);

        // Row padding is 8 dp at top and bottom, and the theme's horizontal content padding on
        // both sides.
        int paddingVer = WwUtil.dip2px(8);
        mPaddingHor = QMUIResHelper.getAttrDimen(context, R.attr.qmui_content_padding_horizontal);
        setPadding(mPaddingHor, paddingVer, mPaddingHor, paddingVer);
        setGravity(Gravity.CENTER_VERTICAL);

        // 设置底部分割线
        onlyShowBottomDivider(
                mPaddingHor,
                0,
                1,
                ContextCompat.getColor(context, R.color.config_color_separator));

        // The children are inflated after padding and gravity are set; ButterKnife.bind needs them
        // inflated to find the fields.
        LayoutInflater.from(context).inflate(R.layout.calendar_permission_member_item_view, this);
        ButterKnife.bind(this);

        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mActionListener.onItemLongClick(mVid);
                // Returning false leaves the long press unconsumed, so other handling of the event
                // can still run.
                return false;
            }
        });
    }

    public void render(String title, String avatarUrl, String desc, long vid) {
        mTitleTv.setText(title);

        mAvatarView.setContact(avatarUrl);

        mDescTv.setText(desc);
        mVid = vid;
    }

    public void setActionListener(ActionListener actionListener) {
        mActionListener = actionListener;
    }

    public interface ActionListener {
        void onItemLongClick(long vid);
    }
}
