/*
 * Shows the members of a meeting as a list of avatar-and-name rows and opens a contact detail page
 * when a row is tapped. The member ids arrive in the intent as a Param parcelable stored under the
 * "data" extra. initData parses the Param, attaches the adapter and asks UserManager to resolve
 * the ids; the callback builds one row per returned user, stores each user's vid on it, then
 * rebinds. onItemClick reads the vid back from mAdapterList by position, so the adapter must show
 * rows in mAdapterList order.
 */
package com.tencent.wework.meeting.controller;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.IntentParam;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.views.recyclerview.BaseAdapterItem;
import com.tencent.wework.common.views.recyclerview.BaseViewHolder;
import com.tencent.wework.common.views.recyclerview.RecyclerViewItemEventListener2;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.meeting.adapter.member.MeetingMemberAdapterItem;
import com.tencent.wework.meeting.adapter.member.MeetingMemberListAdapter;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;

import java.util.ArrayList;
import java.util.List;

public class MeetingMemberListActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, RecyclerViewItemEventListener2 {

    private final String LOG_TAG = MeetingMemberListActivity.class.getSimpleName();

    /**
     * Rows in display order; onItemClick looks up the clicked row here by position to get its vid.
     */
    List<BaseAdapterItem> mAdapterList = new ArrayList<>();

    private TopBarView mTopBar;

    private RecyclerView mRecyclerView;

    private MeetingMemberListAdapter mAdapter;

    private Param mParam;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View initLayout(LayoutInflater layoutInflater) {
        setContentView(R.layout.activity_meeting_members);

        return null;
    }

    @Override
    public void initView() {
        super.initView();

        initTopBar();
    }

    private void initTopBar() {
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBar.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, R.string.group_meeting_member_list_title);
        mTopBar.setOnButtonClickedListener(this);
    }

    @Override
    public void bindView() {
        super.bindView();

        mTopBar = findViewById(com.tencent.wwapi.R.id.topbar);
        mRecyclerView = findViewById(com.tencent.R.id.list);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void initData(Context context, AttributeSet attributeSet) {
        super.initData(context, attributeSet);

        mParam = Param.parse(getIntent());

        // The list is emptied before the lookup so rows from an earlier initData call are not
        // shown twice.
        mAdapterList.clear();

        mAdapter = new MeetingMemberListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setListener(this);

        // Param.parse returns a fresh Param when the extra is missing, so this check always
        // passes; in that case members is null.
        if (mParam != null) {
            UserManager.getUserByIdWithScene(mParam.members, 4, 0, new IGetUserByIdCallback() {
                @Override
                public void onResult(int errCode, User[] users) {
                    // Rows are built only when errCode is 0; on any other code the list stays
                    // empty and the adapter is not refreshed.
                    if (errCode == 0) {
                        for (int i = 0; i < users.length; i++) {
                            MeetingMemberAdapterItem adapterItem = new MeetingMemberAdapterItem(users[i].getRTXAvatarUrl(), users[i].getDisplayName());
                            // The vid is kept on the row because the contact page is opened by
                            // vid, not by display name.
                            adapterItem.setVid(users[i].getRemoteId());
                            mAdapterList.add(adapterItem);
                        }
                        updateAdapterData();
                    }
                }
            });
        }
    }

    @Override
    public void onTopBarViewButtonClicked(View v, int buttonPosition) {
        switch (buttonPosition) {
            case TopBarView.ButtonID.LEFT_BUTTON1:
                doBack();
                break;
            default:
                break;
        }
    }

    /**
     * Rebinds the full list and redraws every row; there is no empty-state handling here.
     */
    private void updateAdapterData() {
        mAdapter.bindData(mAdapterList);
        mAdapter.notifyDataSetChanged();
    }

    private void doBack() {
        finish();
    }

    @Override
    public void onItemClick(int position, int eventId, View eventView, View view, BaseViewHolder holder) {
        if (eventId == 0) {
            int id = eventView.getId();
            // A tap on any of three view ids inside a row opens the contact detail page for that
            // row's vid.
            if (id == moai.ocr.R.id.root || id == 2131362391 || id == com.tencent.qmui.R.id.name) {
                ContactDetailActivity.start(this, 4, 0,
                        ((MeetingMemberAdapterItem) mAdapterList.get(position)).getVid());
            }
        }
    }

    @Override
    public boolean onItemLongClick(int position, int eventId, View eventView, View view, BaseViewHolder holder) {
        return false;
    }

    public static Intent obtainIntent(Param param, Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MeetingMemberListActivity.class);
        return param != null ? param.putIntent(intent) : intent;
    }

    /**
     * Carries the meeting's member ids between activities as a Parcelable, written to and read
     * from the "data" intent extra.
     */
    public static class Param implements Parcelable, IntentParam {

        /**
         * 会议中的成员列表
         */
        public long[] members;

        public Param() {
            super();
        }

        /**
         * Reads back the single long array that writeToParcel writes, so the two methods must stay
         * in the same field order.
         */
        protected Param(Parcel in) {
            members = in.createLongArray();
        }

        /**
         * Parcelable needs this creator so the system can rebuild a Param from a parcel when parse
         * reads the extra.
         */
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLongArray(members);
        }

        @Override
        public Intent putIntent(Intent intent) {
            // The key "data" must match the key that parse reads.
            intent.putExtra("data", this);
            return intent;
        }

        public static Param parse(Intent intent) {
            Param param = intent.getParcelableExtra("data");
            // A missing extra yields an empty Param whose members is null, rather than a null
            // Param.
            return param == null ? new Param() : param;
        }
    }
}
