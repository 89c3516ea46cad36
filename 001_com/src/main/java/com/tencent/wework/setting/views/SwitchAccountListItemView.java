package com.tencent.wework.setting.views;

import android.content.Context;
import android.view.View;

import com.tencent.wework.enterprisemgr.model.EnterpriseEntity;
import com.tencent.wework.enterprisemgr.model.EnterpriseService;

/**
 * One account of the switch-account list: the corp and the account name, a tick on the current
 * one, the unread count, and in delete mode a delete button on the right.
 */
public class SwitchAccountListItemView extends CommonItemView {

    public static class SwitchAccountInfo {
        private String mAccountName;
        private String mCorpName;
        private long mVid;
        private long mCorpId;
        private boolean mSelect;

        public String getAccountName() {
            return mAccountName;
        }

        public void setAccountName(String accountName) {
            mAccountName = accountName;
        }

        public String getCorpName() {
            return mCorpName;
        }

        public void setCorpName(String corpName) {
            mCorpName = corpName;
        }

        public long getVid() {
            return mVid;
        }

        public void setVid(long vid) {
            mVid = vid;
        }

        public long getCorpId() {
            return mCorpId;
        }

        public void setCorpId(long corpId) {
            mCorpId = corpId;
        }

        public boolean isSelect() {
            return mSelect;
        }

        public void setSelect(boolean select) {
            mSelect = select;
        }

        /**
         * Unread messages waiting in this account, as its corp entry reports them.
         */
        public int unreadNum() {
            for (EnterpriseEntity entity : EnterpriseService.getInstance().getMyEnterpriseList()) {
                if (entity.getEnterpriseVid() == mVid) {
                    return entity.getUnReadMsgNum();
                }
            }
            return 0;
        }
    }

    public interface DelOnClickListener {
        void onClick(SwitchAccountInfo info);
    }

    private DelOnClickListener mDelClickListener;
    private SwitchAccountInfo mInfo;

    public SwitchAccountListItemView(Context context) {
        super(context);
    }

    public void setDelClickListener(DelOnClickListener listener) {
        mDelClickListener = listener;
    }

    public void updateData(SwitchAccountInfo info) {
        mInfo = info;
        if (info == null) {
            return;
        }
        setContentInfo(info.getCorpName());
        setContentSubInfo(info.getAccountName());
        setTicked(info.isSelect());
    }

    public void showGrayPoint(int unreadNum) {
        setGrayCountText(unreadNum);
    }

    public void showDelModel() {
        setRightText(getResources().getString(com.veltevio.wxwork.R.string.delete));
        setRightTextButtonStyle(true);
        setRightTextClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelClickListener != null && mInfo != null) {
                    mDelClickListener.onClick(mInfo);
                }
            }
        }, 0);
    }

    public void hideDelModel() {
        setRightText("");
        setRightTextClickListener(null, 0);
    }

    public void setTopDividerVisible() {
        showTopDivider(true);
    }

    public void setTopDividerGone() {
        showTopDivider(false);
    }

    public void setBottomDividerVisible() {
        showBottomDivider(true);
    }
}
