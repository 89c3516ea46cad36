package com.tencent.wework.enterprisemgr.controller;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.enterprisemgr.R;
import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class LoginEnterpriseListAdapter extends SuperAdapter {
    private static final int MAX_LENGTH_FOR_ENTERPRISE_NAME_SHOW = 26;
    private static final int MAX_LENGTH_FOR_ENTERPRISE_ADMIN_NAME_SHOW = 10;

    private String TAG = "LoginEnterpriseListAdapter";
    /**
     * Every list operation below assumes this field is non-null; getCount would throw on a null
     * list.
     */
    protected List<EnterpriseEntity> mDataList = new ArrayList<EnterpriseEntity>(1);

    private boolean mIsGroupList = false;
    private long mSelectedEnterpriseId = 0;
    private int mPageType = 0;
    private long mGid = 0;
    private int mDataTypeCount = 0;

    private Drawable mNextBtn = null;
    private Drawable mSelectedBtn = null;


    public LoginEnterpriseListAdapter(Context context) {
        super(context);

        mNextBtn = context.getResources().getDrawable(R.drawable.setting_next_normal);
        mSelectedBtn = context.getResources().getDrawable(R.drawable.common_simple_checked);
    }

    public void setIsGroupList(boolean val) {
        mIsGroupList = val;
    }

    public void setSelectedEnterpriseId(long enterpriseId) {
        mSelectedEnterpriseId = enterpriseId;
    }

    public void setPageType(int pageType) {
        this.mPageType = pageType;
    }

    public void setGid(long gid) {
        mGid = gid;
    }

    public void setDataTypeCount(int dataTypeCount) {
        this.mDataTypeCount = dataTypeCount;
    }

    /**
     * Copies the entries into a new list, so later changes to the caller's list do not reach the
     * adapter.
     */
    public void updateData(ArrayList<EnterpriseEntity> entities, int type) {
        mDataList = new ArrayList<EnterpriseEntity>();
        mDataList.addAll(entities);
        notifyDataSetChanged();
    }

    /**
     * Clears and refills the same list instance. A null argument leaves the adapter empty instead
     * of failing.
     */
    public void updateDataList(List<EnterpriseEntity> list) {
        if(mDataList == null) {
            mDataList = new ArrayList<EnterpriseEntity>();
        }
        mDataList.clear();
        if (list != null) {
            mDataList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public EnterpriseEntity getItem(int position) {
        // Out-of-range positions, including -1, return null instead of throwing.
        // updateSubTitleState relies on this for the first row.
        if ((mDataList.size() <= position) || (position < 0)) {
            return null;
        }
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {
        // Each row gets a ViewHolder tag. bindView skips any view whose tag is not one.
        View view = LayoutInflater.from(mContext).inflate(com.veltevio.wxwork.R.layout.sdk_login_enterprise_item_layout, null);
        view.setTag(new ViewHolder(view));
        return view;
    }

    /**
     * Prefers the short name, then the full name. A null entity or two empty names give an empty
     * string.
     */
    private String getCorpName(EnterpriseEntity enterpriseEntity) {
        if (enterpriseEntity == null) {
            return "";
        }
        if (!StringUtil.isNullOrEmpty(enterpriseEntity.getCorpShortName())) {
            return enterpriseEntity.getCorpShortName();
        }
        if (!StringUtil.isNullOrEmpty(enterpriseEntity.getCorpFullName())) {
            return enterpriseEntity.getCorpFullName();
        }
        return "";
    }

    @Override
    public void bindView(View convertView, int position, int type) {
        if (!(convertView.getTag() instanceof ViewHolder)) {
            WwLog.w(TAG, "bindView", "invalid view Tag");
            return;
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // Rows are recycled, so background, title and divider are cleared before each bind.
        viewHolder.reset();
        EnterpriseEntity enterpriseEntity = getItem(position);
        if (enterpriseEntity == null) {
            return;
        }

        viewHolder.mEnterpriseItemView.showTopDivider(false);
        viewHolder.mEnterpriseItemView.setContentInfo(updateEnterpriseName(getCorpName(enterpriseEntity),
                MAX_LENGTH_FOR_ENTERPRISE_NAME_SHOW));
        // Stat 2 shows the verified icon. Stat 1 leaves the icon's visibility as it already was;
        // any other value hides it.
        if (enterpriseEntity.getEnterpriseStat() == 2) {
            viewHolder.mEnterpriseItemView.setContentStatBackgroundResource(R.drawable.enterprise_verifyed_icon);
            viewHolder.mEnterpriseItemView.setContentStatVisible(true);
        } else if (enterpriseEntity.getEnterpriseStat() != 1) {
            viewHolder.mEnterpriseItemView.setContentStatVisible(false);
        }

        // 更新企业父标题
        if (mDataTypeCount > 1) {
            updateSubTitleState(position, viewHolder, mPageType, enterpriseEntity);
        }
        // 更新企业按钮状态
        if (LoginEnterpriseListActivity.PageType.PAGETYPE_LOGIN_CHECK_INDENTITY == mPageType) {
            viewHolder.mEnterpriseItemView.showDetailIcon(true);
        } else if (mPageType == LoginEnterpriseListActivity.PageType.PAGETYPE_WAITING_VERIFY_ENTERPRISE_LIST) {
            if (EnterpriseEntity.isRejectedEntity(enterpriseEntity)) {
                viewHolder.mEnterpriseItemView.setButtonTwoTextColor(mContext.getResources()
                        .getColor(R.color.reject_red));
                viewHolder.mEnterpriseItemView.setButtonTwo(WwUtil.getString(R.string.enterprise_item_state_waiting_reject));
                viewHolder.mEnterpriseItemView.setButtonOne(mNextBtn);
            } else if (EnterpriseEntity.isWaitingVerifyEntity(enterpriseEntity)) {
                viewHolder.mEnterpriseItemView.setButtonTwoTextColor(mContext.getResources()
                        .getColor(R.color.common_gray_text_color));
                viewHolder.mEnterpriseItemView.setButtonTwo(WwUtil.getString(R.string.enterprise_item_state_waiting_verify));
                viewHolder.mEnterpriseItemView.setButtonOne(mNextBtn);
            } else if (EnterpriseEntity.isWaitingConfirmEntity(enterpriseEntity)) {
                viewHolder.mEnterpriseItemView.setButtonTwoTextColor(mContext.getResources()
                        .getColor(R.color.common_gray_text_color));
                viewHolder.mEnterpriseItemView.setButtonTwo(WwUtil.getString(R.string.enterprise_item_state_waiting_confirm));
                viewHolder.mEnterpriseItemView.setButtonOne(mNextBtn);
            } else if (EnterpriseEntity.isQYHWaitingConfirmEntity(enterpriseEntity)) {
                viewHolder.mEnterpriseItemView.setButtonTwoTextColor(mContext.getResources()
                        .getColor(R.color.common_gray_text_color));
                viewHolder.mEnterpriseItemView.setButtonTwo(WwUtil.getString(R.string.enterprise_item_state_waiting_confirm));
                viewHolder.mEnterpriseItemView.setButtonOne(mNextBtn);
            } else {
                viewHolder.mEnterpriseItemView.setButtonTwo("");
                viewHolder.mEnterpriseItemView.setButtonOne(mNextBtn);
            }
        } else {
            // In group lists the unread count is always zero, whatever the entity holds.
            if (!mIsGroupList && enterpriseEntity.getUnReadMsgNum() > 0) {
                viewHolder.mEnterpriseItemView.setGrayCountText(enterpriseEntity.getUnReadMsgNum());
                viewHolder.mEnterpriseItemView.setButtonOne(mNextBtn);

            } else {
                viewHolder.mEnterpriseItemView.setGrayCountText(0);
                viewHolder.mEnterpriseItemView.setButtonOne(mNextBtn);
            }
            // isProfileExist is checked first, so the current profile is read only when one
            // exists. A matching vid swaps the arrow for the check mark.
            if (AccountHelper.isProfileExist() && (!mIsGroupList) && (enterpriseEntity.getEnterpriseVid() ==
                    Application.getInstance().GetProfileManager().GetCurrentProfile().vid())) {
                viewHolder.mEnterpriseItemView.setButtonOne(mSelectedBtn);
            }

            if (!StringUtil.isNullOrEmpty(enterpriseEntity.getInvitorName()) && enterpriseEntity.isVirtualInviteCorp()) {
                    viewHolder.mEnterpriseItemView.setContentSubInfoTextColor(mContext.getResources()
                            .getColor(R.color.common_blue_link_color));
                viewHolder.mEnterpriseItemView.setContentSubInfo(WwUtil.getString(R.string.loging_virtual_corp_invitor,
                        enterpriseEntity.getInvitorName()));
            } else {
                // Cleared explicitly because a recycled row may still show a previous invitor
                // line.
                viewHolder.mEnterpriseItemView.setContentSubInfo("");
            }
        }
    }

    private void bindNewSelfHelpItemView(ViewHolder viewHolder, EnterpriseEntity enterpriseEntity, int position) {
        if (mGid <= 0) {
            return;
        }
        if (mPageType == LoginEnterpriseListActivity.PageType.PAGETYPE_WAITING_VERIFY_ENTERPRISE_LIST
                && enterpriseEntity.isSelfHelpCorpNew()
                && (enterpriseEntity.getEnterpriseStatus() == 9
                || enterpriseEntity.getEnterpriseStatus() == 100)) {
            viewHolder.mEnterpriseItemView.setBackgroundResource(com.veltevio.wxwork.R.drawable.common_item_background_unread_color);
        }
    }

    /**
     * The waiting title appears only on the first of a run of local-not-active entries. At
     * position 0 the previous item is null, so a qualifying first row always gets the title. All
     * other rows keep the hidden state set by reset().
     */
    private void updateSubTitleState(int position, ViewHolder viewHolder, int pageType, EnterpriseEntity enterpriseEntity) {
        if (pageType == LoginEnterpriseListActivity.PageType.PAGETYPE_LOGIN_CHECK_INDENTITY) {
            EnterpriseEntity preEnterpriseEntity = getItem(position - 1);
            if ((EnterpriseEntity.isLocalNotActiveEntity(enterpriseEntity)) &&
                    (!(preEnterpriseEntity != null && EnterpriseEntity.isLocalNotActiveEntity(preEnterpriseEntity)))) {
                viewHolder.mTitleDividerLine.setVisibility(View.GONE);
                viewHolder.mListItemTitle.setVisibility(View.VISIBLE);
                viewHolder.mListItemTitle.setText(R.string.enterprise_list_item_subtitle_waiting);
                viewHolder.mListItemTitle.setBackgroundResource(R.drawable.common_gray_bg_color);
            }
        }
    }

    /**
     * On an encoding error, the name is returned untruncated. Example: with the limit of 26 used
     * for corp names, a longer name is cut and given the ellipsis mark.
     */
    private String updateEnterpriseName(String str, int showLenght) {
        String name = str;
        try {
            name = StringUtil.getEllopticalName(str, showLenght, R.string.common_ellipsis_mark);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return name;
    }


    public class ViewHolder {
        public TextView mListItemTitle = null;
        public View mTitleDividerLine = null;
        public CommonItemView mEnterpriseItemView = null;

        public ViewHolder(View v) {
            mListItemTitle = (TextView) v.findViewById(com.veltevio.wxwork.R.id.list_item_title);
            mTitleDividerLine = v.findViewById(com.veltevio.wxwork.R.id.divider_line_top);
            mEnterpriseItemView = (CommonItemView) v.findViewById(com.veltevio.wxwork.R.id.enterprise_info_item);
            // Dividers are not clipped for this row layout.
            mEnterpriseItemView.clipDivider(false);
            mEnterpriseItemView.clipTopDivider(false);
        }

        private void reset() {
            mEnterpriseItemView.setBackgroundResource(R.drawable.transparent);
            mListItemTitle.setVisibility(View.GONE);
            mTitleDividerLine.setVisibility(View.GONE);
        }
    }
}
