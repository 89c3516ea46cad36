/*
 * Screen that lists the members invited into a conversation and waiting for confirmation, built
 * from the message that the passed Param points to. initData reads the Param and builds the item
 * list: a header, an optional centring placeholder, one cell per invited id, and a footer.
 * initGridView then places these on a 30-span grid and sizes each kind of item. refreshView asks
 * ConversationEngine to load the invited users and the sponsor with this screen as callback, and
 * onResult rebinds every cell so it reads the loaded users. initGridView needs mRecycleAdapter
 * from initGridAdapter and mRecyclerView from bindView, so it must run after both.
 */
package com.tencent.wework.msg.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonActivity;
import com.tencent.wework.common.controller.SuperRecycleAdapter;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.controller.ExternalWechatContactAddDetailActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.foundation.logic.ContactService;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.ConversationItem;
import com.tencent.wework.msg.model.IMessageItemDefine;
import com.tencent.wework.msg.model.MessageItem;
import com.tencent.wework.msg.model.MessageManager;
import com.tencent.wework.msg.model.SystemAddMemberConfirmMessageItem;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

public class AddMemberConfirmActivity extends CommonActivity implements IGetUserByIdCallback {
    private RecyclerView mRecyclerView;

    private SuperRecycleAdapter<AddMemberConfirmDetailGridItem> mRecycleAdapter;

    private Param mParam;
    /**
     * The param rides on the intent from obtainIntent and comes back through getParam in initData.
     */
    public static void start(Context context, Param param) {
        WwUtil.startActivitySafely(context, obtainIntent(context, AddMemberConfirmActivity.class, param));
    }

    private static final int DEFAULT_ITEM_PER_ROW = 5; // 默认每行5个(固定)
    private static final int DEFAULT_GRID_COLUMN_COUNT_PER_ITEM = 6; // 默认占6列
    /**
     * 6 × 5 = 30 spans, the same count passed to GridLayoutManager, so five 6-span member cells
     * fill one row.
     */
    private static final int GRID_COLUMN_COUNT = DEFAULT_GRID_COLUMN_COUNT_PER_ITEM * DEFAULT_ITEM_PER_ROW;

    private void initGridAdapter() {
        List<AddMemberConfirmDetailGridItem> items = new ArrayList<>();
        mRecycleAdapter = new AddMemberConfirmDetailGridAdapter(this);
        AddMemberConfirmDetailGridItem headers = new AddMemberConfirmDetailGridItem();
        headers.setViewType(AddMemberConfirmDetailGridItem.ViewType.HEADER_VIEW);
        headers.mParam = mParam;
        items.add(headers);
        // If the message is missing or of another type, the list holds only the header and the
        // footer.
        MessageItem item = MessageManager.getInstance().getMessageItem(mParam.mMessageID);
        if (item instanceof SystemAddMemberConfirmMessageItem) {
            SystemAddMemberConfirmMessageItem addMemberConfirmMessageItem = WwUtil.castTo(item);
            long[] memberIdArr = addMemberConfirmMessageItem.getInvitedUserIds();
            long memberId;
            int memberCount = WwUtil.getLength(memberIdArr);
            for (int i = 0; i < memberCount; i++) {
                memberId = memberIdArr[i];
                // This matches the first index of the last, partial row. With 7 members, 7/5*5 =
                // 5, so a placeholder goes in before the sixth cell, (30 − 2×6)/2 = 9 spans wide,
                // and 9+6+6 leaves the two cells centred. With 3 members it fires at index 0 and
                // is (30−18)/2 = 6 wide. With a multiple of five, such as 10, the index is never
                // reached, so no placeholder is added.
                if (memberCount / DEFAULT_ITEM_PER_ROW * DEFAULT_ITEM_PER_ROW == i) {
                    AddMemberConfirmDetailGridItem placeholderView = new AddMemberConfirmDetailGridItem();
                    placeholderView.setViewType(AddMemberConfirmDetailGridItem.ViewType.PLACEHOLDER_VIEW);
                    placeholderView.mGridColumnCount = (GRID_COLUMN_COUNT - memberCount % DEFAULT_ITEM_PER_ROW * DEFAULT_GRID_COLUMN_COUNT_PER_ITEM) / 2;
                    items.add(placeholderView);
                }
                AddMemberConfirmDetailGridItem gridItem = new AddMemberConfirmDetailGridItem();
                gridItem.setId(memberId);
                gridItem.mParam = mParam;
                items.add(gridItem);
            }
        }
        AddMemberConfirmDetailGridItem footers = new AddMemberConfirmDetailGridItem();
        footers.setViewType(AddMemberConfirmDetailGridItem.ViewType.FOOTER_VIEW);
        footers.mParam = mParam;
        items.add(footers);
        mRecycleAdapter.updateData(items);
    }

