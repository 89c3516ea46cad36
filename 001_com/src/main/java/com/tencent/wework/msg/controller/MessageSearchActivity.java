package com.tencent.wework.msg.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.DataSearchHelper;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the messages of one conversation for the typed text; a hit opens the conversation at
 * that message.
 */
public class MessageSearchActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener,
        DataSearchHelper.IDataSearchResultCallback, AdapterView.OnItemClickListener {

    private static final String EXTRA_KEY_CONVERSATION_ID = "extra_key_conversation_id";

    /** Search mode of DataSearchHelper: the messages of one conversation. */
    private static final int SEARCH_DATA_MODEL_MESSAGES_IN_CONVERSATION = 105;

    private long mConversationId = 0;
    private ConversationItem mConversationItem = null;
    private DataSearchHelper mSearchHelper = null;
    private EditText mInputView = null;
    private ListView mResultListView = null;
    private final List<ContactItem> mResults = new ArrayList<>();
    private final ResultAdapter mAdapter = new ResultAdapter();

    public static void startMessageSearchActivity(Activity activity, long conversationId) {
        Intent intent = new Intent(activity == null ? WwUtil.APPLICATION_CONTEXT : activity, MessageSearchActivity.class);
        intent.putExtra(EXTRA_KEY_CONVERSATION_ID, conversationId);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        WwUtil.startActivitySafely(activity == null ? WwUtil.APPLICATION_CONTEXT : activity, intent);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        setContentView(R.layout.message_search_activity_layout);
        return null;
    }

    @Override
    public void bindView() {
        TopBarView topBarView = (TopBarView) findViewById(R.id.top_bar_view);
        topBarView.setOnButtonClickedListener(this);
        topBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        mInputView = (EditText) findViewById(R.id.message_search_input);
        mResultListView = (ListView) findViewById(R.id.message_search_list);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        mConversationId = getIntent().getLongExtra(EXTRA_KEY_CONVERSATION_ID, 0);
        mConversationItem = ConversationEngine.getInstance().getConversationItem(mConversationId);
        mSearchHelper = new DataSearchHelper(this);
    }

    @Override
    public void initView() {
        super.initView();
        mResultListView.setAdapter(mAdapter);
        mResultListView.setOnItemClickListener(this);
        mInputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mConversationItem != null) {
                    mSearchHelper.searchInConversation(s.toString().trim(), mConversationItem.getConversation(),
                            SEARCH_DATA_MODEL_MESSAGES_IN_CONVERSATION);
                }
            }
        });
        WwUtil.showSoftInput(mInputView);
    }

    @Override
    public void onDataSearchResultCallback(DataSearchHelper.DataSearchResult result) {
        mResults.clear();
        if (result != null && result.chatHisList != null) {
            mResults.addAll(result.chatHisList);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ContactItem item = mResults.get(position);
        ConversationListFragment.handleConvOpen(this,
                item.mConvsationItem != null ? item.mConvsationItem : mConversationItem, item.getSearchResultMessage(), false);
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonId) {
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    private class ResultAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mResults.size();
        }

        @Override
        public ContactItem getItem(int position) {
            return mResults.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).getSearchResultMessageId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(MessageSearchActivity.this).inflate(android.R.layout.simple_list_item_2, parent, false);
            ContactItem item = getItem(position);
            MessageItem message = MessageItem.buildTemp(item.getSearchResultMessage());
            ((TextView) view.findViewById(android.R.id.text1)).setText(message == null ? "" : message.getTitle());
            ((TextView) view.findViewById(android.R.id.text2)).setText(message == null ? "" : message.getContent());
            return view;
        }
    }
}
