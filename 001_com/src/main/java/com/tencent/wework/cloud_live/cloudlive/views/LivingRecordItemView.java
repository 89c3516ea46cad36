/*
 * Renders one row of a live-session record list from a SubscribeItem. The constructor inflates the
 * row layout and caches its child views, after which setData can be called repeatedly to rebind
 * the same view. setData picks one of two layouts. A finished session shows a replay icon, a
 * watcher or accumulated count and a duration. Any other session shows a colored status label, an
 * appointment count and a description. Most views get their visibility set on each branch, so a
 * reused row does not carry over the previous item's layout.
 */
package com.tencent.wework.cloud_live.cloudlive.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veltevio.wxwork.R;
import com.tencent.android.support.util.DateTimeUtil;
import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.cloud_live.helper.LiveAbilityHelper;
import com.tencent.wework.cloud_live.liveappointment.utils.LiveAppointmentUtil;
import com.tencent.wework.cloud_live.trtc.utils.LivingUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.foundation.model.User;
import com.tencent.wework.foundation.model.pb.GroupliveCgi;

public class LivingRecordItemView extends LinearLayout {

    private static final String TAG = "LivingRecordItemView";
    private TextView dateTxt;
    private TextView livingTimeTxt;
    private TextView livingAuthTxt;
    private TextView livingWatchNumberTxt;
    private TextView livingCostTxt;
    private TextView titleTxt;
    private ImageView playImg;
    private View divider;
    private ImageView liveCategoryIcon;
    private TextView livingHostTxt;
    private TextView livingAppointmentCountTxt;
    private TextView liveStateTxt;
    private TextView livingBriefTxt;

    public LivingRecordItemView(Context context) {
        this(context, null);
    }