    private void initGridView() {
        // The literal 30 must stay equal to GRID_COLUMN_COUNT, or full-width header and footer
        // rows and the placeholder arithmetic no longer line up.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 30);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                AddMemberConfirmDetailGridItem item = mRecycleAdapter.getData(position);
                int result;
                // Header and footer take all spans, so each sits on its own row. A placeholder
                // uses the width worked out in initGridAdapter, and member cells take 6.
                switch (item.getViewType()) {
                    case AddMemberConfirmDetailGridItem.ViewType.HEADER_VIEW:
                    case AddMemberConfirmDetailGridItem.ViewType.FOOTER_VIEW:
                        result = GRID_COLUMN_COUNT; // 占满
                        break;
                    case AddMemberConfirmDetailGridItem.ViewType.PLACEHOLDER_VIEW:
                        result = item.mGridColumnCount;
                        break;
                    default:
                        result = DEFAULT_GRID_COLUMN_COUNT_PER_ITEM;
                        break;

                }
                return result;
            }
        });
        getBaseContentView().setBackgroundResource(R.color.common_white_bg_color);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mRecycleAdapter);
    }

    /**
     * Returns without doing anything when the item is null or its user is not in the
     * ConversationEngine cache. Otherwise it opens that user's contact page with add-friend type
     * 102, a scene built from the conversation id, and the source conversation id attached.
     */
    public static void startContactDetail(Context context, AddMemberConfirmDetailGridItem item) {
        if (item == null) {
            return;
        }
        ConversationEngineDefine.UserAbstract memberAbstract = ConversationEngine.getInstance().getUser(item.getId());
        if (memberAbstract == null) {
            return;
        }

        Intent intent = ContactDetailActivity.obtainIntent(context, memberAbstract.getUser(), -1L, false, UserManager.getUserSceneType(memberAbstract.getUser()));
        ConversationItem conversationItem = ConversationEngine.getInstance().getConversationItem(item.mParam.mMessageID.getConversationID());

        // The page switches to the external add-contact page only for a WeChat user who is neither
        // an added contact nor a member of this conversation. setClass changes only the target, so
        // the extras put below still apply.
        if ((memberAbstract.isWechat() && !ContactService.getService().IsContactAdded(memberAbstract.getUserId())) && !conversationItem.hasMember(memberAbstract.getUserId())) {
            intent.setClass(context, ExternalWechatContactAddDetailActivity.class);
        }
        if (intent != null) {
            intent.putExtra("extra_key_add_friend_type",
                    new FriendsAddManager.FriendAddType(102));
            intent.putExtra("extra_scheme_jump_host", new UserSceneType(conversationItem.getId()));
            Bundle extras = new Bundle();
            extras.putParcelable("extra_key_from_conversation_id",
                    new ConversationItem.ConversationID(conversationItem.getId()));
            intent.putExtras(extras);
            context.startActivity(intent);
        }
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);
        // Must run before initGridAdapter, because every item copies mParam.
        mParam = WwUtil.castTo(getParam());
        initGridAdapter();
    }

    @Override
    public void bindView() {
        super.bindView();
        mRecyclerView = findViewById(R.id.common_recycle_view);
    }

    @Override
    public void initView() {
        super.initView();
        initGridView();
        getTopBar().setDefaultStyle(WwUtil.getString(R.string.add_member_confirm_detail));
        // This triggers the user fetch whose callback fills in names and avatars.
        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();
        MessageItem item = MessageManager.getInstance().getMessageItem(mParam.mMessageID);
        if (item instanceof SystemAddMemberConfirmMessageItem) {
            SystemAddMemberConfirmMessageItem addMemberConfirmMessageItem = WwUtil.castTo(item);
            // Appends the sponsor id to the invited ids, so invited {a, b} becomes {a, b,
            // sponsor}. The footer's confirm step looks the sponsor up in the same cache.
            long[] result = Longs.concat(addMemberConfirmMessageItem.getInvitedUserIds(), new long[]{addMemberConfirmMessageItem.getSponsorUserId()});
            ConversationEngine.getInstance().updateUsers(result, mParam.mMessageID.getConversationLocalId(), this);
        }
    }

    @Override
    public int baseContentLayout() {
        return R.layout.common_recycle_view_layout;
    }

    /**
     * The result code and the users array are ignored. Rebinding everything makes each cell look
     * its user up in ConversationEngine again.
     */
    @Override
    public void onResult(int i, User[] users) {
        mRecycleAdapter.notifyDataSetChanged();
    }

    /**
     * Carries only the id of the confirmation message; every screen part finds its data through
     * this id.
     */
    public static class Param implements Parcelable {
        public IMessageItemDefine.MessageID mMessageID;

        public Param() {

        }

        protected Param(Parcel in) {
            // Reads back the single field that writeToParcel writes, so the two must change
            // together.
            mMessageID = in.readParcelable(ConversationItem.ConversationID.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(mMessageID, flags);
        }

        public static final Creator<Param> CREATOR = new Creator<Param>() {
            @Override
            public Param createFromParcel(Parcel in) {
                return new Param(in);
            }

            @Override
            public Param[] newArray(int size) {
                return new Param[size];
            }
        };
    }
}
