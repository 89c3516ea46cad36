/*
 * Turns a list of EnterpriseEntity into rows, each built around a CommonItemView. newView inflates
 * a row and stores a ViewHolder in its tag. bindView resets that holder and then applies, in
 * order: the red-dot mark, the shortened name, the stat icon, an optional section subtitle, and
 * the right-side buttons or state text. These depend on page type and entity status. The setters
 * for page type, selected id, gid, data-type count and group flag only change fields, so they take
 * effect on the next bind. updateData and updateDataList replace the rows and notify the list.
 */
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

/**
 * 企业列表适配器
 * 
 */
public class EnterpriseListAdapter extends SuperAdapter {
    private String TAG = "EnterpriseListAdapter";

    /**
     * Starts with capacity 1. Both update methods replace or refill it before notifying.
     */
    protected List<EnterpriseEntity> mDataList = new ArrayList<EnterpriseEntity>(1);
    private boolean mIsGroupList = false;

    private static final int MAX_LENGTH_FOR_ENTERPRISE_ADMIN_NAME_SHOW = 10;
    /**
     * Character budget passed to StringUtil.getEllopticalName when the row title is shortened.
     */
    private static final int MAX_LENGTH_FOR_ENTERPRISE_NAME_SHOW = 26;

    /**
     * Compared with each entity's id only on the login check-identity page, to place the checked
     * icon.
     */
    private long mSelectedEnterpriseId = 0;
    private int mPageType = EnterpriseListActivity.PageType.PAGETYPE_ALL_ENTERPRISE_LIST;

    /**
     * Values at or below 0 turn off the red-dot marking in bindNewSelfHelpItemView.
     */
    private long mGid = 0;
    /**
     * Section subtitles are drawn only when this is greater than 1.
     */
    private int mDataTypeCount = 0;

    /**
     * Loaded once in the constructor and reused as the right-side icon on every row that needs it.
     */
    private Drawable mNextBtn = null;
    private Drawable mSelectedBtn = null;

    public EnterpriseListAdapter(Context context) {
        super(context);
        mNextBtn = context.getResources().getDrawable(R.drawable.setting_next_normal);
        mSelectedBtn = context.getResources().getDrawable(R.drawable.common_simple_checked);
    }

    public void setIsGroupList(boolean isGroupList) {
        mIsGroupList = isGroupList;
    }

    public void setSelectedEnterpriseId(long selectedEnterpriseId) {
        mSelectedEnterpriseId = selectedEnterpriseId;
    }

    public void setPageType(int pageType) {
        mPageType = pageType;
    }
    
    public void setGid(long Gid) {
        mGid = Gid;
    }

    public void setDataTypeCount(int dataTypeCount) {
        mDataTypeCount = dataTypeCount;
    }


