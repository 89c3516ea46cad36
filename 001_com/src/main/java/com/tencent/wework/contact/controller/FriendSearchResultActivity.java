/*
 * Shows the users found by a friend search as a list and opens the matching contact page for the
 * row that is tapped. Callers hand the users over through the static sTempUsers field and the
 * search settings through a Parcelable Param. initData copies both into fields, initView attaches
 * the adapter and fills it, and refreshView turns each User into a FriendSearchResultItem. When
 * exactly one row is listed, the screen opens that contact and closes itself, except in tester
 * mode.
 */
package com.tencent.wework.contact.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;

import com.tencent.android.support.util.Log;
import com.tencent.android.support.util.StringUtil;
import com.tencent.wework.common.config.WwConfig;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.BusinessCardItem;
import com.tencent.wework.contact.model.UserManager;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.friends.model.FriendsSearchDataHelper;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.controller.CommonItemListActivity;
import com.tencent.weworklocal.foundation.callback.IGetUserByIdCallback;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class FriendSearchResultActivity extends CommonItemListActivity<FriendSearchResultItem, FriendSearchResultAdapter> implements AdapterView.OnItemClickListener {

    /**
     * Carries the result array from start to initData without putting it in the Intent; each start
     * call overwrites it, so the screen shows whichever array was set last before it initialized.
     */
    protected static User[] sTempUsers = null;

    /**
     * Works like the public start, but launches cls instead of this class, still passing the users
     * through sTempUsers and the Param under the same extra key.
     */
    protected static void start(final Context context, final Class<? extends Activity> cls, final User[] users, Param param) {
        sTempUsers = users;

        final Intent intent = new Intent(context, cls);
        intent.putExtra("extra_key_param", param);
        WwUtil.startActivitySafely(context, intent);
    }

    private FriendSearchResultAdapter mAdapter;
    private Param mParam = null;
    private User[] mUsers = null;

    public static void start(final Context context, final User[] users, Param param) {
        sTempUsers = users;

        final Intent intent = new Intent(context, FriendSearchResultActivity.class);
        intent.putExtra("extra_key_param", param);
        WwUtil.startActivitySafely(context, intent);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Picks the detail page for the row. A user whose SaaS user is missing or has no wechat info
     * goes to FriendsSearchDataHelper. Otherwise there are three cases: a nonzero remote id that
     * is not an xid user and not in the current enterprise opens the multi-identity add page; a
     * friend by wechat remote id is fetched first and then opens the external contact page; any
     * other user opens the wechat contact info page.
     */
    private void navToContactDetail(final int position) {
        final FriendSearchResultItem item = mAdapter.getData(position);
        User user = item.getUser();
        com.tencent.wework.foundation.model.User userMSdk = user.getSaasUser();
        if (userMSdk != null && userMSdk.hasWechatInfo()) {
            long vid = userMSdk.getRemoteId();
            if (vid != 0 && !userMSdk.isWeixinXidUser() && !AccountHelper.isCurrentEnterpriseUser(user)) {
                // 外部企业联系人 跳转到 外部企业联系人名片
                FriendAddMultiIdentityActivity.Params params = new FriendAddMultiIdentityActivity.Params();
                params.isNetWorkSearch = true;
                params.isFromWxList = false;
                // Friend and source type are 126 when card info is shown and 4 otherwise; the
                // other two branches make the same choice.
                params.mFriendType = mParam.showCardInfo ? 126 : 4;
                params.mSourceType = mParam.showCardInfo ? 126 : 4;
                params.searchKey = mParam.mSearchKey;
                params.showCardInfo = mParam.showCardInfo;
                params.cardItem = mParam.cardItem;

                startActivity(FriendAddMultiIdentityActivity.obtainIntent(this, params, item.getUser()));
            } else if (UserInfo.isFriend(userMSdk.getWechatInfo().remoteId)) {
                long weixinId = userMSdk.getWechatInfo().remoteId;
                // The friend's own record is fetched asynchronously, so the page opens only in the
                // callback, with both that record and the search result user in hand.
                UserManager.getUserByIdWithScene(new long[]{weixinId}, new UserSceneType(6, 0L), new IGetUserByIdCallback() {
                    @Override
                    public void onResult(final int errCode, final User[] users) {
                        // Only errCode 0 with a non-null first user opens the page; any other
                        // result is logged and the tap has no visible effect.
                        if (errCode == 0 && users != null && users[0] != null) {
                            ExternalWechatContactDetailActivity.startByHasWechatInfoUser(FriendSearchResultActivity.this,
                                    users[0],
                                    item.getUser(),
                                    mParam.showCardInfo ? 126 : 4,
                                    0,
                                    new UserSceneType(6, 0L));
                        } else {
                            Log.e(TAG, "WechatInfo get user");
                        }
                    }
                });
            } else {
                // 跳转到 微信联系人详情页
                WechatContactInfoActivity.Params params = new WechatContactInfoActivity.Params();
                params.isNetWorkSearch = true;
                params.isFromWxList = false;
                params.mSourceType = mParam.showCardInfo ? 126 : 4;
                params.searchKey = mParam.mSearchKey;
                params.showCardInfo = mParam.showCardInfo;
                params.cardItem = mParam.cardItem;

                startActivity(WechatContactInfoActivity.obtainIntent(this, params, item.getUser()));
            }
        } else {
            // 跳转到联系人名片
            FriendsSearchDataHelper.navToContactDetail(item.getUser(), item.getSearchKey(), this);
        }
    }

    /**
     * With exactly one row there is nothing to choose, so row 0 is opened and this list is
     * finished. With zero or several rows, or in tester mode, the list stays. It runs after
     * refreshView in initView, so the count covers the users just loaded.
     */
    private void autoNavToContactDetail() {
        if (1 == mAdapter.getCount() && !WwConfig.IS_TESTER_MODE) {
            this.navToContactDetail(0);
            this.finish();
        }
    }

    @Override
    public void initData(final Context context, final AttributeSet attrs) {
        super.initData(context, attrs);

        // The users come from the static handoff, so start must set sTempUsers before this runs.
        mParam = (Param) getParam();
        mUsers = sTempUsers;
        mAdapter = new FriendSearchResultAdapter(this);
    }

    @Override
    public void initView() {
        super.initView();

        this.setAdapter(mAdapter);
        this.setOnItemClickListener(this);

        getTopBar().setDefaultStyle("");
        refreshView();

        autoNavToContactDetail();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        // If no users were handed over, the adapter keeps its current data.
        if (this.mUsers != null) {
            final List<FriendSearchResultItem> allItems = new ArrayList<FriendSearchResultItem>();
            for (User u : this.mUsers) {
                final FriendSearchResultItem item = new FriendSearchResultItem(u);
                item.setSearchKey(this.mParam.getSearchKey());
                item.setFooter("");
                allItems.add(item);
            }

            // 处理最后一个是否显示 分隔线的问题
            final FriendSearchResultItem lastOne = WwUtil.getLastOne(allItems);
            if (lastOne != null) {
                lastOne.setFooter(" ");
            }

            mAdapter.updateData(allItems);
        }
    }

    @Override
    public String logTag() {
        return "FriendSearchResultActivity";
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        navToContactDetail(position);
    }

    public static class Param implements Parcelable {

        public Param() {
        }

        /**
         * Reads in the same order writeToParcel writes: search key, card item, then the flag as
         * one byte. Changing one side alone would misread the parcel.
         */
        protected Param(Parcel in) {
            mSearchKey = in.readString();
            cardItem = in.readParcelable(BusinessCardItem.class.getClassLoader());
            showCardInfo = in.readByte() != 0;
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(mSearchKey);
            dest.writeParcelable(cardItem, flags);
            dest.writeByte((byte) (showCardInfo ? 1 : 0));
        }

        public String mSearchKey; // 搜索关键字
        public BusinessCardItem cardItem;
        public boolean showCardInfo = false;

        public String getSearchKey() {
            return StringUtil.toString(mSearchKey);
        }

        public void setSearchKey(final String mSearchKey) {
            this.mSearchKey = StringUtil.toString(mSearchKey);
        }
    }
}
