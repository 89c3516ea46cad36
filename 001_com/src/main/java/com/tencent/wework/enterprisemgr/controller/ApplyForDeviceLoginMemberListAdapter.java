package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per device-login request: the requester's avatar and name, looked up by reqVid, and the
 * request's state. A waiting request (state 0) gets the blue pass button, which goes to the
 * ItemPassClickListener; a passed one (state 4) shows the passed label.
 */
public class ApplyForDeviceLoginMemberListAdapter extends SuperAdapter {

    public interface ItemPassClickListener {
        void onItemPassBtnClick(View view, Common.ReqStateInfo data);
    }

    private List<Common.ReqStateInfo> mDataList = new ArrayList<>();
    private ItemPassClickListener mItemPassClickListener = null;

    public ApplyForDeviceLoginMemberListAdapter(Context context) {
        super(context);
    }

    public void setItemPassClickListener(ItemPassClickListener listener) {
        mItemPassClickListener = listener;
    }

    /**
     * The rows are copied, so later changes to the caller's list show only after the next call.
     */
    public void updateDataList(List<Common.ReqStateInfo> dataList) {
        mDataList = new ArrayList<>();
        if (dataList != null) {
            mDataList.addAll(dataList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Common.ReqStateInfo getItem(int position) {
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    protected View newView(int position, ViewGroup parent, int type) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.sdk_apply_for_join_member_list_item_layout, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    @Override
    protected void bindView(View itemView, int position, int type) {
        if (!(itemView.getTag() instanceof ViewHolder)) {
            return;
        }
        final ViewHolder viewHolder = (ViewHolder) itemView.getTag();
        final Common.ReqStateInfo data = getItem(position);
        viewHolder.mNameTv.setText(null);
        viewHolder.mPhotoView.setImage(null);
        viewHolder.mPassTv.setOnClickListener(null);
        if (data == null) {
            return;
        }
        viewHolder.bindUser(data.reqVid);
        if (data.state == 0) {
            viewHolder.mPassTv.setText(WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.pass_words));
            viewHolder.mPassTv.setBackgroundResource(R.drawable.sdk_apply_item_blue_btn);
            viewHolder.mPassTv.setTextColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.top_bar_send_text_color));
            viewHolder.mPassTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemPassClickListener != null) {
                        mItemPassClickListener.onItemPassBtnClick(v, data);
                    }
                }
            });
        } else {
            viewHolder.mPassTv.setText(data.state == 4 ? WwUtil.getString(com.tencent.wework.enterprisemgr.R.string.passed_words) : null);
            viewHolder.mPassTv.setBackgroundResource(com.tencent.wework.enterprisemgr.R.drawable.transparent);
            viewHolder.mPassTv.setTextColor(WwUtil.getColor(com.tencent.wework.enterprisemgr.R.color.text_weak));
        }
    }

    class ViewHolder {
        PhotoImageView mPhotoView;
        TextView mNameTv;
        TextView mPassTv;
        /** vid the row shows; a late lookup for another vid is dropped */
        long mVid = 0;

        ViewHolder(View rootView) {
            mPhotoView = (PhotoImageView) rootView.findViewById(com.tencent.wework.enterprisemgr.R.id.PhotoView);
            mNameTv = (TextView) rootView.findViewById(R.id.member_name);
            mPassTv = (TextView) rootView.findViewById(R.id.pass_action);
        }

        void bindUser(final long vid) {
            mVid = vid;
            UserManager.getUserByIdWithScene(new long[] { vid }, 4, 0L, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errCode, User[] users) {
                    if (mVid != vid || users == null || users.length == 0 || users[0] == null) {
                        return;
                    }
                    mNameTv.setText(users[0].getDisplayName());
                    mPhotoView.setContact(users[0].getHeadUrl(), R.drawable.contact_avatar_default);
                }
            });
        }
    }
}
