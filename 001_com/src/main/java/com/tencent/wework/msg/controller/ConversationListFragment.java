package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperFragment;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.GlobalSearchActivity;
import com.tencent.wework.enterprise.attendance.controller.AttendanceEngine;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.weworklocal.foundation.model.Message;

/**
 * The conversation list: the main tab, or the inside of one folder when the arguments carry the
 * folder's id under EXTRA_KEY_FOLDER_ID. A tap opens the conversation, or the folder.
 */
public class ConversationListFragment extends SuperFragment implements AdapterView.OnItemClickListener,
        TopBarView.IOnButtonClickedListener {

    public static final String EXTRA_KEY_FOLDER_ID = "extra_key_folder_id";

    /**
     * Whether the attendance app is open for the corp, as last seen when the list was loaded.
     */
    public static boolean sIsAttendanceAppOpen = false;

    private static final String[] TOPICS = new String[]{
            ConversationEngineDefine.EventTopic.EVENT_TOPIC_CONVERSATION_LIST_UPDATA,
            ConversationEngineDefine.EventTopic.EVENT_TOPIC_CONVERSATION_UPDATA,
    };

    private ConversationItem.ConversationID mFolderID = null;
    private TopBarView mTopBarView = null;
    private SuperListView mListView = null;
    private ConversationListAdapter mListAdapter = null;

    /**
     * Opens a folder as its own list, a search hit at its message, and any other conversation at
     * its latest messages.
     */
    public static void handleConvOpen(Activity activity, ConversationItem item, Message searchResultMessage, boolean isBackToConverList) {
        if (item == null) {
            return;
        }
        if (item.isFolder()) {
            ConversationListActivity.start(activity, item.getID());
        } else if (searchResultMessage != null && searchResultMessage.getInfo() != null) {
            WwUtil.startActivitySafely(activity, MessageListActivity.getStartIntent(item.getLocalId(),
                    searchResultMessage.getInfo().id, searchResultMessage, isBackToConverList, true));
        } else {
            MessageListActivity.startActivityByConversation(item.getLocalId(), isBackToConverList);
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        Bundle arguments = getArguments();
        mFolderID = arguments == null ? null : (ConversationItem.ConversationID) arguments.getParcelable(EXTRA_KEY_FOLDER_ID);
        mListAdapter = new ConversationListAdapter(getActivity(), mFolderID);
        WwUtil.getEventCenter().registerEventListener(this, TOPICS);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        mRootView = inflater.inflate(R.layout.conversation_list_fragment_layout, null);
        return mRootView;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) mRootView.findViewById(R.id.top_bar_view);
        mTopBarView.setOnButtonClickedListener(this);
        setTopBar(mTopBarView);
        mListView = (SuperListView) mRootView.findViewById(R.id.conversation_list_view);
    }

    @Override
    public void initView() {
        super.initView();
        if (mFolderID != null) {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
            ConversationItem folder = ConversationEngine.getInstance().getConversationItem(mFolderID);
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, folder == null ? "" : folder.getName());
        } else {
            mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, -1, WwUtil.getString(R.string.app_name));
            mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, null);
        }
        mListView.setAdapter(mListAdapter);
        mListView.setOnItemClickListener(this);
        updateData();
    }

    @Override
    public void updateData() {
        sIsAttendanceAppOpen = AttendanceEngine.getInstance().isAttendanceOpen();
        mListAdapter.reloadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateData();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConversationItem item = mListAdapter.getItem(position - mListView.getHeaderViewsCount());
        handleConvOpen(getActivity(), item, null, mFolderID == null);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        } else if (buttonId == TopBarView.ButtonID.RIGHT_BUTTON2) {
            startActivity(new Intent(getActivity(), GlobalSearchActivity.class));
        }
    }

    @Override
    public void onTPFEvent(String topic, int code, int arg1, int arg2, Object data) {
        super.onTPFEvent(topic, code, arg1, arg2, data);
        if (TextUtils.equals(topic, ConversationEngineDefine.EventTopic.EVENT_TOPIC_CONVERSATION_LIST_UPDATA)
                || TextUtils.equals(topic, ConversationEngineDefine.EventTopic.EVENT_TOPIC_CONVERSATION_UPDATA)) {
            mListAdapter.reloadData();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WwUtil.getEventCenter().unregisterEventListener(TOPICS, this);
    }
}
