/*
 * Shows the members of a conversation in one of two ways: a single member's avatar and name, or a
 * member count with an optional tips line and a grid of avatars. updateData takes the member list,
 * reads the conversation type and user map from GroupSettingEngine, picks the single-member name
 * and collects at most one row of avatars. updateView then draws the frame for that type from the
 * state updateData left behind. The row length follows screen orientation and also sets the grid's
 * column count. The divider, tips and count-format setters adjust the layout independently of
 * these two calls.
 */
package com.tencent.wework.msg.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.PhotoImageView;
import com.tencent.wework.contact.model.ContactManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.config.WwMsgConfig;
import com.tencent.wework.msg.controller.ConversationMemberAdapter;
import com.tencent.wework.msg.model.ConversationEngine;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.msg.model.GroupSettingEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.ConversationMember;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConversationMemberInfoView extends RelativeLayout {
    private static final String TAG = "ConversationMemberInfoView";
    /**
     * Members whose users were found in the engine's user map, capped at mMemberShowMaxCount. This
     * list feeds the grid adapter, and in a single conversation it must hold exactly one entry.
     */
    private List<ConversationMember> mAvatarList;
    private int mConversationType;
    /**
     * Size of the full member list from the last updateData, not the capped avatar count. This is
     * the number shown as the member count.
     */
    private int mCount;
    private ConversationMemberAdapter mMemberAdapter;
    private String mMemberCountFormator;
    private String mMemberTipsFormator;
    /**
     * Name chosen for the first member in updateData and shown by updateSingleConvView.
     */
    private String mSingleNameValue;
    private User mSingleUser;
    private View mTopDivider = null;
    private RelativeLayout mMutiConvFrame = null;
    private RelativeLayout mSingleConvFrame = null;
    private GroupSettingGridView mGridView = null;
    private ImageView mApostropheView = null;
    private View mBottomDivider = null;
    private TextView mMemberCount = null;
    private TextView mMemberTips = null;
    private PhotoImageView mSingleAvatar = null;
    private TextView mSingleName = null;
    private TextView mSingleNameSuffixView = null;
    private GroupSettingEngine mGroupSettingEngine = null;
    /**
     * Set when the list has more members than fit in one row, for example 8 members against a
     * limit of 7.
     */
    private boolean isShowApostrophe = false;
    /**
     * Members per grid row and the upper bound on avatars: 7 in portrait, 9 in landscape.
     * calNumColumns resets it at the start of each updateData.
     */
    private int mMemberShowMaxCount = 7;
    private Context mContext = null;

    public ConversationMemberInfoView(Context context) {
        this(context, null);
    }

    public ConversationMemberInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        LayoutInflater.from(getContext()).inflate(R.layout.conversation_member_info_layout, this, true);
        bindView();
    }

    private void bindView() {
        this.mTopDivider = findViewById(R.id.item_divider_top);
        this.mMutiConvFrame = (RelativeLayout) findViewById(R.id.mulit_conv_info_frame);
        this.mMemberCount = (TextView) findViewById(R.id.member_info_count);
        this.mMemberTips = (TextView) findViewById(R.id.member_info_tips);
        this.mGridView = (GroupSettingGridView) findViewById(R.id.grid_view);
        // The grid only displays avatars, so its events are switched off.
        this.mGridView.disableAllEvent(true);
        this.mApostropheView = (ImageView) findViewById(R.id.apostrophe_view);
        this.mSingleConvFrame = (RelativeLayout) findViewById(R.id.single_conv_info_frame);
        this.mSingleAvatar = (PhotoImageView) findViewById(R.id.single_conv_avatar);
        this.mSingleName = (TextView) findViewById(R.id.single_conv_name);
        this.mSingleNameSuffixView = (TextView) findViewById(R.id.single_conv_name_suffix);
        this.mBottomDivider = findViewById(R.id.item_divider_bottom);
        initView();
    }

    private void initView() {
        // Tips stay hidden until a non-empty tips format is set.
        this.mMemberTips.setVisibility(View.GONE);
    }

    public void updateData(List<ConversationMember> memeberList) {
        // The column count is refreshed first so that the avatar cap and the apostrophe check
        // below use the current orientation.
        calNumColumns();
        this.mGroupSettingEngine = GroupSettingEngine.getInstance();
        this.mMemberAdapter = new ConversationMemberAdapter(this.mContext);
        this.mConversationType = this.mGroupSettingEngine.getConversationType();
        // Engine, adapter and type are already set at this point. A null list therefore still
        // leaves updateView a type and an adapter, while the avatar list and the count keep their
        // previous values.
        if (memeberList == null) {
            return;
        }
        this.isShowApostrophe = memeberList.size() > this.mMemberShowMaxCount;
        HashMap<Long, User> userMap = GroupSettingEngine.getInstance().getUserInfoMap();
        // Without the user map no avatar can be matched, so the previous avatar list and count are
        // kept.
        if (userMap == null) {
            return;
        }
        ArrayList<ConversationMember> tempAvatarList = new ArrayList<>(this.mMemberShowMaxCount);
        // A member is kept only if its remote id is in the user map. Members missing from the map
        // are skipped but still use up a slot toward the cap.
        for (int index = 0; index < memeberList.size(); index++) {
            Long remoteId = Long.valueOf(memeberList.get(index).getUser().getInfo().remoteId);
            if (userMap.containsKey(remoteId)) {
                // Only the first member supplies the single-conversation name and user. If that
                // member is absent from the map, both keep their earlier values.
                if (index == 0) {
                    User user = userMap.get(remoteId);
                    // If neither isCurrentEnterpriseUser nor isWechatStranger holds, the name is
                    // chosen by precedence: the user name, replaced by the English name when a
                    // nickname is available, replaced in turn by a non-empty real remark. Any
                    // other user gets the display name from the temporary user abstract.
                    if (!AccountHelper.isCurrentEnterpriseUser(user) && !ContactManager.isWechatStranger(user)) {
                        if (UserInfo.getUserNameFromUser(userMap.get(remoteId)) != null) {
                            this.mSingleNameValue = UserInfo.getUserNameFromUser(userMap.get(remoteId)).mName;
                        }
                        if (userMap.get(remoteId).isNickAvailable()) {
                            this.mSingleNameValue = userMap.get(remoteId).getEnglishName();
                        }
                        String realRemark = userMap.get(remoteId).getRealRemark();
                        if (realRemark.length() != 0) {
                            this.mSingleNameValue = realRemark;
                        }
                    } else {
                        this.mSingleNameValue = ConversationEngineDefine.UserAbstract.getTemp(userMap.get(remoteId)).getDisplayName(true);
                    }
                    this.mSingleUser = userMap.get(remoteId);
                }
                tempAvatarList.add(memeberList.get(index));
            }
            // The break depends on the loop index, so at most mMemberShowMaxCount members are
            // examined. With a cap of 7, indices 0 to 6 are checked, and if one of them is not in
            // the map only 6 avatars are kept.
            if (index == this.mMemberShowMaxCount - 1) {
                break;
            }
        }
        this.mAvatarList = tempAvatarList;
        this.mCount = memeberList.size();
    }

    /**
     * Call this after updateData, which sets the type and creates the adapter read here. Type 0
     * draws the single frame and type 1 the multi frame; any other type hides both frames and the
     * bottom divider.
     */
    public void updateView() {
        switch (this.mConversationType) {
            case 0:
                updateSingleConvView();
                break;
            case 1:
                updateMultiConvView();
                break;
            default:
                hideAllView();
                break;
        }
    }

    /**
     * A null or empty format is ignored and the previous one is kept.
     */
    public void setMemberCountFormator(String formator) {
        if (!TextUtils.isEmpty(formator)) {
            this.mMemberCountFormator = formator;
        }
    }

    public String getMemberCountFormator() {
        // Falls back to the group_setting_member_count string when no format was set. The format
        // receives the member count as its only argument.
        return TextUtils.isEmpty(this.mMemberCountFormator) ? WwUtil.getString(R.string.group_setting_member_count) : StringUtil.toString(this.mMemberCountFormator);
    }

    /**
     * Unlike setMemberCountFormator, an empty value is stored here, and it hides the tips. A
     * non-empty value also sets the multi frame's top and bottom margins to dp8 and dp15 and shows
     * the tips line.
     */
    public void setmMemberTipsFormator(String formator) {
        this.mMemberTipsFormator = formator;
        if (!TextUtils.isEmpty(formator)) {
            RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) this.mMutiConvFrame.getLayoutParams();
            para.topMargin = WwUtil.getDimen(R.dimen.dp8);
            para.bottomMargin = WwUtil.getDimen(R.dimen.dp15);
            this.mMutiConvFrame.setLayoutParams(para);
            this.mMemberTips.setVisibility(View.VISIBLE);
            return;
        }
        this.mMemberTips.setVisibility(View.GONE);
    }

    public String getMemberTipsFormator() {
        return this.mMemberTipsFormator;
    }

    public void showTopDivider(boolean IsShow) {
        if (IsShow) {
            this.mTopDivider.setVisibility(View.VISIBLE);
        } else {
            this.mTopDivider.setVisibility(View.GONE);
        }
    }

    public void showBottomDivider(boolean IsShow) {
        if (IsShow) {
            this.mBottomDivider.setVisibility(View.VISIBLE);
        } else {
            this.mBottomDivider.setVisibility(View.GONE);
        }
    }

    public void hideSingleIndicator() {
        findViewById(R.id.single_conv_show_detail).setVisibility(View.GONE);
    }

    /**
     * With clipping, the bottom divider starts at the clip width; without it, the divider is
     * indented to the item text margin.
     */
    public void clipDivider(boolean isClip) {
        ViewGroup.MarginLayoutParams para = (ViewGroup.MarginLayoutParams) this.mBottomDivider.getLayoutParams();
        if (isClip) {
            para.leftMargin = WwUtil.getDimen(R.dimen.common_item_view_title_divider_clip_width);
        } else {
            para.leftMargin = WwUtil.getDimen(R.dimen.common_item_view_text_margin_left);
        }
        this.mBottomDivider.setLayoutParams(para);
    }

    public User getSingleUser() {
        return this.mSingleUser;
    }

    private void updateSingleConvView() {
        this.mMutiConvFrame.setVisibility(View.GONE);
        this.mSingleConvFrame.setVisibility(View.VISIBLE);
        this.mGridView.setVisibility(View.GONE);
        this.mApostropheView.setVisibility(View.GONE);
        this.mSingleNameSuffixView.setVisibility(View.GONE);
        // The single frame is filled only when exactly one avatar was collected. Any other count
        // leaves the frame unfilled and logs an error.
        if (this.mAvatarList != null && this.mAvatarList.size() == 1) {
            User user = this.mAvatarList.get(0).getUser();
            UserInfo userInfo = UserInfo.getUserInfoFromUser(user, null);
            ConversationEngineDefine.UserAbstract userAbstract = ConversationEngine.getInstance().getUserAbstractFromCache(userInfo.mId);
            String imageUrl = userInfo.mHeadUrl;
            // A non-empty photo URL from the cached user abstract takes precedence over the head
            // URL in the user info.
            if (userAbstract != null && !TextUtils.isEmpty(userAbstract.getPhotoUrl())) {
                imageUrl = userAbstract.getPhotoUrl();
            }
            // This fixed id is shown with the team avatar
            if (1688852792312821L == userInfo.mId) {
                this.mSingleAvatar.setContact(imageUrl, R.drawable.svg_avatar_team);
                this.mSingleAvatar.setImageStatus(-1);
            } else if (userInfo.isUserActivated()) {
                this.mSingleAvatar.setContact(imageUrl, R.drawable.contact_avatar_default);
                this.mSingleAvatar.setImageStatus(-1);
            } else {
                this.mSingleAvatar.setContact(imageUrl, R.drawable.contact_avatar_default);
                this.mSingleAvatar.setImageStatus(-1);
            }
            this.mSingleName.setText(this.mSingleNameValue);
            // If the user has a non-blank outer corporation name, the name view is capped at 260
            // dp so the suffix stays visible. The suffix shows the common_sbc_at string followed
            // by that name, in the color from getOuterCorpColorResId.
            CharSequence text = getOuterCorpName(userInfo.mUser);
            if (!StringUtil.isBlank(text)) {
                this.mSingleName.setMaxWidth(WwUtil.dip2px(260.0f));
                this.mSingleNameSuffixView.setText(TextUtils.concat(WwUtil.getString(R.string.common_sbc_at), text));
                this.mSingleNameSuffixView.setTextColor(WwUtil.getColor(getOuterCorpColorResId(userInfo.mUser)));
                this.mSingleNameSuffixView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        Log.e(TAG, "multi member in single conv");
    }

    private void updateMultiConvView() {
        this.mSingleConvFrame.setVisibility(View.GONE);
        this.mMutiConvFrame.setVisibility(View.VISIBLE);
        this.mGridView.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the apostrophe's space reserved so the layout does not
        // shift.
        this.mApostropheView.setVisibility(this.isShowApostrophe ? View.VISIBLE : View.INVISIBLE);
        // A count of 1 uses a fixed label, and larger counts go through the count format, so 12
        // fills the format with 12. A count of 0 leaves the previous text in place.
        if (this.mCount == 1) {
            this.mMemberCount.setText("1人");
        } else if (this.mCount > 1) {
            this.mMemberCount.setText(String.format(getMemberCountFormator(), Integer.valueOf(this.mCount)));
        }
        String tip = getMemberTipsFormator();
        if (StringUtil.isNullOrEmpty(tip)) {
            this.mMemberTips.setVisibility(View.GONE);
        } else {
            this.mMemberTips.setVisibility(View.VISIBLE);
            this.mMemberTips.setText(tip);
        }
        this.mGridView.setAdapter(this.mMemberAdapter);
        this.mMemberAdapter.updateData(this.mAvatarList);
        // The column count equals the avatar cap, so the collected avatars fit in a single row.
        this.mGridView.setNumColumns(this.mMemberShowMaxCount);
    }

    private void hideAllView() {
        this.mMutiConvFrame.setVisibility(View.GONE);
        this.mSingleConvFrame.setVisibility(View.GONE);
        this.mBottomDivider.setVisibility(View.GONE);
    }

    private CharSequence getOuterCorpName(User user) {
        // Returns an empty string for a null user, a user of the current enterprise or a
        // customer-service id, so no suffix appears for them. Other users get, in the order
        // checked, the stranger replacement name, the common_wechat string for Weixin xid users,
        // or the masked corporation short name. An empty result is also returned as an empty
        // string.
        if (user != null && !AccountHelper.isCurrentEnterpriseUser(user) && !WwMsgConfig.isCustomerServiceVid(user.getRemoteId())) {
            String corpName = "";
            if (ContactManager.isWechatStranger(user)) {
                corpName = WwUtil.getString(R.string.friend_add_wechat_stranger_corp_name_replacement);
            } else if (user.isWeixinXidUser()) {
                corpName = WwUtil.getString(R.string.common_wechat);
            } else {
                corpName = EnterpriseManagerEngine.getMaskedCorpShortName(user);
            }
            return !TextUtils.isEmpty(corpName) ? corpName : "";
        }
        return "";
    }

    private int getOuterCorpColorResId(User user) {
        // Weixin xid users get the green text color, and every other user, including null, gets
        // the outer name suffix color.
        return (user == null || !user.isWeixinXidUser()) ? R.color.outer_name_suffix : R.color.wechat_green_text_color;
    }

    private void calNumColumns() {
        int orientation = getResources().getConfiguration().orientation;
        // Orientation 2 is Configuration.ORIENTATION_LANDSCAPE and 1 is ORIENTATION_PORTRAIT. Any
        // other value keeps the current count.
        if (orientation == 2) {
            this.mMemberShowMaxCount = 9;
        } else if (orientation == 1) {
            this.mMemberShowMaxCount = 7;
        }
        WwLog.d(TAG, "calNumColumns=" + this.mMemberShowMaxCount);
    }
}
