/*
 * Shows a list of users, chosen by an array of vids passed in the intent, under a title also
 * passed in the intent. initData reads both extras and, only when a profile exists, asks
 * UserManager for the users asynchronously. The callback wraps each returned User in a ContactItem
 * and hands the list to NameCardJobListAdapter. The RecyclerView built in initView shows that
 * list. Tapping a row opens that user's contact detail, and the back button finishes the activity.
 */
package com.tencent.wework.namecard.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.contact.controller.ContactDetailActivity;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class NameCardJobListActivity extends SuperActivity implements TopBarView.IOnButtonClickedListener, NameCardJobListAdapter.IOnItemClickListener {

    private static final String TAG = "NameCardJobListActivity";
    private TopBarView mTopBarView;
    private RecyclerView mRecyclerView;
    protected NameCardJobListAdapter mAdapter;
    private String mTitle;
    private long mVids[];
    /**
     * Grows with every successful callback. bindData receives this same list object, so the
     * adapter reads it directly.
     */
    private List<ContactItem> mContactItemList = new ArrayList<>();

    public static class ExtraKey {
        public static final String TITLE = "title";
        public static final String VIDS = "vids";
    }

    /**
     * The title becomes the top bar label and the vids select which users are looked up.
     */
    public static Intent obtainIntent(Activity activity, String title, long[] vids) {
        Intent intent = new Intent(activity, NameCardJobListActivity.class);
        intent.putExtra(ExtraKey.TITLE, title);
        intent.putExtra(ExtraKey.VIDS, vids);
        return intent;
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        super.initData(context, attrs);

        // Created here and attached in initRecyclerView, so mAdapter must exist before initView
        // runs.
        mAdapter = new NameCardJobListAdapter(this);

        // Without an intent, mTitle and mVids stay null.
        if (getIntent() != null) {
            mTitle = getIntent().getStringExtra(ExtraKey.TITLE);
            mVids = getIntent().getLongArrayExtra(ExtraKey.VIDS);
        }

        // When no profile exists, no lookup is made and the list stays empty; the adapter reports
        // zero items while no data is bound.
        if (AccountHelper.isProfileExist()) {
            UserManager.getUserByIdWithScene(mVids, 4, 0L, mGetUserByIdCallback);
        }

        mAdapter.setItemClickListener(this);
    }

    @Override
    public View initLayout(LayoutInflater inflater) {
        this.setContentView(R.layout.activity_common_recycler_view_layout);
        return null;
    }

    @Override
    public void bindView() {
        // Looks up views in the layout set by initLayout, so it must run after it.
        mTopBarView = findViewById(R.id.top_bar_view);
        mRecyclerView = findViewById(R.id.recycler_view);
    }

    @Override
    public void initView() {
        initTopBarView();
        // Both helpers use views found in bindView and must follow it.
        initRecyclerView();
    }

    private void initTopBarView() {
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
        mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, mTitle);
        mTopBarView.setOnButtonClickedListener(this);
    }

    private void initRecyclerView() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    public void onTopBarViewButtonClicked(View view, int buttonType) {
        // Only LEFT_BUTTON1, the back icon, has an action; clicks on the title button are ignored.
        switch (buttonType) {
            case TopBarView.ButtonID.LEFT_BUTTON1: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onItemClick(int pos, User user) {
        // A row whose item has no user does nothing when clicked.
        if (user != null) {
            ContactDetailActivity.start(this, user);
        }
    }

    /**
     * errCode 0 with a non-null array counts as success: each user is wrapped and the whole list
     * is rebound, which refreshes every row. A non-zero code or a null array is only logged, and
     * the list keeps whatever it already held.
     */
    private IGetUserByIdCallback mGetUserByIdCallback = new IGetUserByIdCallback() {
        @Override
        public void onResult(int errCode, User[] resultUserArray) {
            if (errCode == 0) {
                if (resultUserArray != null) {
                    for (User user : resultUserArray) {
                        ContactItem contactItem = new ContactItem(1, user, false, false);
                        mContactItemList.add(contactItem);
                    }
                    mAdapter.bindData(mContactItemList);
                } else {
                    Log.e(TAG, "mGetUserByIdCallback users == null");
                }
            } else {
                Log.e(TAG, "mGetUserByIdCallback error", errCode);
            }
        }
    };
}
