/*
 * Incoming admin-app message row with a topic, a subject and a click action. Callers store the
 * topic and target through setTopic and setActionData. A tap on the content area opens the URL in
 * a web page titled with the topic, or, with no URL, opens a screen chosen by the action type. The
 * topic and subject reach the inner view only while it is visible, but the topic is kept for the
 * web title either way.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.pb.pstn.controller.PstnCallLogListActivity;
import com.tencent.wework.common.controller.CommonGuideActivity;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.web.JsWebActivity;

public class MessageListSimpleAppAdminIncomingItemView extends MessageListAppAdminIncomingItemView {

    private static String TAG = "MessageListSimpleAppAdminIncomingItemView";
    
    private String mTitle;
    private String mUrl;
    private int mActionType;
    
    public MessageListSimpleAppAdminIncomingItemView(Context context) {
        super(context);
    }
    
    @Override
    public void initView() {
        super.initView();
        getMessageListAppAdminItemView().setIconUrl("", false);
    }

    @Override
    protected boolean hasTitle() {
        return super.hasTitle();
    }

    public void setTopic(CharSequence topic) {
        // Kept as a String even when the inner view is hidden, since onClick uses it as the web
        // page title.
        mTitle = StringUtil.toString(topic);
        if (ViewUtil.isViewVisible(getMessageListAppAdminItemView())) {
            getMessageListAppAdminItemView().setTitle(topic);
        }
    }

    public void setSubject(CharSequence subject) {
        if (ViewUtil.isViewVisible(getMessageListAppAdminItemView())) {
            // The description is cleared together with the subject, so this row shows only the
            // subject.
            getMessageListAppAdminItemView().setSubject(subject);
            getMessageListAppAdminItemView().setDescription("");
        }
    }

    public void setActionData(CharSequence url, int actionType){
        // An empty or null url makes onClick fall back to mActionType.
        mUrl = StringUtil.toString(url);
        mActionType = actionType;
    }
    
    @Override
    public void onClick(View view) {
        // The parent's onClick is not called, so this override handles only the content area.
        if (view.getId() == R.id.message_list_content_view) {
            if (TextUtils.isEmpty(mUrl)) {
                Log.d(TAG, "onClick", mActionType);
                // Type 1 opens the guide screen built below, type 2 opens the call log list, and
                // any other type does nothing.
                switch (mActionType) {
                    case 1:
                        Intent intent = CommonGuideActivity.obtainIntent(getContext(), 5, buildCommonGuidePageInitDataHolder());
                        WwUtil.startActivitySafely(getContext(), intent);
                        break;
                    case 2:
                        PstnCallLogListActivity.startPstnCallLogList(getContext(), false);
                        break;
                    default:
                        break;
                }
            } else {
                Log.d(TAG, "onClick", "mTitle", mTitle, "mUrl", mUrl);
                // A non-empty URL takes priority over the action type.
                JsWebActivity.startWebActivityForCommon(this.getContext(), mTitle, mUrl);
            }
        }
    }
    
    private CommonGuideActivity.InitDataHolder buildCommonGuidePageInitDataHolder() {
        // Fills the guide screen's title, icon, tips wording, URL and two detail rows, each with
        // its own image and text, all taken from resources.
        CommonGuideActivity.InitDataHolder holder = new CommonGuideActivity.InitDataHolder();
        holder.mTopbarTitle = WwUtil.getString(R.string.login_web_manage_platform);
        holder.mIconResId = R.drawable.login_web_guide_icon;
        holder.mTipsWording = WwUtil.getString(R.string.add_corp_info_wording_for_admin);
        holder.mUrlStr = WwUtil.getString(R.string.enterprisemgr_batch_import_tips_url);
        holder.mItems = new CommonGuideActivity.DetailItem[] {
                new CommonGuideActivity.DetailItem(R.drawable.login_web_guide_detail1,
                        WwUtil.getString(R.string.add_corp_info_detail1)),
                        new CommonGuideActivity.DetailItem(R.drawable.login_web_guide_detail2,
                                WwUtil.getString(R.string.add_corp_info_detail2)),
        };
        return holder;
    }
}
