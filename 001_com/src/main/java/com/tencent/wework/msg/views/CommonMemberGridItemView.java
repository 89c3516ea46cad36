/*
 * A single cell of a member grid that shows a member's avatar and name, an add button, or a delete
 * button. setAddMemberItem and setDelMemberItem switch the cell to one of the button modes and
 * record that mode in mType. setMemberAvatar and setMemberName fill a member cell. A small delete
 * icon can be shown over a member in edit mode; its tag and click listener are set apart from the
 * listener for the whole cell, and both listeners fall back to debug toasts when null.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WeworkStringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;

import java.io.UnsupportedEncodingException;

public class CommonMemberGridItemView extends RelativeLayout{
    private static final String TAG = "CommonMemberGridItemView";
    private PhotoImageView mMemberAvatar;
    private TextView mMemberName;
    private ImageView mMemberDelete;
    private ImageView mAddDelView;
    private FrameLayout mFrame;
    /**
     * Current mode, one of the GridItemViewType constants; callers use getType to tell button
     * cells from member cells.
     */
    private int mType = GridItemViewType.TYPE_NORMAL;
    private long mMemberID;

    /**
     * setAddMemberItem and setDelMemberItem set only TYPE_ADD and TYPE_DEL; TYPE_NORMAL comes from
     * the initial value or from setType.
     */
    public static class GridItemViewType {
        public static final int TYPE_NORMAL = 0;
        public static final int TYPE_ADD = 1;
        public static final int TYPE_DEL = 2;
    }

    public CommonMemberGridItemView(Context context) {
        this(context, null);
    }

    public CommonMemberGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The children are inflated into this cell and looked up once, so every setter relies on
        // the layout's ids being present.
        LayoutInflater.from(getContext()).inflate(R.layout.common_member_grid_item_view, this, true);
        mMemberAvatar = (PhotoImageView) this.findViewById(R.id.common_member_avatar);
        mMemberName = (TextView) findViewById(R.id.common_member_name);
        mMemberDelete = (ImageView) findViewById(R.id.member_delete_image);
        mAddDelView = (ImageView) findViewById(R.id.member_add_or_del);
        mFrame = (FrameLayout)findViewById(R.id.item_frame);
    }

    /**
     * 设置对应的成员ID
     * @param vid 成员vid
     */
    public void setMemberID(long vid) {
        mMemberID = vid;
    }

    /**
     * 获取对应的成员ID
     * @return 成员vid
     */
    public long getMemberID() {
        return mMemberID;
    }

    /**
     * 设置View相关Tag
     * @param tag  vid
     */
    @Override
    public void setTag(Object tag) {
        // The tag is stored on the delete icon, not on this cell, which is why the default delete
        // listener can print it from v.getTag().
        mMemberDelete.setTag(tag);
    }

    /**
     * 获取当前View状态
     * @return 返回View状态类型
     */
    public int getType() {
        return mType;
    }

    /**
     * 设置View对应状态
     * @param type 状态类型
     */
    public void setType(int type)  {
        mType = type;
    }

    /**
     * 设置View为添加成员状态
     */
    public void setAddMemberItem() {
        mAddDelView.setImageDrawable(WwUtil.getDrawable(R.drawable.group_setting_member_add));
        mAddDelView.setVisibility(VISIBLE);
        mFrame.setVisibility(View.VISIBLE);
        // The name text is replaced with a single space, which clears any member name left from
        // earlier use.
        mMemberName.setText(" ");
        mType = GridItemViewType.TYPE_ADD;
        mMemberAvatar.setVisibility(View.GONE);
        mMemberDelete.setVisibility(View.GONE);
    }

    /**
     * 设置View为删除成员状态
     */
    public void setDelMemberItem() {
        mAddDelView.setImageDrawable(WwUtil.getDrawable(R.drawable.group_setting_member_del));
        mAddDelView.setVisibility(VISIBLE);
        mFrame.setVisibility(View.VISIBLE);
        mMemberName.setText(" ");
        mType = GridItemViewType.TYPE_DEL;
        mMemberAvatar.setVisibility(View.GONE);
        mMemberDelete.setVisibility(View.GONE);
    }

    /**
     * 根据vid 设置View头像
     * @param vid 成员vid
     */
    public void setMemberAvatar(String vid) {
        // Switching to avatar mode hides the add/delete icon and its frame but does not reset
        // mType, so a cell that was an add or delete button still reports that type until setType
        // is called.
        mAddDelView.setVisibility(GONE);
        mFrame.setVisibility(View.GONE);
        mMemberAvatar.setVisibility(View.VISIBLE);
        // With a null vid the avatar is still made visible, but it keeps the image it showed
        // before.
        if (vid == null) {
            return;
        }
        mMemberAvatar.setPadding(0, 0, 0, 0);
        mMemberAvatar.setContact(vid);
    }

    /**
     * 设置View对应成员名字
     * @param memberName 成员名字
     */
    public void setMemberName(String memberName) {
        // A null name leaves the previous text in place.
        if (memberName == null) {
            return;
        }
        try {
            // The name is passed to WeworkStringUtil.getEllopticalName with the argument 7; if
            // that throws, the unchanged name is displayed instead.
            memberName = WeworkStringUtil.getEllopticalName(memberName,7);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mMemberName.setText(memberName);
    }

    /**
     * 获取成员名字
     * @return 返回成员名字
     */
    public String getMemberName() {
        return (String) mMemberName.getText();
    }


    /**
     * 根据删除成员状态统一按钮显示方式
     * @param isEditState True为可删除状态，反之为非删除状态
     */
    public void showDeleteButton(Boolean isEditState) {
        // The parameter is a boxed Boolean, so a null value fails when it is unboxed here.
        if (isEditState) {
            mMemberDelete.setVisibility(VISIBLE);
        } else {
            mMemberDelete.setVisibility(GONE);
        }
    }

    /**
     * 设置删除按钮监听
     * @param deleteButtonListener 删除按钮点击监听，为空时使用默认监听
     */
    public void setDeleteButtonListener(View.OnClickListener deleteButtonListener) {
        if (deleteButtonListener == null) {
            // Debug fallback: a tap on the icon shows the tag that setTag placed there.
            deleteButtonListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v instanceof ImageView) {
                        ToastUtil.showDebugToast("delete" + v.getTag(), Toast.LENGTH_LONG);
                    }else{
                        ToastUtil.showDebugToast("rootView", Toast.LENGTH_LONG);
                    }
                }
            };
        }
        // Only the small delete icon gets this listener; taps elsewhere on the cell go to the
        // listener from setItemViewListener.
        mMemberDelete.setOnClickListener(deleteButtonListener);
    }

    /**
     * 设置View根据点击事件
     * @param clickListener 点击事件监听
     */
    public void setItemViewListener(View.OnClickListener clickListener) {

        if (clickListener == null) {
            clickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showDebugToast("rootView", Toast.LENGTH_LONG);
                }
            } ;
        }

        // The listener goes on the whole cell, so its onClick receives this cell, which the
        // default toast reports as the root view.
        setOnClickListener(clickListener);
    }


}
