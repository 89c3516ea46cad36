/*
 * Shows the call-log detail for one multi-party phone call group, keyed by a phone extra. The
 * screen has a grid of the group's members with the signed-in user first, and a list of the
 * group's call records limited to five until "see more" is tapped. It also has buttons to message
 * the members or to start or join the group call. onCreate loads the records from the PstnEngine
 * singleton and finishes early if there is no key or no record; the first record supplies the
 * members and call data. The activity registers as a reload listener, so the list, grid and call
 * button text refresh when the engine reloads the call log.
 */
package com.tencent.pb.pstn.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.veltevio.wxwork.R;
import com.tencent.pb.pstn.model.MultiPstnRoom;
import com.tencent.pb.pstn.model.PbCallLogItem;
import com.tencent.pb.pstn.model.PstnEngine;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.StatisticsUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.common.views.SuperListView;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.msg.controller.MessageListActivity;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class MultiPstnCallLogDetailActivity extends SuperActivity
        implements PstnEngine.ICallLogReloadedListener, TopBarView.IOnButtonClickedListener {
    /**
     * Phone extra used as the lookup key for every call-log query on this screen.
     */
    private String mGroupId;

    private PstnCallLogDetailAdapter mCallsAdapter;

    private SuperListView mCalls;

    private PstnGridview mNumbers;

    /**
     * First record found for mGroupId at creation; it supplies the member list and the room for
     * the call button, and it is not replaced on reload.
     */
    private PbCallLogItem mData;

    /**
     * Members shown in the grid, with the signed-in user moved to index 0; filled once in
     * onCreate.
     */
    private List<PbCallLogItem> mNumberData = new ArrayList<PbCallLogItem>();

    private TopBarView mTopBarView;

    private View mSeeMore;

    private View mSendButton;

    private TextView mCallBt;

    /**
     * Starts the screen from the application context with the given phone as the group key; the
     * screen finishes at once if the phone is empty or has no records.
     */
    public static void startPstnCallLogDetail(String phone) {
        Intent it = new Intent(WwUtil.APPLICATION_CONTEXT, MultiPstnCallLogDetailActivity.class);
        it.putExtra("phone", phone);
        WwUtil.startActivitySafely(it);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        mGroupId = intent.getStringExtra("phone");
        if (TextUtils.isEmpty(mGroupId)) {
            finish();
            return;
        }

        // Finishing at any of these early exits happens before the adapter and views are set up,
        // which is why finish() checks mCallsAdapter for null.
        List<PbCallLogItem> data = PstnEngine.getInstance().getAllCalllogListByPhone(mGroupId);
        if (data.isEmpty()) {
            finish();
            return;
        }

        mData = data.get(0);

        PstnEngine.getInstance().registerCallLogReloadedListener(this);
        setContentView(R.layout.pstn_calllog_detail_multi);
        mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.pstn_call_detail_title);
        mTopBarView.setOnButtonClickedListener(this);
        mSeeMore = findViewById(R.id.see_more);
        mSeeMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A show count of -1 lifts the five-row limit set during creation. The list height
                // is then recomputed, because it is derived from the rows and must be redone
                // whenever the row count changes.
                mCallsAdapter.setShowCount(-1);
                mCalls.setListViewHeightBasedOnChildren();
                mSeeMore.setVisibility(View.GONE);
            }
        });
        mSendButton = findViewById(R.id.bt_send_msg);
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatisticsUtil.addCommonRecordCount(StatisticsUtil.EmCountReportItem.PSTN_MULTI_OTHER_SENDMSG, 1);

                // Keeps only members that have a user record and are not the signed-in user. If
                // any remain, the signed-in user is appended and a chat opens with all of them;
                // otherwise a toast is shown. For example, members [me, A with user, B phone only]
                // give the chat [A, me].
                List<User> users = new ArrayList<User>();
                for (PbCallLogItem item : mNumberData) {
                    if (item.mUser != null && item.getVid() != AccountHelper.getLoginUserId()) {
                        users.add(item.mUser);
                    }
                }
                if (users.size() <= 0) {
                    ToastUtil.showToast(R.string.pstn_multi_invalid_message_members, Toast.LENGTH_SHORT);
                } else {
                    users.add(AccountHelper.getLoginUser());
                    MessageListActivity.startActivityByUser(users.toArray(new User[users.size()]), null, 1);
                }
            }
        });
        mCallBt = (TextView) findViewById(R.id.call_multi);
        mCallBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same scene type, 14 with mData's store id, is passed both to the room and to
                // the call screen.
                UserSceneType sceneType = new UserSceneType(14, PbCallLogItem.getStoreId(mData));
                MultiPstnRoom r = new MultiPstnRoom(mData.createPstnRoom(), sceneType);
                MultiPstnOutCallActivity.openMultiPstnCallActivity(MultiPstnCallLogDetailActivity.this, r.mInfo, false, 5, sceneType);
            }
        });

        // The button reads "join" while the group call is still active and "start" otherwise,
        // followed by a shared suffix.
        mCallBt.setText((PstnEngine.isMultiPstnActive(mData.mMultiInfo) ? getString(R.string.pstn_call_group_join) : getString(R.string.pstn_call_group_start)) + getString(R.string.pstn_call_in_multi));
        mCalls = (SuperListView) findViewById(R.id.calllog_list_view);
        mNumbers = (PstnGridview) findViewById(R.id.contact_list);
        mNumbers.setAdapter(mNumberAdapter);
        mCallsAdapter = new PstnCallLogDetailAdapter(this);
        // Shows at most five records at first; mSeeMore is visible only when the adapter reports
        // that more rows exist.
        mCallsAdapter.setShowCount(5);
        mCalls.setAdapter(mCallsAdapter);
        mCallsAdapter.setData(PstnEngine.getInstance().getAllCalllogListByPhone(mGroupId));
        mCalls.setListViewHeightBasedOnChildren();
        PbCallLogItem self = null;
        // Puts the signed-in user's entry first and keeps the other members in their original
        // order. If the user matches more than once, only the last match is kept.
        for (PbCallLogItem item : mData.getMembers()) {
            if (AccountHelper.getLoginUserId() == item.getVid()) {
                self = item;
            } else {
                mNumberData.add(item);
            }
        }
        if (self != null) {
            mNumberData.add(0, self);
        }
        mNumberAdapter.notifyDataSetChanged();
        mSeeMore.setVisibility(mCallsAdapter.hasMore() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTopBarViewButtonClicked(View button, int buttonId) {
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }

    /**
     * Reloads the list, its height and the "see more" state from the engine's current records, and
     * takes the button text from the newest first row. mData and mNumberData keep their values
     * from onCreate, so the grid is redrawn rather than rebuilt.
     */
    @Override
    public void onCallLogReloaded() {
        mCallsAdapter.setData(PstnEngine.getInstance().getAllCalllogListByPhone(mGroupId));
        mCalls.setListViewHeightBasedOnChildren();
        mNumberAdapter.notifyDataSetChanged();
        mSeeMore.setVisibility(mCallsAdapter.hasMore() ? View.VISIBLE : View.GONE);
        if (mCallsAdapter.getCount() > 0) {
            mCallBt.setText((PstnEngine.isMultiPstnActive(mCallsAdapter.getItem(0).mMultiInfo) ? getString(R.string.pstn_call_group_join) : getString(R.string.pstn_call_group_start)) + getString(R.string.pstn_call_in_multi));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PstnEngine.getInstance().unregisterCallLogReloadedListener(this);
    }

    /**
     * Unregisters here as well as in onDestroy, so reload callbacks stop as soon as the screen
     * starts closing. The slide animation replaces the default exit transition.
     */
    @Override
    public void finish() {
        super.finish();
        if (mCallsAdapter != null) {
            mCallsAdapter.finish();
        }
        PstnEngine.getInstance().unregisterCallLogReloadedListener(this);
        overridePendingTransition(R.anim.common_slide_left_in, R.anim.common_slide_right_out);
    }

    /**
     * Grid adapter over mNumberData; getItem returns null for an out-of-range position, and
     * bindView then leaves the row untouched.
     */
    private SuperAdapter mNumberAdapter = new SuperAdapter(this) {
        @Override
        public PbCallLogItem getItem(int position) {
            if (position < 0 || position >= mNumberData.size()) {
                return null;
            }
            return mNumberData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return mNumberData.size();
        }

        @Override
        public View newView(int position, ViewGroup conteainer, int viewType) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.pstn_calllog_multi_item, null);
            final NumberViewHolder holder = new NumberViewHolder();
            holder.head = (PhotoImageView) view.findViewById(R.id.head);
            holder.name = (TextView) view.findViewById(com.tencent.qmui.R.id.name);
            view.setTag(holder);
            // The row reads the item bound last into its holder. A member without a user record
            // opens the single-number detail for its phone, and one with a user opens the contact
            // card. Any exception thrown while opening is caught and dropped.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getTag() instanceof NumberViewHolder) {
                        try {
                            if (((NumberViewHolder) v.getTag()).numberInfo.mUser == null) {
                                PstnCallLogDetailActivity.startPstnCallLogDetail(((NumberViewHolder) v.getTag()).numberInfo.getPhone(), false);
                            } else {
                                ContactDetailActivity.start(MultiPstnCallLogDetailActivity.this, ((NumberViewHolder) v.getTag()).numberInfo.mUser, new UserSceneType(14, PbCallLogItem.getStoreId(mData)));
                            }
                        } catch (Exception e) {
                        }
                    }
                }
            });
            return view;
        }

        @Override
        public void bindView(View view, int position, int viewType) {
            NumberViewHolder holder = (NumberViewHolder) view.getTag();
            PbCallLogItem item = getItem(position);
            if (holder == null || item == null) {
                return;
            }
            holder.head.setText(item.getTitle());
            holder.head.setContact(item.getHeadUrl());
            // The signed-in user's label reads "me", while the avatar text still uses the title.
            if (item.getVid() == AccountHelper.getLoginUserId()) {
                holder.name.setText(R.string.me);
            } else {
                holder.name.setText(item.getTitle());
            }
            holder.numberInfo = item;
        }
    };

    class NumberInfo {
        public String number;

        public String label;

        public long vid;
    }

    /**
     * Per-row views plus the item bound last, which the row's click listener reads.
     */
    class NumberViewHolder {
        public PhotoImageView head;

        public TextView name;

        public PbCallLogItem numberInfo;
    }
}
