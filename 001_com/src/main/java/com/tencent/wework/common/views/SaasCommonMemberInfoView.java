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
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.WwUtil;

import java.util.ArrayList;
import java.util.List;

public class SaasCommonMemberInfoView extends RelativeLayout{

    private static final String TAG = "SaasCommonMemberInfoView";

    private List<SelectMemberInfo> mAvatarList;
    private InnerMemberAdapter mMemberAdapter;
    private int mCount;
    private Context mContext;
    
    private View mTopDivider = null;
    private RelativeLayout mMutiConvFrame = null;
    private RelativeLayout mSingleConvFrame = null;
    private GroupSettingGridView mGridView = null;
    private ImageView mApostropheView = null;
    private View mBottomDivider = null;
    private TextView mMemberCount = null;
    private PhotoImageView mSingleAvatar = null;
    private TextView mSingleName = null;
    private TextView mTitleView;
    private boolean isShowApostrophe = false;
    private View mItemHeaderView;
    private boolean isShowMemberCount = true;

    public SaasCommonMemberInfoView(Context context) {
        this(context, null);
    }

    public SaasCommonMemberInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.common_member_info_card_layout, this, true);
        bindView();
    }

    private void bindView() {
        mItemHeaderView = findViewById(R.id.item_header);
        mTopDivider = findViewById(R.id.item_divider_top);
        mMutiConvFrame = (RelativeLayout) findViewById(R.id.mulit_conv_info_frame);
        mMemberCount = (TextView) findViewById(R.id.member_info_count);
        mGridView = (GroupSettingGridView) findViewById(R.id.grid_view);
        mGridView.disableAllEvent(true);
        mApostropheView = (ImageView) findViewById(R.id.apostrophe_view);
        mSingleConvFrame = (RelativeLayout) findViewById(R.id.single_conv_info_frame);
        mSingleAvatar = (PhotoImageView) findViewById(R.id.single_conv_avatar);
        mSingleName = (TextView) findViewById(R.id.single_conv_name);
        mBottomDivider = findViewById(R.id.item_divider_bottom);
        mTitleView = (TextView) findViewById(R.id.member_info_title);
    }

    public void showItemHeader(boolean isShow) {
        mItemHeaderView.setVisibility(isShow ? VISIBLE : GONE);
    }

    public void setTitle(final String title) {
        mTitleView.setText(title);
    }
    
    public void updateData(final List<? extends SelectMemberInfo> memberList) {
        mMemberAdapter = new InnerMemberAdapter(mContext);
        if (memberList == null) {
            return;
        }
        isShowApostrophe = memberList.size() > 6;
        List<SelectMemberInfo> tempList = new ArrayList<SelectMemberInfo>(6);
        if (!memberList.isEmpty()) {
            for (int i = 0, len = memberList.size(); i < len; i++) {
                tempList.add(memberList.get(i));
                if (i == 5) {
                    break;
                }
            }
        }
        mAvatarList = tempList;
        mCount = memberList.size();
    }

    /** Shows the members: the first six with name and photo, and their count. */
    public void setMemberList(final List<? extends SelectMemberInfo> memberList) {
        updateData(memberList);
        updateView();
    }

    public void updateView() {
        updateMultiConvView();
    }

    public void showTopDivider(boolean isShow) {
        if (isShow) {
            mTopDivider.setVisibility(VISIBLE);
        } else {
            mTopDivider.setVisibility(GONE);
        }
    }

    public void showBottomDivider(boolean isShow) {
        if (isShow) {
            mBottomDivider.setVisibility(VISIBLE);
        } else {
            mBottomDivider.setVisibility(GONE);
        }
    }

    public void clipDivider(final boolean isLeftClip) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mBottomDivider.getLayoutParams();
        if (isLeftClip) {
            params.leftMargin = WwUtil.getDimen(R.dimen.common_item_view_title_divider_clip_width);
        } else {
            params.leftMargin = WwUtil.getDimen(R.dimen.common_item_view_text_margin_left);
        }
        mBottomDivider.setLayoutParams(params);
    }

    private void updateMultiConvView() {
        mSingleConvFrame.setVisibility(GONE);
        mMutiConvFrame.setVisibility(VISIBLE);
        mGridView.setVisibility(VISIBLE);
        mApostropheView.setVisibility(isShowApostrophe ? VISIBLE : INVISIBLE);
        mMemberCount.setText(String.valueOf(mCount));
        mMemberCount.setVisibility(isShowMemberCount ? VISIBLE : GONE);
        mGridView.setAdapter(mMemberAdapter);
        mMemberAdapter.updateData(mAvatarList);
    }

    private void hideAllView() {
        mMutiConvFrame.setVisibility(GONE);
        mSingleConvFrame.setVisibility(GONE);
        mBottomDivider.setVisibility(GONE);
    }

    public interface SelectMemberInfo {

        String getDisplayName();

        String getPhotoUrl();

        int getDefaultPhotoRes();
    }

    static class InnerMemberAdapter extends SuperAdapter {
        
        private static final String TAG = "CloudDiskMemberAdapter";
        private List<SelectMemberInfo> mMemberList;
        private int mCount = 0;
        
        public InnerMemberAdapter(Context context) {
            super(context);
        }
        
        public void updateData(final List<SelectMemberInfo> memberList) {
            this.mMemberList = memberList;
            mCount = memberList == null ? 0 : memberList.size();
            notifyDataSetChanged();
        }
        
        @Override
        public int getCount() {
            return mCount;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View newView(int position, ViewGroup parent, int itemViewType) {
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.cloud_disk_member_grid_item_view, null);
            ViewHolder viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            return convertView;
        }

        @Override
        public void bindView(View convertView, int position, int itemViewType) {
            if (!(convertView.getTag() instanceof ViewHolder)) {
                Log.w(TAG, "bindView", "invalid view Tag");
                return;
            }
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            viewHolder.reset();
            SelectMemberInfo info = mMemberList.get(position);
            if (info == null) {
                return;
            }
            viewHolder.setMemberAvatar(info.getPhotoUrl(), info.getDefaultPhotoRes());
            viewHolder.setMemberName(info.getDisplayName());
        }

        public static class ViewHolder {
            public PhotoImageView mMemberAvatarView = null;
            public TextView mMemberNameTv = null;

            public ViewHolder(View convertView) {
                mMemberAvatarView = (PhotoImageView) convertView.findViewById(com.tencent.qmui.R.id.PhotoView);
                mMemberNameTv = (TextView) convertView.findViewById(com.tencent.qmui.R.id.name);
            }

            public void reset() {
                mMemberNameTv.setText("");
            }

            public void setMemberName(final String memberName) {
                if (mMemberNameTv == null) {
                    return;
                }
                mMemberNameTv.setText(memberName);
            }
            
            public void setMemberAvatar(final String photoUrl, final int photoDefRes) {
                if (mMemberAvatarView == null) {
                    return;
                }
                mMemberAvatarView.setContact(photoUrl, photoDefRes);
            }
        }
    }

    public boolean isShowMemberCount() {
        return isShowMemberCount;
    }

    public void setShowMemberCount(boolean showMemberCount) {
        isShowMemberCount = showMemberCount;
    }
}
