/*
 * Shows the user's collected group conversations in a scrolling list, backed by a
 * GroupConvSavedListAdapter. The adapter is created in initData and the views are found in
 * bindView. initView then sets up the top bar and the list, attaching a footer that shows the
 * count before it loads the data. Each later refresh goes through updateData, which reloads the
 * adapter first and then updates the footer and the empty-state view from the adapter's count. A
 * tap opens the conversation, a long press offers to remove it from the collection and refreshes
 * on success, and the search button opens GroupSavedSearchActivity.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.DialogListData;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.ConfigurableTextView;
import com.tencent.wework.common.views.CustomListDialog;
import com.tencent.wework.common.views.EmptyViewStub;
import com.tencent.wework.common.views.ScrollListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.weworklocal.foundation.callback.ICommonConversationOperateCallback;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊天的收藏会话列表
 *
 */
public class GroupSavedListActivity extends SuperActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "GroupSavedListActivity";

    /**
     * Created in initData and read by initConversationListView, updateData and both refresh
     * helpers, so it must exist before any of them run.
     */
    private GroupConvSavedListAdapter mGroupConvListAdapter = null;

    private TopBarView mTopBarView = null;
    private ScrollListView mGroupConvListView = null;
    private EmptyViewStub mEmptyGuideView = null;

    /**
     * Stays null until initListFooter builds it; refreshFootView returns early while it is null.
     */
    private TextView mFooterView = null;

    /**
     * Builds an explicit intent for this screen; the caller is responsible for starting it.
     */
    public static Intent obtainIntent(Context context) {
        return new Intent(context, GroupSavedListActivity.class);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        // The content is inflated directly from the layout resource, and null is returned instead
        // of a view.
        setContentView(R.layout.group_conv_saved_list_layout);

        return null;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        this.mGroupConvListAdapter = new GroupConvSavedListAdapter(this);
    }

    @Override
    public void bindView() {
        // The top bar id comes from the qmui resource class, while the list id comes from the
        // app's own resources.
        this.mTopBarView = (TopBarView) this.findViewById(com.tencent.qmui.R.id.top_bar_view);
        this.mGroupConvListView = (ScrollListView) this.findViewById(R.id.group_conv_list);
    }

    @Override
    public void initView() {
        super.initView();

        this.updateTopBarView();
        this.initConversationListView();
    }

    private void initConversationListView() {
        // The footer is attached before the adapter is set, so the count row is already in place
        // when updateData fills the list.
        this.initListFooter();

        this.mGroupConvListView.setAdapter(this.mGroupConvListAdapter);
        this.updateData();

        this.mGroupConvListView.setOnItemClickListener(this);
        this.mGroupConvListView.setOnItemLongClickListener(this);
    }

    @Override
    public void updateData() {
        // The adapter source is refreshed first because the footer and the empty view both read
        // the adapter's count.
        super.updateData();

        this.mGroupConvListAdapter.updateDataSource();
        this.refreshFootView();
        this.refreshEmptyGuideView();
    }

    private void updateTopBarView() {
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, null);
        // Icon 0 with a text argument makes this slot a title showing the group-chat string
        // instead of an icon.
        this.mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, WwUtil.getString(R.string.common_group_chat));
        this.mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON2, R.drawable.svg_topbar_icon_search, 0);

        this.mTopBarView.setOnButtonClickedListener(this);
    }

    @Override
    public void onTopBarViewButtonClicked(View leftView, int clickIndex) {
        // Only the back button (LEFT_BUTTON1) and the search button (RIGHT_BUTTON2) act; any other
        // button index is ignored.
        switch (clickIndex) {
        case TopBarView.ButtonID.LEFT_BUTTON1:
            // The soft keyboard is hidden before the screen closes.
            WwUtil.hideSoftInput(this);

            this.finish();
            break;

        case TopBarView.ButtonID.RIGHT_BUTTON2:
            this.onSearchClicked();
            break;

        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the list's own adapter rather than mGroupConvListAdapter, so
        // positions stay correct while the footer row is present. A tap that does not yield a
        // group-conversation ContactItem does nothing.
        Object itemObj = parent.getAdapter().getItem(position);

        if (itemObj instanceof ContactItem) {
            ContactItem item = (ContactItem) itemObj;

            if (item.isGroupConversation()) {
                handleConvOpen(this, item.mConvsationItem, null, false);
            }
        }
    }

    /**
     * Opens the message list by conversation id, with the message id taken from the message, which
     * is null when called from a plain tap; context and richSearch are not used.
     */
    public static void handleConvOpen(Context context, ConversationItem convItem, Message message, boolean richSearch) {
        MessageListActivity.startActivityById(convItem.getId(), MessageItem.getMessageId(message), message, false);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Log.d(TAG, "onItemLongClick, " + position + ", " + id);

        // The long-pressed row id is treated as a conversation id; if no conversation matches,
        // false is returned so the press is not consumed.
        final ConversationItem convItem = ConversationEngine.getInstance().getConversationItem(id);
        if (convItem == null) {
            return false;
        }

        // A one-entry dialog whose item id 0 is the remove action matched by case 0 below.
        final List<DialogListData> actionDatas = new ArrayList<DialogListData>(1);
        actionDatas.add(new DialogListData(WwUtil.getString(R.string.conversation_list_item_removed), 0));

        DialogUtil.showListDialog(this, null, actionDatas, new CustomListDialog.IListDialogItemClickLisener() {

            @Override
            public void onListItemClick(DialogListData dialogListData) {
                switch (dialogListData.mItemId) {
                case 0:
                    // Passing false clears the collected flag on the server side through
                    // ConversationEngine. A result of 0 is success and reloads this list. Any
                    // other result leaves the list unchanged and shows a toast only when the
                    // network is down.
                    ConversationEngine.getInstance().setCollection(convItem.getId(), false, new ICommonConversationOperateCallback() {
                        @Override
                        public void onResult(int result, Conversation conversationItem, String errorMessage) {
                            Log.d(TAG, "collectionConversation-->onResult() " + result);

                            if (result != 0) {
                                if (!NetworkUtil.isNetworkConnected()) {
                                    ToastUtil.showToast(R.string.toast_no_network, Toast.LENGTH_LONG);
                                }

                                return;
                            }

                            GroupSavedListActivity.this.updateData();
                        }
                    });

                    break;
                }
            }
        });

        return true;
    }

    private void onSearchClicked() {
        Intent intent = new Intent(this, GroupSavedSearchActivity.class);
        // The search screen is started with a popupAnimation extra set to true.
        intent.putExtra("popupAnimation", true);

        this.startActivity(intent);
    }

    private void initListFooter() {
        // The footer is built and attached only once; repeated calls just refresh its text.
        if (this.mFooterView == null) {
            this.mFooterView = new ConfigurableTextView(this);
            this.mFooterView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            this.mFooterView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

            // 15 dp of top and bottom padding, converted to pixels.
            this.mFooterView.setPadding(0, WwUtil.dip2px(15), 0, WwUtil.dip2px(15));
            this.mFooterView.setTextColor(WwUtil.getColor(R.color.common_gray_text_color));
            // The dimension value is already in pixels, so it is applied with the px unit.
            this.mFooterView.setTextSize(TypedValue.COMPLEX_UNIT_PX, WwUtil.getDimen(R.dimen.contact_list_detail_text_size));

            LinearLayout footerLayout = new LinearLayout(this);
            // The text view is wrapped in a LinearLayout that carries the common item background.
            footerLayout.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
            footerLayout.addView(this.mFooterView);

            this.mGroupConvListView.addFooterView(footerLayout);
        }

        this.refreshFootView();
    }

    private void refreshFootView() {
        if (this.mFooterView == null) {
            return;
        }

        // With 3 conversations the footer shows the collected-total string formatted with 3; with
        // 0 it is hidden.
        final int convCount = this.mGroupConvListAdapter.getCount();
        if (convCount > 0) {
            this.mFooterView.setVisibility(View.VISIBLE);
            this.mFooterView.setText(WwUtil.getString(R.string.group_conv_collected_totoal, convCount));
        } else {
            this.mFooterView.setVisibility(View.GONE);
        }
    }

    private void refreshEmptyGuideView() {
        try {
            // A non-empty list hides the empty view. When the list is empty, the stub is looked up
            // and styled only on first use, then made visible.
            if (this.mGroupConvListAdapter.getCount() > 0) {
                ViewUtil.setViewGone(this.mEmptyGuideView);
            } else {
                if (this.mEmptyGuideView == null) {
                    this.mEmptyGuideView = (EmptyViewStub) this.findViewById(R.id.group_conv_list_empty_guide_view);

                    this.mEmptyGuideView.switchStyle(EmptyViewStub.EMPTY_VIEW_STYLE_NORMAL);
                    this.mEmptyGuideView.installViews().setImageResource(EmptyViewStub.EMPTY_VIEW_ID_ICON, R.drawable.group_conversation_list_empty_icon).setText(EmptyViewStub.EMPTY_VIEW_ID_DESC, R.string.group_conversation_list_empty_guide_main_tips);
                }

                ViewUtil.setViewVisible(this.mEmptyGuideView);
            }
        } catch (Exception e) {
            // Any exception while inflating or styling the stub is only logged, so the previous
            // visibility stays as it was.
            Log.w(TAG, "refreshEmptyGuideView", e);
        }
    }

}
