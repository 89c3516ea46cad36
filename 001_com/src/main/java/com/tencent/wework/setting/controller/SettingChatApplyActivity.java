/*
 * Lets the user choose, for one contact passed in the launching intent, whether that contact's
 * messages arrive directly or only after a contact request. The choice is read from and written
 * back to the current profile's chat-apply list of remote ids: if the contact's id is in the list,
 * apply mode is on, and if it is absent, direct mode is on. initData picks the starting mode, the
 * two item views show it as a checkmark, and each click rewrites the list at once rather than
 * waiting for the page to close. Moving a contact into apply mode also removes it from favorites,
 * which finish reports to the caller as result code 3.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.google.common.primitives.Longs;
import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.setting.views.SettingFavoriteAppTitleItemView;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;

import java.util.ArrayList;
import java.util.List;

public class SettingChatApplyActivity extends SuperActivity implements View.OnClickListener, TopBarView.IOnButtonClickedListener {
    private static final String TAG = "SettingChatApplyActivity";

    private TopBarView mTopBarView = null;
    private SettingFavoriteAppTitleItemView mChatDirect = null;
    private SettingFavoriteAppTitleItemView mChatApply = null;
    /**
     * 当前页面成员user
     */
    protected User mUser;
    /**
     * 当前选中的会话方式
     */
    private int mCurrentIndex;
    /**
     * 改变收藏状态的标志位
     */
    private boolean hasChangeFavorite = false;

    /**
     * Values kept in mCurrentIndex; any other value makes updateItemSelect leave the checkmarks as
     * they are and makes updateChatApplyList write nothing.
     */
    public static class ChatType {
        public static final int CHAT_DIRECT = 1;  //直接收消息
        public static final int CHAT_APPLY = 2;  //需要联系申请后接受消息
    }


    private void initTopBar() {
        this.mTopBarView.setDefaultStyle(R.string.contact_detail_setting_chat_apply_right);
        this.mTopBarView.setOnButtonClickedListener(this);
    }

    private void initItemView() {
        mChatDirect.setOnClickListener(this);
        mChatApply.setOnClickListener(this);
        updateItemSelect();
    }

    private void updateItemSelect() {
        switch (mCurrentIndex) {
            case ChatType.CHAT_DIRECT:
                mChatDirect.setChecked(true);
                mChatApply.setChecked(false);
                break;
            case ChatType.CHAT_APPLY:
                mChatDirect.setChecked(false);
                mChatApply.setChecked(true);
                break;
            default:
                break;
        }
    }

    /**
     * 按当前选项更新chatApplyList
     **/
    private void updateChatApplyList() {
        // The list is read fresh on every click, so the membership test below sees any earlier
        // write made from this page.
        Common.GlobalChatApplyList chatList = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().GetChatApplyList();
        if (ChatType.CHAT_DIRECT == mCurrentIndex) {
            // Writes only when the id is present, so clicking the already-selected direct item
            // changes nothing.
            if (Longs.contains(chatList.applyToMeList, mUser.getRemoteId())) {
                List<Long> srcList = Longs.asList(chatList.applyToMeList);
                // Longs.asList is a fixed-size view over the primitive array, so it is copied into
                // an ArrayList before removing; the result is turned back into a long[] for
                // SetChatApplyList.
                ArrayList<Long> targetArray = new ArrayList<>(srcList);
                targetArray.remove(mUser.getRemoteId());
                Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().SetChatApplyList(Longs.toArray(targetArray));
            }
        } else if (ChatType.CHAT_APPLY == mCurrentIndex) {
            // Mirrors the branch above: the id is added only when absent, so repeated clicks never
            // duplicate it, and the favorite removal runs only on an actual switch.
            if (!Longs.contains(chatList.applyToMeList, mUser.getRemoteId())) {
                List<Long> srcList = Longs.asList(chatList.applyToMeList);
                ArrayList<Long> targetArray = new ArrayList<>(srcList);
                targetArray.add(mUser.getRemoteId());
                Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().SetChatApplyList(Longs.toArray(targetArray));
                FriendsAddManager.setFavoriteContact(UserInfo.getUserInfo(mUser), false);
                // Nothing resets this flag, so it stays true even if the user switches back to
                // direct afterwards.
                hasChangeFavorite = true;
            }
        }
    }


    @Override
    public void finish() {
        // Result code 3 is set only after a favorite was removed; otherwise the result is left
        // untouched.
        if (hasChangeFavorite) {
            setResult(3);
        }
        super.finish();
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
        //得到数据
        Intent intent = getIntent();
        // The intent must carry a User under this key, because mUser is dereferenced right below.
        mUser = intent.getParcelableExtra("extra_key_user");
        //初始化当前选项
        Common.GlobalChatApplyList chatList = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().GetChatApplyList();
        // Example: with applyToMeList {7, 42}, a contact whose remote id is 42 starts in apply
        // mode, and one with id 9 starts in direct mode.
        if (Longs.contains(chatList.applyToMeList, mUser.getRemoteId())) {
            mCurrentIndex = ChatType.CHAT_APPLY;
        } else {
            mCurrentIndex = ChatType.CHAT_DIRECT;
        }
    }


    @Override
    public View initLayout(LayoutInflater inflater) {
        this.setContentView(R.layout.setting_chat_apply_layout);
        return null;
    }

    @Override
    public void bindView() {
        mTopBarView = (TopBarView) this.findViewById(com.tencent.qmui.R.id.top_bar_view);
        mChatDirect = (SettingFavoriteAppTitleItemView) this.findViewById(R.id.chat_direct);
        mChatApply = (SettingFavoriteAppTitleItemView) this.findViewById(R.id.chat_apply);
    }

    @Override
    public void initView() {
        initTopBar();
        // initItemView touches the item views, so bindView must have run before this.
        initItemView();
    }

    @Override
    public void onTopBarViewButtonClicked(View topBarView, int buttonId) {
        // Only the back button is handled; any other top bar button is ignored.
        if (buttonId == TopBarView.ButtonID.LEFT_BUTTON1) {
            finish();
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chat_direct) {
            mCurrentIndex = ChatType.CHAT_DIRECT;
        } else if (id == R.id.chat_apply) {
            mCurrentIndex = ChatType.CHAT_APPLY;
        }
        // The checkmarks update first and then the list is saved, so the screen and the saved list
        // agree after every click.
        updateItemSelect();
        updateChatApplyList();
    }
}
