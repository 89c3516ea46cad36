/*
 * Footer item that shows how many meeting members are on the SDK's not-ready list, plus their
 * avatars. render reads the list from the SDK given at construction and fills a count label and a
 * MeetingMemberLayout. When the cloud service check fails, it hides the count and the list
 * instead. Every instance counts as the same item with the same content, so the diff does not
 * rebind it on content changes; onFastChange re-runs render to pick up list changes.
 */
package com.tencent.wework.multitalk.view.meeting;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.multitalk.data.meeting.MeetingMember;
import com.tencent.wework.multitalk.model.AbstractVoipSdkApi;
import com.tencent.weworklocal.foundation.utils.CloudServiceUtil;

import java.util.List;

class MeetingHostmanReadyViewModel extends MeetingViewModel implements MeetingViewFooter {
    private AbstractVoipSdkApi sdk;

    public MeetingHostmanReadyViewModel(AbstractVoipSdkApi sdk) {
        this.sdk = sdk;
    }

    @Override
    public long getVid() {
        // Fixed id -2003, distinct from the -2002 and -2000 ids used by the other fixed items in
        // this package.
        return -2003L;
    }

    @Override
    public int getViewType() {
        return R.layout.voip_meeting_hostman_ready_layout;
    }

    @Override
    public void render() {
        // With the service off, only the count and list views are hidden; the item view's own
        // visibility and alpha are left as they were.
        if (!CloudServiceUtil.isCouldServiceOpen()) {
            WwLog.w(TAG, "render !CloudServiceUtil.isCouldServiceOpen() finish");
            if (this.holder != null) {
                View count = holder.findViewById(R.id.count);
                View layout = holder.findViewById(R.id.user_list_layout);
                if (count != null) {
                    count.setVisibility(View.GONE);
                }
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
            }
            return;
        }
        List<MeetingMember> users = sdk.getMeetingNotReadyList();
        // An empty list makes the whole item invisible; a non-empty one shows it at 0.3 alpha.
        if (users.isEmpty()) {
            ViewUtil.setViewInvisible(holder.itemView);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.itemView.setAlpha(0.3f);
        }
        renderCountLabel(holder.findViewById(R.id.count), users);
        renderMembersLayout(holder.findViewById(R.id.user_list_layout), users);
    }
    private static final String TAG = "MeetingHostmanReadyViewModel";

    private void renderCountLabel(TextView count, List<MeetingMember> users) {
        if (count == null) {
            return;
        }
        // The member count is the single format argument, so 3 not-ready members pass 3 into the
        // string resource.
        String str = WwUtil.getString(R.string.voip_meeting_label_hostman_ready, new Object[]{users.size()});
        count.setText(str);
    }

    /**
     * The layout shows at most its own maximum number of members, whatever the list size.
     */
    private void renderMembersLayout(MeetingMemberLayout layout, List<MeetingMember> users) {
        if (layout == null) {
            return;
        }
        layout.bindData(users);
    }

    @Override
    public void onFastChange() {
        render();
    }

    @Override
    public boolean areContentsTheSame(@NonNull MeetingViewModel old) {
        if (old instanceof MeetingHostmanReadyViewModel) {
            return true;
        }
        return false;
    }

    @Override
    public boolean areItemsTheSame(@NonNull MeetingViewModel old) {
        if (old instanceof MeetingHostmanReadyViewModel) {
            return true;
        }
        return false;
    }
}
