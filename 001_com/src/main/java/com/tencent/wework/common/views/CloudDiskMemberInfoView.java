/*
 * Shows a member summary: up to six avatars in a grid, an ellipsis image when there are more than
 * six members, and a member count. Callers must call updateData before updateView, because
 * updateData creates the adapter and the avatar list that updateView binds to the grid. updateView
 * always shows the multi-member frame and hides the single-member frame. The count comes either
 * from setCount or from the first list passed to updateData.
 */
package com.tencent.wework.common.views;

import com.tencent.wework.msg.views.GroupSettingGridView;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.qydisk.model.CloudDiskMemberAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示成员头像列表和成员数量
 */
public class CloudDiskMemberInfoView extends RelativeLayout
{
    private static final String TAG = "CloudDiskMemberInfoView";

    private View                mTopDivider                   = null;
    private RelativeLayout      mMutiConvFrame                = null;
    private RelativeLayout      mSingleConvFrame              = null;

    private GroupSettingGridView mGridView                    = null;
    private ImageView           mApostropheView               = null;

    private View                mBottomDivider                = null;
    private TextView            mMemberCount                  = null;

    private PhotoImageView      mSingleAvatar                 = null;
    private TextView            mSingleName                   = null;


    private CloudDiskMemberAdapter mMemberAdapter;
    private boolean                 isShowApostrophe              = false;
    private List<CloudDiskMemberAdapter.SelectMemberInfo> mAvatarList;
    private TextView               mTitleView;

    /**
     * Member count shown in the count text. Once it is non-zero, later updateData calls do not
     * overwrite it.
     */
    private int mCount;
    private Context mContext;

    public CloudDiskMemberInfoView(Context context)
    {
        this(context, null);
    }

    public CloudDiskMemberInfoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.cloud_disk_member_info_layout, this, true);
        bindView();
    }

    private void bindView()
    {
        mTopDivider = findViewById(R.id.item_divider_top);
        mMutiConvFrame = (RelativeLayout) findViewById(R.id.mulit_conv_info_frame);
        mSingleConvFrame = (RelativeLayout) findViewById(R.id.single_conv_info_frame);
        mBottomDivider = findViewById(R.id.item_divider_bottom);
        mMemberCount = (TextView) findViewById(R.id.member_info_count);
        mSingleAvatar = (PhotoImageView) findViewById(R.id.single_conv_avatar);
        mSingleName = (TextView) findViewById(R.id.single_conv_name);
        mGridView = (GroupSettingGridView) findViewById(R.id.grid_view);
        // Grid events are disabled, so the avatar grid is display-only inside this view.
        mGridView.disableAllEvent(true); // 屏蔽
        mApostropheView = (ImageView) findViewById(R.id.apostrophe_view);
        mTitleView = (TextView) findViewById(R.id.member_info_title);
    }

    public void setTitle(String title)
    {
        mTitleView.setText(title);
    }

    /**
     * A new adapter is built on every call, even when the list is null. In that case the early
     * return leaves mAvatarList unchanged, and the next updateView binds the previous avatars to
     * the new adapter.
     */
    public void updateData(List<? extends CloudDiskMemberAdapter.SelectMemberInfo> list)
    {
        mMemberAdapter = new CloudDiskMemberAdapter(mContext);

        if (list == null)
        {
            return;
        }

        final int avatarViewLimit = 6;
        // With 9 members, this flag is true, the loop below copies the first 6 entries and stops
        // at index 5, and the count shows 9 unless setCount set it earlier.
        isShowApostrophe = list.size() > avatarViewLimit ? true : false;
        List<CloudDiskMemberAdapter.SelectMemberInfo> entities = new ArrayList<CloudDiskMemberAdapter.SelectMemberInfo>(avatarViewLimit);

        if (!list.isEmpty())
        {
            for (int i = 0; i < list.size(); i++)
            {
                entities.add(list.get(i));
                if (i == 5)
                {
                    break;
                }
            }
        }

        mAvatarList = entities;

        // A count set earlier through setCount takes precedence over the list size. Only when the
        // count is still 0 is the list size used.
        if (mCount == 0)
        {
            mCount = list.size();
        }
    }

    public void updateView()
    {
        updateMultiConvView();
    }

    public void showTopDivider(boolean flag)
    {
        if (flag)
        {
            mTopDivider.setVisibility(View.VISIBLE);
        }
        else
        {
            mTopDivider.setVisibility(View.GONE);
        }
    }

    public void showBottomDivider(boolean flag){
        if (flag)
        {
            mBottomDivider.setVisibility(View.VISIBLE);
        }
        else
        {
            mBottomDivider.setVisibility(View.GONE);
        }
    }

    /**
     * 动态控制该view的底部分割线
     */
    public void clipDivider(boolean clip)
    {
        // The cast assumes the divider's layout params are margin-capable, which depends on its
        // parent in the inflated layout.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomDivider.getLayoutParams();
        if (clip)
        {
            params.leftMargin = WwUtil.getDimen(R.dimen.common_item_view_title_divider_clip_width);
        }
        else
        {
            params.leftMargin = WwUtil.getDimen(R.dimen.common_item_view_text_margin_left);
        }
        mBottomDivider.setLayoutParams(params);
    }

    /**
     * Updates the count text immediately. updateData will then keep this value because it is
     * non-zero.
     */
    public void setCount(int count)
    {
        mCount = count;
        mMemberCount.setText(String.valueOf(mCount));
    }

    private void updateMultiConvView()
    {
        mSingleConvFrame.setVisibility(View.GONE);
        mMutiConvFrame.setVisibility(View.VISIBLE);
        mGridView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the ellipsis keeps its space and the layout does not
        // shift when it is absent.
        mApostropheView.setVisibility(isShowApostrophe ? View.VISIBLE : View.INVISIBLE);
        mMemberCount.setText(String.valueOf(mCount));
        mGridView.setAdapter(mMemberAdapter);
        mMemberAdapter.updateData(mAvatarList);
    }

    private void hideAllView()
    {
        mMutiConvFrame.setVisibility(View.GONE);
        mSingleConvFrame.setVisibility(View.GONE);
        mBottomDivider.setVisibility(View.GONE);
    }

}
