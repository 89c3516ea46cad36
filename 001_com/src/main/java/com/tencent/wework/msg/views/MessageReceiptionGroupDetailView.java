/*
 * Shows who has and hasn't read a group message: two tabs (unread first, or read first when
 * isReadPreferred is true) above a grid of the selected tab's members. After the constructor
 * inflates the layout, onFinishInflate binds the child views and builds the tabs and listeners.
 * updateData then fills both member lists, and refreshView redraws the tab counts, the grid
 * (capped at 12 until expanded), the all-read placeholder and the create-group-chat button. A tab
 * switch stores the new index and redraws. The create-group-chat button gathers the distinct users
 * of the current tab, checks chat permission through ConversationService, and starts the chat
 * either directly or after a confirm dialog.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.model.IUIInitialization;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.CommonMemberDisplayGridView;
import com.tencent.wework.common.views.SwitchTab;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IUserAbstract;
import com.tencent.wework.wxtoken.util.TokenVerifyJumper;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICheckChatPermissionCallback;
import com.tencent.weworklocal.foundation.logic.ConversationService;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

public class MessageReceiptionGroupDetailView extends RelativeLayout implements
        View.OnClickListener, IUIInitialization, CommonMemberDisplayGridView.ICommonMemberDisplayGridViewOperationListener, SwitchTab.ISwitchListener {

    private static final String TAG = "MessageReceiptionGroupDetailView";
    /**
     * Together with DEFAULT_MEMBER_ROW this caps the collapsed grid at 6 × 2 = 12 members.
     */
    private static final int DEFAULT_MEMBER_COLUMN = 6;
    private static final int DEFAULT_MEMBER_ROW = 2;

    private SwitchTab mSwitchTab = null;
    private CommonMemberDisplayGridView mGridView = null;

    private View mCreateGroupChatView = null;

    /**
     * Left tab's members: the read list when isReadPreferred is true, otherwise the unread list.
     * mRightMemberList holds the other one.
     */
    private List<ConversationItem.ConversationSimpleMember> mLeftMemberList = null;
    private List<ConversationItem.ConversationSimpleMember> mRightMemberList = null;

    private View mExpandView = null;
    /**
     * Set only by the expand click and never cleared in this class, so once expanded, every later
     * refresh shows the full list.
     */
    private boolean mExpanded = false;

    private MessageReceiptionDetailTabView[] mTabViews = null;
    /**
     * Stays -1 until onTabChanged sets it. refreshView and onClick test only for 0, so while it is
     * -1 they use the right-hand list.
     */
    private int mCurIndex = -1;

    private View mAllReadView = null;

    private UserSceneType mUserSceneType;

    private ConversationItem mConversationItem = null;

    interface TabIndex {
        int LEFT_INDEX = 0;
        int RIGHT_INDEX = 1;
    }

    public MessageReceiptionGroupDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initData(context, attrs);
        initLayout(LayoutInflater.from(context));
    }

    public void initUserSceneType(UserSceneType userSceneType) {
        mUserSceneType = userSceneType;
    }

    /**
     * Maps the two lists onto the tabs by isReadPreferred, copying their elements into this view's
     * own lists, then redraws. Example: with isReadPreferred true, 3 read and 5 unread members
     * give a left tab of 3 and a right tab of 5.
     */
    public void updateData(List<ConversationItem.ConversationSimpleMember> unreadList, List<ConversationItem.ConversationSimpleMember> readList, ConversationItem conversationItem) {
        mLeftMemberList.clear();
        // Holds the read list when read is preferred, so the left tab shows readers.
        List<ConversationItem.ConversationSimpleMember> unReadTmpList = isReadPreferred() ? readList : unreadList;
        mLeftMemberList.addAll(WwUtil.toUnemptyList(unReadTmpList));

        mRightMemberList.clear();
        List<ConversationItem.ConversationSimpleMember> readTmpList = isReadPreferred() ? unreadList : readList;
        mRightMemberList.addAll(WwUtil.toUnemptyList(readTmpList));

        mConversationItem = conversationItem;

        refreshView();
    }

    /**
     * Builds the two tab views with titles whose order follows isReadPreferred. Titles take the
     * list sizes at the moment this runs; refreshView pushes later counts with setUnreadNumber.
     */
    private void initSwitchTab() {
        mSwitchTab.setDividerColor(WwUtil.getColor(R.color.common_divider_dark_color));
        mSwitchTab.setVDividerWidth(WwUtil.getDimen(R.dimen.common_moderate_divider_width));

        mTabViews = new MessageReceiptionDetailTabView[] {
                new MessageReceiptionDetailTabView(getContext()),
                new MessageReceiptionDetailTabView(getContext())
        };
        mTabViews[TabIndex.LEFT_INDEX].setTabIndex(TabIndex.LEFT_INDEX);
        mTabViews[TabIndex.LEFT_INDEX].setTitle(mLeftMemberList.size(), WwUtil.getString((isReadPreferred() ? R.string.message_receiption_detail_tab_read_title : R.string.message_receiption_detail_tab_unread_title)));
        mTabViews[TabIndex.RIGHT_INDEX].setTabIndex(TabIndex.RIGHT_INDEX);
        mTabViews[TabIndex.RIGHT_INDEX].setTitle(mRightMemberList.size(), WwUtil.getString((isReadPreferred() ? R.string.message_receiption_detail_tab_unread_title : R.string.message_receiption_detail_tab_read_title)));

        // The listener is registered before setTabView, so any tab change reported while the tabs
        // are installed reaches onTabChanged. Tab 0 is passed as the initial tab.
        mSwitchTab.addSwitchListener(this);
        mSwitchTab.setTabView(mTabViews, 0);
    }

    private void initGridView() {
        mGridView.setOperationListener(this);
    }

    /**
     * The expand view shows only when the caller asks for it and the grid hasn't been expanded
     * yet.
     */
    private void updateExpandView(boolean isShowExpandView) {
        if (isShowExpandView && !mExpanded) {
            ViewUtil.setViewVisible(mExpandView);
        } else {
            ViewUtil.setViewGone(mExpandView);
        }
    }

    /**
     * True when either continuous-receipt mode is supported. This swaps which list sits on the
     * left and which tab index counts as the read tab.
     */
    private boolean isReadPreferred() {
        return EnterpriseManagerEngine.isSupportForceContinuousReceipt()
            || EnterpriseManagerEngine.isSupportAttachmentContinuousReceipt();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindView();
        initView();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        mLeftMemberList = new ArrayList<ConversationItem.ConversationSimpleMember>();
        mRightMemberList = new ArrayList<ConversationItem.ConversationSimpleMember>();
    }

    @Override
    public void initView() {
        initSwitchTab();
        initGridView();

        mExpandView.setOnClickListener(this);
        mCreateGroupChatView.setOnClickListener(this);
    }

    @Override
    public void refreshView() {
        Log.d(TAG, "updateData", (mGridView != null));
        // Returns early until bindView has bound the grid, so updateData before inflation only
        // stores the data.
        if (mGridView == null) {
            return;
        }
        if (mTabViews != null && mTabViews.length > 0) {
            mTabViews[TabIndex.LEFT_INDEX].setUnreadNumber(mLeftMemberList.size());
            mTabViews[TabIndex.RIGHT_INDEX].setUnreadNumber(mRightMemberList.size());
        }

        List<ConversationItem.ConversationSimpleMember> curList = null;
        if (mGridView != null) {
            curList = (mCurIndex == 0) ? mLeftMemberList : mRightMemberList;
        }

        // Example: 20 members, not expanded: the first 12 go to the grid and the expand view
        // appears. With 12 members or fewer, or after expanding, the whole list is shown and the
        // expand view hides.
        final int maxNum = DEFAULT_MEMBER_COLUMN * DEFAULT_MEMBER_ROW;
        if (curList.size() > maxNum && !mExpanded) {
            // The sublist is copied into a new list, because a subList view becomes invalid once
            // updateData clears the backing list.
            mGridView.updateData(new ArrayList<ConversationItem.ConversationSimpleMember>(curList.subList(0, maxNum)), mConversationItem);
            updateExpandView(true);
        } else {
            mGridView.updateData(curList, mConversationItem);
            updateExpandView(false);
        }

        // The read tab is index 1 normally and index 0 when read is preferred. Example:
        // isReadPreferred false and mCurIndex 1 gives true. An mCurIndex of -1 never matches.
        final boolean isReadTab = (isReadPreferred() ? 1 : 0) == mCurIndex;
        // mAllReadView shows only when the tab picked by isReadTab has no members.
        if (WwUtil.isEmpty(curList) && isReadTab) {
            ViewUtil.setViewVisible(mAllReadView);
        } else {
            ViewUtil.setViewGone(mAllReadView);
        }

        // The create-group-chat button appears only on a non-empty tab picked by isReadTab, so
        // onClick always has members to work with.
        if (!WwUtil.isEmpty(curList) && isReadTab) {
            ViewUtil.setViewVisible(mCreateGroupChatView);
        } else {
            ViewUtil.setViewGone(mCreateGroupChatView);
        }
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        return inflater.inflate(R.layout.message_receiption_group_detail_layout, this);
    }

    @Override
    public void bindView() {
        mSwitchTab = (SwitchTab) findViewById(R.id.message_receiption_group_switch_tab);
        mGridView = (CommonMemberDisplayGridView) findViewById(R.id.message_receiption_member_grid_view);
        mExpandView = findViewById(R.id.message_receiption_member_grid_view_expand_view);

        mCreateGroupChatView = findViewById(R.id.message_receiption_member_grid_view_create_group_chat_btn);

        mAllReadView = findViewById(R.id.message_receiption_all_read_view);
    }

    @Override
    public void onTabChanged(int oldTabIndex, int newTabIndex) {
        Log.d(TAG, "onTabChanged", oldTabIndex, newTabIndex);
        // Stores the new index before refreshView so it redraws the matching list.
        mCurIndex = newTabIndex;
        refreshView();
    }

    @Override
    public void onTabDoubleTaped(int tabIndex) {

    }

    @Override
    public void onTabRepeatedTaped(int tabIndex) {

    }

    @Override
    public void updateData() {

    }

    @Override
    public void onCommonMemberDisplayGridViewItemClicked(IUserAbstract item) {
        if (item == null) {
            return;
        }

        // Passes mUserSceneType, which stays null unless initUserSceneType was called.
        ContactDetailActivity.start(getContext(), item.getUser(), mUserSceneType);
    }

    @Override
    public void onClick(View v) {
        // Picks the current tab's list the same way refreshView does.
        final List<ConversationItem.ConversationSimpleMember> curList = (mCurIndex == 0) ? mLeftMemberList : mRightMemberList;
        final int id = v.getId();
        if (id == R.id.message_receiption_member_grid_view_create_group_chat_btn) {
            final ArrayList<User> userList = new ArrayList<User>();
            for (final IUserAbstract memberItem : curList) {
                final User user = memberItem.getUser();
                // Drops users that are equal by equals, so a user listed twice is sent once.
                if (!userList.contains(user)) {
                    userList.add(user);
                }
            }

            // With no users, no permission check runs and the click does nothing.
            if (userList.size() > 0) {
                ConversationService.getService().checkChatPermission(userList, 0, new ICheckChatPermissionCallback() {

                    @Override
                    public void onResult(int returnCode, String errorMsg, User[] users) {
                        Log.d(TAG, "checkChatPermission()", returnCode, errorMsg, users == null ? "null" : Integer.valueOf(users.length));
                        // 10006: token verification required
                        if (returnCode == 10006) {
                            TokenVerifyJumper.showTokenVerifyDialog(getContext());
                        } else if (returnCode == 0) {
                            if (StringUtil.isNullOrEmpty(errorMsg)) {
                                doStartGroupChatByUsers(users);
                            } else {
                                showChatRigtsConfirmDialog(errorMsg, users, true);
                            }
                        } else {
                            showChatRigtsConfirmDialog(errorMsg, users, false);
                        }
                    }
                });
            }
        } else if (id == R.id.message_receiption_member_grid_view_expand_view) {
            // Shows the full list and hides the expand view. mExpanded keeps later refreshes
            // uncollapsed.
            mGridView.updateData(curList, mConversationItem);
            updateExpandView(false);
            mExpanded = true;
        }
    }

    /**
     * Opens a conversation with the given users. Its result code is passed to ConversationEngine
     * with isCreating true.
     */
    private void doStartGroupChatByUsers(final User[] users) {
        MessageListActivity.startActivityByUser(users, new MessageListActivity.ICreateConCallback() {

            @Override
            public void onResult(int returnCode, String errorMsg) {
                Log.d(TAG, "onClick", "onResult", returnCode);
                final Boolean isCreating = true;
                ConversationEngine.checkConversationErrorCode(getContext(), returnCode, errorMsg, isCreating, users);
            }
        }, 1);
    }

    /**
     * The dialog has only an OK button. The chat starts only when that positive button is pressed
     * and canDoNext is true.
     */
    private void showChatRigtsConfirmDialog(String errorMsg, final User[] users, final boolean canDoNext) {
        DialogUtil.showCommonDialog(getContext(), null, errorMsg, WwUtil.getString(R.string.common_ok), null, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE && canDoNext) {
                    doStartGroupChatByUsers(users);
                }
            }
        });
    }
}