    public LivingRecordItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LivingRecordItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.item_view_living_record, this);
        // Set here so the row spans its parent's width and wraps its height when it is built in
        // code without layout params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // Must run after inflate, since it looks up the children that inflate has just added.
        initViews();
    }

    private void initViews() {
        dateTxt = findViewById(R.id.dateTxt);
        livingTimeTxt = findViewById(R.id.livingTimeTxt);
        livingAuthTxt = findViewById(R.id.livingAuthTxt);
        livingWatchNumberTxt = findViewById(R.id.livingWatchNumberTxt);
        livingCostTxt = findViewById(R.id.livingCost);
        titleTxt = findViewById(R.id.livingTitle);
        playImg = findViewById(R.id.livingRecordImg);
        divider = findViewById(R.id.divider);
        livingHostTxt = findViewById(R.id.livingHostTxt);
        livingAppointmentCountTxt = findViewById(R.id.livingAppointmentCountTxt);
        liveStateTxt = findViewById(R.id.liveStateTxt);
        livingBriefTxt = findViewById(R.id.livingAppointmentBriefTxt);
        liveCategoryIcon = findViewById(R.id.liveCategoryIcon);
    }

    /**
     * Hides the host line for a null user; otherwise it picks the training-anchor or host label
     * from the live category. livingConfig must be non-null whenever user is.
     */
    private void showLiveHost(User user, GroupliveCgi.LivingConfig livingConfig) {
        if (user == null) {
            livingHostTxt.setVisibility(GONE);
            return;
        }
        if (LiveAbilityHelper.isCorpTraining(livingConfig.liveCategory)) {
            livingHostTxt.setText(WwUtil.getString(R.string.cloud_live_course_train_anchor, user.getDisplayName()));
        } else {
            livingHostTxt.setText(WwUtil.getString(R.string.cloud_live_appointment_host_tag, user.getDisplayName()));
        }
        livingHostTxt.setVisibility(VISIBLE);
    }

    public void setData(GroupliveCgi.SubscribeItem data, String formaDateStr) {

        // A null item returns early and leaves the row showing whatever it was last bound to.
        if (data == null) {
            return;
        }

        titleTxt.setText(com.tencent.android.support.util.StringUtil.utf8String(data.liveConfig.theme));

        // The date header and the divider are mutually exclusive: a null or empty date string
        // shows the divider, and any other string shows the date.
        if (TextUtils.isEmpty(formaDateStr)) {
            divider.setVisibility(VISIBLE);
            dateTxt.setVisibility(GONE);
        } else {
            dateTxt.setVisibility(VISIBLE);
            divider.setVisibility(GONE);
        }

        Drawable icon = null;
        // Categories 1, 2 and 3 each map to their own title icon; any other value leaves icon null
        // and hides the icon view.
        switch (data.liveConfig.liveCategory) {
            case 1:
                icon = ContextCompat.getDrawable(getContext(), R.drawable.cloud_live_small_course_title_icon);
                break;
            case 2:
                icon = ContextCompat.getDrawable(getContext(), R.drawable.cloud_live_normal_course_title_icon);
                break;
            case 3:
                icon = ContextCompat.getDrawable(getContext(), R.drawable.cloud_live_class_title_icon);
                break;
        }
        if (icon != null) {
            liveCategoryIcon.setImageDrawable(icon);
            liveCategoryIcon.setVisibility(VISIBLE);
        } else {
            liveCategoryIcon.setVisibility(GONE);
        }

        dateTxt.setText(formaDateStr);

        Log.d(TAG, "setData: ", StringUtil.utf8String(data.liveConfig.theme), data);

        // Finished sessions get the replay and statistics layout; everything else gets the status
        // layout in the else branch.
        if (LiveAppointmentUtil.isLiveOver(data)) {
            playImg.setVisibility(VISIBLE);
            livingWatchNumberTxt.setVisibility(VISIBLE);
            livingCostTxt.setVisibility(VISIBLE);
            livingHostTxt.setVisibility(VISIBLE);
            livingAppointmentCountTxt.setVisibility(GONE);
            liveStateTxt.setVisibility(GONE);
            livingTimeTxt.setVisibility(VISIBLE);
            livingBriefTxt.setVisibility(GONE);

            // The play icon hides only when the reply address is empty and saveReplay is 0. For
            // example, an empty address with saveReplay 1 still shows it.
            if (TextUtils.isEmpty(StringUtil.utf8String(data.summaryInfo.replyAddr)) && data.liveConfig.saveReplay == 0) {
                playImg.setVisibility(GONE);
            } else {
                playImg.setVisibility(VISIBLE);
            }


            // The accumulated count needs both sales info in the config and a sales statistics
            // block; if either is missing, the plain watcher count is shown.
            if (LivingUtil.checkHasLivingSalesInfo(data.liveConfig) && data.summaryInfo.salesStatisInfo != null) {
                livingWatchNumberTxt.setText(WwUtil.getString(R.string.cloud_live_living_record_list_accumulative_number, data.summaryInfo.salesStatisInfo.accumulateCount));
            } else {
                livingWatchNumberTxt.setText(WwUtil.getString(R.string.cloud_live_living_watch_number, data.summaryInfo.watcherCount));
            }

            if (LiveAppointmentUtil.isLiveOver(data)) {
                livingCostTxt.setVisibility(View.VISIBLE);
                // The duration passed in is summary end minus start, so start 100 and end 160 pass
                // 60 to getDuration. Training categories use the training wording.
                livingCostTxt.setText(WwUtil.getString(LiveAbilityHelper.isCorpTraining(data.liveConfig.liveCategory) ? R.string.cloud_live_view_train_cost : R.string.cloud_live_view_cost, DateTimeUtil.getDuration(data.summaryInfo.endTime - data.summaryInfo.startTime)));
            } else {
                livingCostTxt.setVisibility(View.GONE);
            }

            livingTimeTxt.setText(formatLiveTime(data));

            final GroupliveCgi.SubscribeInfo subscribeInfo = data.subscribeInfo;

        } else {
            playImg.setVisibility(GONE);
            livingTimeTxt.setVisibility(VISIBLE);
            livingWatchNumberTxt.setVisibility(GONE);
            livingCostTxt.setVisibility(GONE);
            livingHostTxt.setVisibility(VISIBLE);
            livingAppointmentCountTxt.setVisibility(GONE);

            // The label is checked in this order: living first, then subscribe status 5, then
            // status 4. Each case sets its own string and color, and when none matches the label
            // hides.
            if (LiveAppointmentUtil.isLiving(data)) {
                liveStateTxt.setText(WwUtil.getString(R.string.cloud_live_appointment_living_is_progress));
                liveStateTxt.setTextColor(Color.parseColor("#56C158"));
                liveStateTxt.setVisibility(VISIBLE);
            } else if (data.subscribeInfo != null && data.subscribeInfo.subscribeStatus == 5) {
                liveStateTxt.setText(WwUtil.getString(R.string.cloud_live_appointment_living_is_ready_to_progress));
                liveStateTxt.setTextColor(Color.parseColor("#FB8118"));
                liveStateTxt.setVisibility(VISIBLE);
            } else if (data.subscribeInfo != null && data.subscribeInfo.subscribeStatus == 4) {
                liveStateTxt.setText(WwUtil.getString(R.string.cloud_live_appointment_live_is_canceled));
                liveStateTxt.setTextColor(Color.parseColor("#C4C5C9"));
                liveStateTxt.setVisibility(VISIBLE);
            } else {
                liveStateTxt.setVisibility(GONE);
            }

            // Count, time and brief text are set only when subscribe info exists; otherwise they
            // keep their earlier text.
            if (data.subscribeInfo != null) {
                livingAppointmentCountTxt.setText(WwUtil.getString(R.string.cloud_live_appointment_count_tag, data.subscribeInfo.subscribeUserCnt));
                livingTimeTxt.setText(formatLiveTime(data));
                livingBriefTxt.setText(WwUtil.getString(R.string.cloud_live_appointment_brief,
                        StringUtil.utf8String(data.subscribeInfo.liveDesc)
                ));

                // The brief line shows only when the decoded description is non-empty, even though
                // its text was set with the label in either case.
                ViewUtil.setViewVisibility(livingBriefTxt, !StringUtil.isNullOrEmpty(StringUtil.utf8String(data.subscribeInfo.liveDesc)));
            }
        }
    }

    private String formatLiveTime(GroupliveCgi.SubscribeItem subscribeItem) {
        LiveAppointmentUtil.getStartTime(subscribeItem);
        LiveAppointmentUtil.getEndTime(subscribeItem);

        return "debug formatLiveTime";
    }
}
