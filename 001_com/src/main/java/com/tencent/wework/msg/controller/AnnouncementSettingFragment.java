/*
 * Settings page for one announcement conversation. It reads the conversation id from its
 * arguments, looks the conversation up in ConversationEngine, and shows two switches and an entry
 * row. The switches, for pinning and for no-disturb, write each change straight to
 * ConversationEngine and update their own check mark. The entry row opens the announcement list.
 * Views are found in bindView and must exist before initView fills them.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.BaseFragment;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonSummaryView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.setting.controller.AnnouncementListActivity;
import com.tencent.wework.setting.views.CommonItemView;

public class AnnouncementSettingFragment extends BaseFragment implements
        View.OnClickListener
{
    private static final String TAG = "AnnouncementSettingFragment";

    private CommonSummaryView mSummaryView = null;
    private CommonItemView mStickiedItem = null;
    private CommonItemView mSilenceItem = null;
    private CommonItemView mEntryItem = null;

    // 需要管理的会话
    private long mConversationId = 0;

    @Override
    public void initData(Context context, AttributeSet attrs)
    {
        super.initData(context, attrs);

        Bundle bundle = getArguments();
        // mConversationId stays 0 when the fragment has no arguments or they lack the key.
        if (bundle != null)
        {
            mConversationId = bundle.getLong(
                    AnnouncementSettingActivity.ExtraKey.EXTRA_KEY_CONVERSATION_ID,
                    mConversationId);
        }
    }

    @Override
    public void bindView()
    {
        super.bindView();

        mSummaryView = (CommonSummaryView) getBaseContentView().findViewById(
                R.id.announcement_setting_summary_view);

        mStickiedItem = (CommonItemView) getBaseContentView().findViewById(
                R.id.announcement_setting_stickied);

        mSilenceItem = (CommonItemView) getBaseContentView().findViewById(
                R.id.announcement_setting_silence);

        mEntryItem = (CommonItemView) getBaseContentView().findViewById(
                R.id.announcement_setting_entry);
    }

    @Override
    public void initView()
    {
        super.initView();

        getTopBar().setDefaultStyle(R.string.announcement);


        mSummaryView.setPhoto("", R.drawable.announce_avatar);
        mSummaryView.setTitle(com.tencent.wework.common.utils.WwUtil
                .getString(R.string.announcement));

        // If the engine has no item for this id, neither switch gets a listener and the entry row
        // gets no click handler, so the page shows only the title and avatar.
        final ConversationItem conversationItem = ConversationEngine
                .getInstance().getConversationItem(mConversationId);
        // These values are read once, when the view is set up. Each tap flips the stored value
        // and writes it, so the listeners below follow the switch's current state.
        final boolean[] isStickied = { conversationItem != null && conversationItem.isStickied() };
        // Both flags sit in one-element arrays because the anonymous listeners may only capture
        // final locals, and the array lets them change the value.
        final boolean[] isInactive = { conversationItem != null && conversationItem.isInactive() };

        if (conversationItem != null)
        {
            mStickiedItem.setAccessoryChecked(conversationItem.isStickied(),
                    new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View v)
                        {
                            isStickied[0] = !isStickied[0];
                            // Example: a pinned conversation starts true. The first tap stores
                            // false, saves it and unchecks the item; the second tap restores true.
                            ConversationEngine.getInstance().setStickied(
                                    mConversationId, isStickied[0]);
                            mStickiedItem.setChecked(isStickied[0]);
                        }
                    });

            mSilenceItem.setAccessoryChecked(conversationItem.isInactive(), new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    isInactive[0] = !isInactive[0];
                    // The silence switch maps to the engine's no-disturb flag for this
                    // conversation.
                    ConversationEngine.getInstance().setNoDisturb(mConversationId, isInactive[0]);
                    mSilenceItem.setChecked(isInactive[0]);
                }
            });
            mEntryItem.showDetailIcon(true);
            // Only the entry row uses the fragment as its click listener, so onClick receives just
            // that row's clicks.
            mEntryItem.setOnClickListener(this);
        }
    }

    /** ------------------------回调方法--------------------------- */
    @Override
    public void onClick(View v)
    {
        ConversationEngine.getInstance().getConversationItem(mConversationId);
        // Opens the announcement list without passing the conversation id along.
        if (v.getId() == R.id.announcement_setting_entry)
        {
            AnnouncementListActivity.startAnouncement();
        }
    }

    @Override
    public int baseContentLayout()
    {
        return R.layout.announcement_setting_layout;
    }

}
