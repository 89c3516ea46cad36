/*
 * Shows a system-info message in an app conversation and, when its content is tapped, opens the
 * detail page of the app the conversation belongs to. updateContent makes this view the content's
 * click listener, and onClick sends that tap to jumpToProfile. jumpToProfile loads the app detail
 * list through a callback and picks the entry whose appId equals the conversation's remote id. It
 * then stores that entry as the current app and starts the detail screen.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.msg.controller.OpenApiDetailActivity;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.OpenApiEngine;
import com.tencent.wework.setting.model.AppItemData;
import com.tencent.weworklocal.foundation.model.pb.WwOpenapi;

import java.util.List;

public class MessageListSystemAppNoRecvNewsMsgItem extends MessageListSystemInfoItemView {
    private static final String TAG = "MessageListSystemAppNoRecvNewsMsgItem";
    /**
     * Holds the entry matched by the latest lookup; it is null before any tap and whenever no
     * entry matched.
     */
    private WwOpenapi.WSNewCorpAppDetail mCorpAppDetail = null;

    public MessageListSystemAppNoRecvNewsMsgItem(final Context context) {
        super(context);
    }

    public MessageListSystemAppNoRecvNewsMsgItem(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The single-argument constructor does not make this call, so the extra mask applies only
        // to views created with attributes.
        addAutoLinkMask(256);
    }

    @Override
    protected void updateContent() {
        super.updateContent();
        // This is set after the base update so that taps on the content item reach onClick;
        // without it the content id never arrives there.
        getContentItemView().setOnClickListener(this);
    }

    @Override
    public void onClick(final View v) {
        // The base handler runs first for every click; after that, only the content id starts the
        // profile jump.
        super.onClick(v);
        final int id = v.getId();
        switch (id) {
            case R.id.message_system_info_content:
                jumpToProfile();
                break;
            default:
                break;
        }
    }

    @Override
    public int getType() {
        return 145;
    }

    private void jumpToProfile() {
        final ConversationItem item = getConversationItem();
        // With no conversation bound, the tap does nothing.
        if (item != null) {
            OpenApiEngine.fetchAllNewCorpAppDetailListFromDBToCache(new OpenApiEngine.IGetNewAppDetailListCallback() {

                @Override
                public void onGetNewAppDetailList(final int respCode, final List<WwOpenapi.WSNewCorpAppDetail> appDetailList) {
                    // An empty list ends the lookup with a debug log, and nothing is opened.
                    if (WwUtil.isEmpty(appDetailList)) {
                        Log.d(TAG, "jumpToProfile no app");
                        return;
                    }
                    try {
                        final long appId = item.getRemoteId();
                        // Cleared first so that a match from an earlier tap cannot carry into this
                        // one.
                        mCorpAppDetail = null;
                        for (final WwOpenapi.WSNewCorpAppDetail cad : appDetailList) {
                            if (cad == null) {
                                continue;
                            }
                            // Null entries are skipped and only the first match is used. The match
                            // also becomes the engine's current app before the loop stops.
                            if (cad.appId == appId) {
                                mCorpAppDetail = cad;
                                OpenApiEngine.getInstance().setCurrentCorpAppDetail(getActivity(), mCorpAppDetail);
                                break;
                            }
                        }
                        // If no app matched, mCorpAppDetail is null and the tap ends without
                        // opening a page.
                        if (mCorpAppDetail == null) {
                            Log.d(TAG, "jumpToProfile no app");
                            return;
                        }
                        // The validity check uses the current app set above together with this
                        // conversation's id, so it must follow setCurrentCorpAppDetail; an invalid
                        // app stops here without opening the page.
                        final boolean invalid = OpenApiEngine.getInstance().checkCurrentInvalidCorpApp(getActivity(),
                                mConversationId);
                        if (invalid) {
                            return;
                        }
                        // Name, logo key, description and home info come as UTF-8 byte strings and
                        // are turned into Strings before they go to the detail screen.
                        final String name = StringUtil.getStringFromUTF8ByteString(mCorpAppDetail.name);
                        final String logoKey = StringUtil.getStringFromUTF8ByteString(mCorpAppDetail.imgid);
                        final String desc = StringUtil.getStringFromUTF8ByteString(mCorpAppDetail.desc);
                        final AppItemData data = OpenApiEngine.getAppItemDataFromDetail(mCorpAppDetail);
                        OpenApiDetailActivity.start(getActivity(), 100, mCorpAppDetail.appId, name, logoKey,
                                StringUtil.getStringFromUTF8ByteString(mCorpAppDetail.homeInfo), desc,
                                mCorpAppDetail.reportLocFlag, data);
                    } catch (final Exception e) {
                        // Any exception while matching or starting the screen is logged as a
                        // warning, and the tap ends without opening anything.
                        Log.w(TAG, "doInitAppControlBar", "onResult", e);
                        return;
                    }
                }
            });
        }
    }
}