    /**
     * Builds a new list holding the given entities, so later changes to the caller's list do not
     * reach the adapter.
     */
    public void updateData(ArrayList<EnterpriseEntity> dataList, int object) {
        mDataList = new ArrayList<EnterpriseEntity>();
        mDataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Refills the same list in place; a null argument leaves the adapter empty.
     */
    public void updateDataList(List<EnterpriseEntity> dataList) {
        if (mDataList == null) {
            mDataList = new ArrayList<EnterpriseEntity>();
        }

        mDataList.clear();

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
    public EnterpriseEntity getItem(int position) {
        // Out-of-range positions give null, which updateSubTitleState relies on when it asks for
        // position - 1 on the first row.
        if (mDataList.size() <= position || position < 0) {
            return null;
        } else {
            return mDataList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View newView(int position, ViewGroup parent, int type) {
        View view = LayoutInflater.from(mContext).inflate(
                com.veltevio.wxwork.R.layout.sdk_enterprise_item_layout, null);
        // The holder lives in the view's tag so bindView can find the child views again on
        // recycled rows.
        view.setTag(new ViewHolder(view));
        return view;
    }

    public class ViewHolder {
        public TextView mListItemTitle = null;
        public View mTitleDividerLine = null;
        public CommonItemView mEnterpriseItemView = null;

        public ViewHolder(View v) {
            mListItemTitle = (TextView) v.findViewById(com.veltevio.wxwork.R.id.list_item_title);
            mTitleDividerLine = v.findViewById(com.veltevio.wxwork.R.id.divider_line_top);
            mEnterpriseItemView = (CommonItemView) v.findViewById(com.veltevio.wxwork.R.id.enterprise_info_item);
            mEnterpriseItemView.clipDivider(false);
            mEnterpriseItemView.clipTopDivider(false);
        }

        /**
         * Rows are recycled, so the state a previous entity set must be cleared: red count,
         * button-two text, detail icon, background, top divider, stat icon, subtitle and its
         * divider.
         */
        private void reset() {
            mEnterpriseItemView.setRedCountText(0);
            mEnterpriseItemView.setButtonTwo("");
            mEnterpriseItemView.showDetailIcon(false);
            mEnterpriseItemView.setBackgroundResource(R.drawable.transparent);
            mEnterpriseItemView.showTopDivider(false);
            mEnterpriseItemView.setContentStatVisible(false);
            mListItemTitle.setVisibility(View.GONE);
            mTitleDividerLine.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the short name if it is non-empty, otherwise the full name, otherwise an empty string;
     * a null entity also gives an empty string.
     */
    private String getCorpName(EnterpriseEntity entityData) {
        if (null == entityData) {
            return "";
        }
        if (!StringUtil.isNullOrEmpty(entityData.getCorpShortName())) {
            return entityData.getCorpShortName();
        }
        if (!StringUtil.isNullOrEmpty(entityData.getCorpFullName())) {
            return entityData.getCorpFullName();
        }
        return "";
    }

    @Override
    public void bindView(View v, int position, int type) {
        // A view without a ViewHolder tag is left untouched apart from a warning.
        if (!(v.getTag() instanceof ViewHolder)) {
            WwLog.w(TAG, "bindView", "invalid view Tag");
            return;
        }

        ViewHolder holder = (ViewHolder) v.getTag();
        // Reset runs before the null check, so a position without data still shows a cleared row.
        holder.reset();
        EnterpriseEntity entityData = getItem(position);
        if (entityData == null) {
            return;
        }

        bindNewSelfHelpItemView(holder, entityData, position);

        holder.mEnterpriseItemView.showTopDivider(false); // 不显示顶部分割线
        holder.mEnterpriseItemView.setContentInfo(
                updateEnterpriseName(getCorpName(entityData), MAX_LENGTH_FOR_ENTERPRISE_NAME_SHOW));

        // display new enterprise icon
        if (entityData.getEnterpriseStat() == 2) {
            // A stat of 2 shows the verified icon; any value other than 1 or 2 hides it.
            holder.mEnterpriseItemView.setContentStatBackgroundResource(R.drawable.enterprise_verifyed_icon);
            holder.mEnterpriseItemView.setContentStatVisible(true);
        } else if (entityData.getEnterpriseStat() == 1) {
            // updated enterprise: stat visibility left as reset
        } else {
            holder.mEnterpriseItemView.setContentStatVisible(false);
        }

        if (mDataTypeCount > 1) {
            updateSubTitleState(position, holder, mPageType, entityData);
        }

        // On the check-identity page, only the row whose id equals mSelectedEnterpriseId gets the
        // checked icon, and no detail arrow is shown.
        if (mPageType == EnterpriseListActivity.PageType.PAGETYPE_LOGIN_CHECK_INDENTITY) {
            holder.mEnterpriseItemView.showDetailIcon(false);
            if (entityData.getEnterpriseId() == mSelectedEnterpriseId) {
                holder.mEnterpriseItemView.setButtonOne(mSelectedBtn);
            }
        } else if (mPageType == EnterpriseListActivity.PageType.PAGETYPE_WAITING_VERIFY_ENTERPRISE_LIST) {
            // On the waiting-verify page, rejected entities show red rejected text and no detail
            // icon. All others show the next arrow with empty text.
            if (EnterpriseEntity.isRejectedEntity(entityData)) {
                holder.mEnterpriseItemView.setButtonTwoTextColor(mContext.getResources().getColor(R.color.reject_red));
                holder.mEnterpriseItemView.setButtonTwo(WwUtil.getString(R.string.rejected_words));
                holder.mEnterpriseItemView.showDetailIcon(false);
            } else {
                holder.mEnterpriseItemView.setButtonTwo("");
                holder.mEnterpriseItemView.setButtonOne(mNextBtn);
            }
        } else {
            // On the other pages, the status checks run in order and the first match wins. Only
            // active entities show the unread gray point, and only when this is not a group list.
            if (EnterpriseEntity.isActiveEntityStatus(entityData)) {
                if (mIsGroupList == false) {
                    if (entityData.getUnReadMsgNum() > 0) {
                        holder.mEnterpriseItemView.showGrayPoint(entityData.getUnReadMsgNum());
                    } else {
                        holder.mEnterpriseItemView.showGrayPoint(0);
                    }
                } else {
                    holder.mEnterpriseItemView.showGrayPoint(0);
                }
            } else if (EnterpriseEntity.isRejectedEntity(entityData)) {
                holder.mEnterpriseItemView.setButtonTwoTextColor(mContext.getResources().getColor(R.color.reject_red));
                holder.mEnterpriseItemView.setButtonTwo(WwUtil.getString(R.string.enterprise_item_state_waiting_reject));
                holder.mEnterpriseItemView.setButtonOne(mNextBtn);
            } else if (EnterpriseEntity.isWaitingVerifyEntity(entityData)) {
                holder.mEnterpriseItemView.setButtonTwoTextColor(mContext.getResources()
                        .getColor(R.color.common_gray_text_color));
                holder.mEnterpriseItemView.setButtonTwo(WwUtil.getString(R.string.enterprise_item_state_waiting_verify));
                holder.mEnterpriseItemView.setButtonOne(mNextBtn);
            } else if (EnterpriseEntity.isWaitingConfirmEntity(entityData)) {
                holder.mEnterpriseItemView.setButtonTwoTextColor(mContext.getResources()
                        .getColor(R.color.common_gray_text_color));
                holder.mEnterpriseItemView.setButtonTwo(WwUtil.getString(R.string.enterprise_item_state_waiting_confirm));
                holder.mEnterpriseItemView.setButtonOne(mNextBtn);
            } else if (EnterpriseEntity.isQYHWaitingConfirmEntity(entityData)) {
                holder.mEnterpriseItemView.setButtonTwoTextColor(mContext.getResources()
                        .getColor(R.color.common_gray_text_color));
                holder.mEnterpriseItemView.setButtonTwo(WwUtil.getString(R.string.enterprise_item_state_waiting_confirm));
                holder.mEnterpriseItemView.setButtonOne(mNextBtn);
            } else {
                holder.mEnterpriseItemView.setButtonTwo("");
            }

            // Runs after the status branches, so the current profile's enterprise gets the checked
            // icon in place of any next arrow set above.
            if (AccountHelper.isProfileExist() && mIsGroupList == false) {
                if (entityData.getEnterpriseVid() == Application.getInstance()
                        .GetProfileManager()
                        .GetCurrentProfile()
                        .vid()) {
                    holder.mEnterpriseItemView.setButtonOne(mSelectedBtn);
                }
            }
        }
    }

    /**
     * Marks a row with setRedCountText(-1) only when mGid is positive and the page is "my
     * enterprise". This happens for a new self-help corp with status 9 or 100, or a new virtual
     * corp with status 12.
     */
    private void bindNewSelfHelpItemView(ViewHolder holder, EnterpriseEntity entityData,
            int position) {
        if (mGid <= 0) {
            return;
        }
        // 从虚拟群进入企业邀请或者自助加入流程，在显示红点
        WwLog.d(TAG, "bindNewSelfHelpItemView()", mPageType, entityData.getEnterpriseName(),
                entityData.isSelfHelpCorpNew(),
                entityData.isNewVirtualCorp(),
                entityData.getEnterpriseStatus());
        if (mPageType == EnterpriseListActivity.PageType.PAGETYPE_MY_ENTERPRISE_LIST) {
             if (entityData.isSelfHelpCorpNew()
                     && (entityData.getEnterpriseStatus() == 9
                     || entityData.getEnterpriseStatus() == 100)) {
                holder.mEnterpriseItemView.setRedCountText(-1); // 自建群的自助加入流程
            } else if (entityData.isNewVirtualCorp()
                    && entityData.getEnterpriseStatus() == 12) {
                holder.mEnterpriseItemView.setRedCountText(-1); // 虚拟群邀请流程
            }
        }
    }

    /**
     * The mPageType parameter hides the field; bindView passes the field in. A subtitle appears
     * where a row's group differs from the row before it. Example: [active A, active B, waiting
     * C]. A has no previous row and gets the active subtitle, B follows an active row and gets
     * none, and C follows an active row and gets the waiting subtitle. Virtual-invite corps count
     * as active.
     */
    private void updateSubTitleState(int position, ViewHolder holder, int mPageType, EnterpriseEntity dataList) {
        if (mPageType == EnterpriseListActivity.PageType.PAGETYPE_WAITING_VERIFY_ENTERPRISE_LIST
                || mPageType == EnterpriseListActivity.PageType.PAGETYPE_MY_ENTERPRISE_LIST) {
            EnterpriseEntity preDateList = getItem(position - 1);
            if (EnterpriseEntity.isActiveEntityStatus(dataList) || dataList.isVirtualInviteCorp()) {
                if (preDateList == null
                        || (!EnterpriseEntity.isActiveEntityStatus(preDateList) && !preDateList.isVirtualInviteCorp())) {
                    holder.mTitleDividerLine.setVisibility(View.GONE);
                    holder.mListItemTitle.setVisibility(View.VISIBLE);
                    holder.mListItemTitle.setText(R.string.enterprise_list_item_subtitle_active);
                    holder.mListItemTitle.setBackgroundResource(R.drawable.common_gray_bg_color);
                }
            } else if (EnterpriseEntity.isWaitingVerifyEntity(dataList)
                    || EnterpriseEntity.isWaitingConfirmEntity(dataList)
                    || EnterpriseEntity.isQYHWaitingConfirmEntity(dataList)) {
                if (preDateList == null
                        || EnterpriseEntity.isActiveEntityStatus(preDateList)
                        || preDateList.isVirtualInviteCorp()) {
                    holder.mListItemTitle.setVisibility(View.VISIBLE);
                    holder.mListItemTitle
                            .setText(R.string.enterprise_list_item_subtitle_waiting);
                    holder.mListItemTitle.setBackgroundResource(R.drawable.common_gray_bg_color);
                }
            }
        }
    }

    /**
     * If the encoding exception is thrown, the name is returned unshortened.
     */
    private String updateEnterpriseName(String name, int length) {
        try {
            name = StringUtil.getEllopticalName(name, length,
                    R.string.common_ellipsis_mark);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return name;
    }
}
