package com.tencent.wework.enterprise.mail.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.SystemAppUtils;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.statistics.SS;
import com.tencent.weworklocal.foundation.logic.Application;

/**
 * The received mails of the mail conversation (remote id 10004), newest first. A mail opens the
 * read-mail page; reaching the end of the list loads older mails; the top bar leads to the mail
 * settings. Each visit asks the mail service to sync.
 */
public class MailRecvMsgListActivity extends SuperActivity implements AdapterView.OnItemClickListener,
        TopBarView.IOnButtonClickedListener {

    private long mConversationId = -1;
    private TopBarView mTopBarView = null;
    private SuperListView mMailListView = null;
    private MailRecvListAdapter mListAdapter = null;

    /**
     * The intent uses the application context, so it needs FLAG_ACTIVITY_NEW_TASK; CLEAR_TOP brings
     * back an open list instead of stacking another one.
     */
    public static void startMailRecvMsgListActivity() {
        Intent intent = new Intent(WwUtil.APPLICATION_CONTEXT, MailRecvMsgListActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        WwUtil.startActivitySafely(intent);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.mail_message_list_fragment_layout);
        return null;
    }

    @Override
    public void bindView() {
        super.bindView();
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, SystemAppUtils.getNameByBusinessId(10004L, WwUtil.getString(R.string.mail_entrance_title)));
        mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON1, R.drawable.top_bar_btn_more, null);
        mTopBarView.setOnButtonClickedListener(this);
        mMailListView = (SuperListView) findViewById(R.id.mail_list);
        findViewById(R.id.mail_application_btn).setVisibility(View.GONE);
        findViewById(R.id.mail_message_list_edit_tab_view).setVisibility(View.GONE);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItemByRemoteId(10004L);
        if (conversationItem == null) {
            ToastUtil.showLongToastAtMainThread(R.string.message_list_no_mail_enterprise_service);
            finish();
            return;
        }
        mConversationId = conversationItem.getId();
        mListAdapter = new MailRecvListAdapter(this, mConversationId);
        StatisticsUtil.addCommonRecordByVid(SS.MailRecvBox.KEY, SS.MailRecvBox.MAIL_MAIL_LIST_SHOW, 1);
    }

    @Override
    public void initView() {
        super.initView();
        if (mListAdapter == null) {
            return;
        }
        mMailListView.setAdapter(mListAdapter);
        mMailListView.setOnItemClickListener(this);
        mMailListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Older mails are at the end, so they are asked for when scrolling stops there.
                if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
                        && view.getLastVisiblePosition() == view.getCount() - 1 && mListAdapter.hasMoreMail()) {
                    mListAdapter.loadMoreMailList(null);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mListAdapter == null) {
            return;
        }
        mListAdapter.reloadData();
        Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetMailService().SyncMails(1L);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageItem messageItem = mListAdapter.getItem(position - mMailListView.getHeaderViewsCount());
        if (messageItem == null || messageItem.getMail() == null) {
            return;
        }
        StatisticsUtil.addCommonRecordByVid(SS.MailRecvBox.KEY, SS.MailRecvBox.MAIL_MAIL_LIST_READMAIL, 1);
        ReadMailActivity.startReadMailActivity(messageItem.getMail(), messageItem.getId(), null);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        } else if (buttonId == TopBarView.ButtonID.RIGHT_BUTTON1) {
            StatisticsUtil.addCommonRecordByVid(SS.MailRecvBox.KEY, SS.MailRecvBox.MAIL_MAIL_LIST_SITTING, 1);
            MailSettinsActivity.start(this, mConversationId);
        }
    }
}
