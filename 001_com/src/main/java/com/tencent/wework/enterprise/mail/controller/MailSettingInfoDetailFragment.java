/*
 * Shows a single-choice mail setting page of up to five rows, chosen by mType: 0 is the sync
 * interval, 1 is the image fetch mode, and 2 is either a sync filter type or, for IMAP and POP3
 * accounts, a synced mail count. initUI reads the current value from the mail service once, tags
 * each row with its option value and checks the matching row. onClick reads the tag back, writes
 * it through the mail service when it differs from the stored value, moves the check mark and
 * calls doCallback. setType must run before onCreateView because mType is read only while building
 * the view.
 */
package com.tencent.wework.enterprise.mail.controller;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.MailUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.MailService;
import com.tencent.weworklocal.foundation.model.pb.MailSettingInfo;

public class MailSettingInfoDetailFragment extends SuperFragment implements View.OnClickListener,
        TopBarView.IOnButtonClickedListener {
    private static String TAG = "MailDetailSetting";
    private TopBarView mTopBarView;
    /**
     * Defaults to the sync interval page; only 0, 1 and 2 produce rows with options.
     */
    private int mType = 0;
    /**
     * Row i shows nameArrays[i] and carries valueArrays[i] as its tag, so all three arrays are
     * matched by position.
     */
    TextView[] itemViews = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.enterprise_mail_settings_infodetail_layout, null);
        initUI();

        return mRootView;
    }

    private void initUI() {
        mTopBarView = (TopBarView) mRootView.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);

        // Any mType above 2 sets no title button.
        if (mType < 2) {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mType == 0 ? R.string.mail_update_setting : R.string.mail_image_setting);
        } else if (mType == 2) {
            if (!MailUtil.isImap() && !MailUtil.isPop3()) {
                mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.mail_sync_setting);
            } else {
                mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.mail_sync_count_setting);
            }

        }

        mTopBarView.setOnButtonClickedListener(this);

        itemViews = new TextView[]{
                (TextView) mRootView.findViewById(R.id.tv1),
                (TextView) mRootView.findViewById(R.id.tv2),
                (TextView) mRootView.findViewById(R.id.tv3),
                (TextView) mRootView.findViewById(R.id.tv4),
                (TextView) mRootView.findViewById(R.id.tv5)
        };

        String[] nameArrays = null;
        int[] valueArrays = null;
        // Stays -1 when mType is above 2, so no row gets a check mark.
        int tpye = -1;

        if (mType < 2) {
            MailSettingInfo.MailSetting mailSetting = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetMailSetting();
            // Example: a stored syncInterval of 3600 matches valueArrays[1], so the second row is
            // checked.
            tpye = mType == 0 ? mailSetting.syncInterval : mailSetting.fetchPicMode;

            // Tags are the stored setting values themselves, not row positions: seconds for the
            // interval, and mode codes 0 to 2 for images.
            valueArrays = new int[3];
            valueArrays[0] = mType == 0 ? 1800 : 0;
            valueArrays[1] = mType == 0 ? 3600 : 1;
            valueArrays[2] = mType == 0 ? 7200 : 2;

            nameArrays = new String[3];
            nameArrays[0] = WwUtil.getString(mType == 0 ? R.string.mail_sync_30 : R.string.mail_img_all);
            nameArrays[1] = WwUtil.getString(mType == 0 ? R.string.mail_sync_houre : R.string.mail_img_wifi);
            nameArrays[2] = WwUtil.getString(mType == 0 ? R.string.mail_sync_2houre : R.string.mail_img_none);

        } else if (mType == 2) {
            if (!MailUtil.isImap() && !MailUtil.isPop3()) {
                // Only this branch has five options, so it is the only one that shows the fourth
                // and fifth rows and their tv4l and tv5l views.
                mRootView.findViewById(R.id.tv4).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.tv4l).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.tv5).setVisibility(View.VISIBLE);
                mRootView.findViewById(R.id.tv5l).setVisibility(View.VISIBLE);
                tpye = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetActiveSyncFilterType();
                // The codes skip 4, so the fifth row stores 5; a stored value missing from this
                // list leaves every row unchecked.
                valueArrays = new int[]{0, 1, 2, 3, 5};
                nameArrays = new String[]{
                        WwUtil.getString(R.string.mail_sync_no_filter),
                        WwUtil.getString(R.string.mail_sync_1day),
                        WwUtil.getString(R.string.mail_sync_3day),
                        WwUtil.getString(R.string.mail_sync_1week),
                        WwUtil.getString(R.string.mail_sync_1month)
                };

            } else {
                // Only IMAP and POP3 accounts show this tips view.
                mRootView.findViewById(R.id.mail_keep_tips).setVisibility(View.VISIBLE);
                if (MailUtil.isImap()) {
                    // IMAP is tested first, the same order onClick uses, so the value read here is
                    // the one that onClick writes.
                    tpye = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetImapSyncMailCount();
                } else {
                    tpye = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().GetPop3SyncMailCount();
                }
                valueArrays = new int[]{100, 200, 500};
                nameArrays = new String[]{
                        WwUtil.getString(R.string.mail_sync_count_low),
                        WwUtil.getString(R.string.mail_sync_count_middle),
                        WwUtil.getString(R.string.mail_sync_count_high)
                };
            }
        }

        // Rows past an array's length keep their layout text and get no tag, but still receive the
        // click listener.
        for (int i = 0; i < itemViews.length; ++i) {
            if (nameArrays != null && nameArrays.length > i) {
                itemViews[i].setText(nameArrays[i]);
            }
            if (valueArrays != null && valueArrays.length > i) {
                itemViews[i].setTag(valueArrays[i]);
                // The check mark is the right-hand compound drawable; 0 clears it.
                itemViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, tpye == valueArrays[i] ? R.drawable.common_simple_checked : 0, 0);
            }
            itemViews[i].setOnClickListener(this);
        }

        //阻止事件分发
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Unboxes the Integer tag set in initUI, so == and != compare numeric values.
        Integer value = (Integer) v.getTag();
        MailService mailService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService();
        if (mType < 2) {
            // The whole setting object is read, one field is changed, and the object is written
            // back, so its other fields are kept.
            MailSettingInfo.MailSetting mailSetting = mailService.GetMailSetting();
            int tpye = mType == 0 ? mailSetting.syncInterval : mailSetting.fetchPicMode;
            // Clicking the row that is already selected returns before the redraw and callback.
            if (value == tpye) {
                return;
            }
            if (mType == 0) {
                mailSetting.syncInterval = value;
            } else {
                mailSetting.fetchPicMode = value;
            }
            mailService.SetMailSetting(mailSetting);
        } else if (mType == 2) {
            // In the IMAP and POP3 branches an unchanged value skips only the write; the redraw
            // and callback below still run.
            if (MailUtil.isImap()) {
                int type = mailService.GetImapSyncMailCount();
                if (type != value) {
                    mailService.SetImapSyncMailCount(value);
                }
            } else if (MailUtil.isPop3()) {
                int type = mailService.GetPop3SyncMailCount();
                if (type != value) {
                    mailService.SetPop3SyncMailCount(value);
                }

            } else {
                int tpye = mailService.GetActiveSyncFilterType();
                if (value == tpye) {
                    return;
                }
                mailService.SetActiveSyncFilterType(value);
            }
        }

        // Checks only the clicked row, matched by reference, and clears all the others.
        for (int i = 0; i < itemViews.length; ++i)
            itemViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, v == itemViews[i] ? R.drawable.common_simple_checked : 0, 0);

        doCallback(0, 0, 0, "", null);

    }

    @Override
    public void onTopBarViewButtonClicked(View v, int type) {
        // Only the back button is handled; clicks on the title button are ignored.
        if (type == TopBarView.ButtonID.LEFT_BUTTON1) {
            onBackClick();
            return;
        }
    }

    public void setType(int type) {
        this.mType = type;
    }
}
