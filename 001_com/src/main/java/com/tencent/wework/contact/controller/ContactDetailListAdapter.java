/*
 * Builds and renders the rows of a contact's detail list for an Android list view. updateData
 * clears the row list, asks checkIsShowOptions which sections apply to the given user, then runs
 * the config*ItemData methods in a fixed order. Each of those methods appends DetailListData rows
 * to mDetailInfo, so the call order is the order on screen. Once the rows exist, the longest title
 * is measured so that every title column shares one pixel width. newView and bindView then map
 * each row's mViewType to a view factory and a binder. Setters such as updateMobileSecurityInfo,
 * setDepartmentData, setShowMore and setUserDisplayRealName only take effect on rows built by a
 * later updateData call.
 */
package com.tencent.wework.contact.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.pb.contact.util.PhoneUtil;
import com.tencent.wework.common.config.FeatureSwitchConfig;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.model.FontEngine;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.model.BusinessCardItem;
import com.tencent.wework.contact.model.ContactItem;
import com.tencent.wework.contact.views.CommonListFooterItemView;
import com.tencent.wework.friends.model.FriendsAddManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.DepartmentListItemView;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.logic.ContactService;
import com.tencent.weworklocal.foundation.logic.CorpGroupService;
import com.tencent.weworklocal.foundation.logic.Profile;
import com.tencent.weworklocal.foundation.model.Department;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter over mDetailInfo. Each DetailListData row carries its own view type, action type and
 * divider flags, so binding reads the row plus a few adapter-wide values: the font-level text
 * size, mMaxTitleWidth and unitMode.
 */
public class ContactDetailListAdapter
        extends SuperAdapter {

    /**
     * Message code sent with EVENT_DATA_CHANGED by notifyImportantContactChanged after the star
     * switch on a switch row is toggled.
     */
    public static final int MSG_CODE_IMPORTANT_CONATCT_CHANGE = 1;
    public static final String EVENT_DATA_CHANGED = "event_data_changed";

    private static final String TAG = "ContactDetailListAdapter";
    /**
     * Cap on the character count used for title width. findMaxTitleLength counts any longer title
     * as this many characters, so the shared title column is never wider than five sample
     * characters.
     */
    private static final int MAX_TITLE_LENGTH = 5;

    /**
     * Id of the contact last passed to updateData, and -1 until then. The star switch row reads
     * the star state only when this value is positive.
     */
    private long mCurContactId = -1;
    /**
     * Rows in display order, read directly by getCount and getItem. Every updateData call clears
     * and rebuilds this list.
     */
    protected ArrayList<DetailListData> mDetailInfo = new ArrayList<>(4);
    /**
     * When true, a department or unit section lists only its first entry and then a single
     * show-more row.
     */
    private boolean mShowMore = true;
    /**
     * Contact source set by setFriendTypeCome, -1 when unset. The values 1, 2 and 3 send
     * checkIsShowOptions into the corp-info branch that checks the extra attribute, the added
     * state and the recommend source.
     */
    private int mFriendTypeCome = -1;
    private int mSearchType = 0;
    /**
     * Search text. In search-add mode, when this is a valid China mobile number, the mobile row
     * shows whenever the user has a mobile.
     */
    public String mSearchKey;
    /**
     * Real name shown in its own row by configRealNameItemData, and only when non-empty.
     */
    protected String mUserDisplayRealName;
    /**
     * Read once, when the adapter is created. It chooses unit rows built from deptLists over
     * department rows built from the user's department list, and it lets department titles wrap to
     * any number of lines.
     */
    private boolean unitMode = WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment();

    /**
     * Set once any custom or external attribute title longer than two (or three) characters is
     * added. Nothing in this class sets them back to false, including updateData.
     */
    private boolean mCustomTitleAbove2 = false;
    private boolean mCustomTitleAbove3 = false;
    /**
     * Chosen in the constructor; it selects the translucent background for common and custom-info
     * row views.
     */
    private boolean mIsBackgroundTransparent = false;


    /**
     * Restricted-mobile flags set by updateMobileSecurityInfo. In this mode an in-corp user's
     * mobile row shows a click-to-see prompt until mHasSeeLimitMobile is true and the list is
     * rebuilt.
     */
    private boolean mIsLimitSeeMobileMode = false;
    private boolean mHasSeeLimitMobile = false;
    /**
     * Last valid mobile number put into a row. Once non-empty, it forces the mobile row on during
     * later rebuilds and fills in an empty userInfo.mMobile, so a number already shown stays
     * visible.
     */
    private String mhasShownMobilePhone = "";

    /**
     * Pixel width shared by title columns. It is recomputed at the end of doUpdateData and is 0
     * before the first build.
     */
    private int mMaxTitleWidth = 0;
    /**
     * Department chains for unit mode, one chain per row. The last element of each chain is the
     * department that row navigates to.
     */
    private Department[][] deptLists;

    private BusinessCardItem mBusinessCardItem;

    /**
     * Per-user visibility and relationship flags, all false by default. checkIsShowOptions fills
     * them in, and the config methods read them to decide which rows to add and which row closes a
     * section.
     */
    public static class ShowOptions {
        boolean zShowGeneralNumber = false;
        boolean zShowMobile = false;
        boolean zShowPhone = false;
        boolean zShowMail = false;
        boolean zShowAddress = false;
        boolean zShowCustom = false;
        boolean zShowDepartment = false;
        boolean zIsOutFriend = false;
        boolean zIsOutFriendAdded = false;
        boolean zShowCorpInfo = false;
        boolean zIsWorkmate = false;
        boolean zShowCircleCorpDepartment = false;
        boolean zShowRTXAvatar = false;
        boolean zIsWxContact = false;
        boolean zIsShowCRM = false;
        boolean zIsShowExternalInfo = false;
        boolean zHasExternalInfo = false;

        /**
         * Protected, so instances come from code in this class, its package or subclasses,
         * normally through checkIsShowOptions.
         */
        protected ShowOptions() {
        }
    }

    /**
     * isBackgroundTransparent is read later, when newView creates common and custom-info row
     * views.
     */
    public ContactDetailListAdapter(Context context,boolean isBackgroundTransparent) {
        super(context);
        mIsBackgroundTransparent = isBackgroundTransparent;
    }

    public void setShowMore(boolean showMore) {
        mShowMore = showMore;
    }

    /**
     * Stores the contact source and search context that checkIsShowOptions and
     * configMobileItemData read. Call it before updateData.
     */
    public void setFriendTypeCome(int type, int searchType, String searchKey) {
        mFriendTypeCome = type;
        mSearchType = searchType;
        mSearchKey = searchKey;
    }

    public void setBusinessCardItem(BusinessCardItem businessCardItem) {
        mBusinessCardItem = businessCardItem;
    }

    /**
     * The real-name row is added only when the stored string is non-empty.
     */
    public void setUserDisplayRealName(String userDisplayRealName) {
        mUserDisplayRealName = StringUtil.toString(userDisplayRealName);
    }
    
    /**
     * Read only when unitMode is on. The array reference itself is kept, so changes made to it
     * later show up in the next rebuild.
     */
    public void setDepartmentData(Department[][] deptList){
    	deptLists = deptList;
    }

    /**
     * Always builds the full row set. A null user empties the list and still notifies the view, so
     * stale rows disappear.
     */
    @Deprecated
    public void updateData(UserInfo userInfo, boolean fromSearchAddMode) {
        if (null == userInfo) {
            WwLog.w(TAG, "updateData", "data is null");
            mDetailInfo.clear();
            notifyDataSetChanged();
            return;
        }

        // Clearing is required here because every config method appends to the list rather than
        // replacing it.
        mDetailInfo.clear();
        // Stored for the star switch row, which reads and toggles the star state by this id.
        mCurContactId = userInfo.mId;
        doUpdateData(userInfo, fromSearchAddMode, true);
        notifyDataSetChanged();
    }

    /**
     * Same as the deprecated overload, except that with show false the list stays empty after
     * clearing and the view is notified with no rows.
     */
    public void updateData(UserInfo userInfo, boolean fromSearchAddMode, boolean show) {
        WwLog.i(TAG, "updateData", "isFromSearchAddMode", fromSearchAddMode, "showMoreDetail", show);
        if (null == userInfo) {
            WwLog.w(TAG, "updateData", "data is null");
            mDetailInfo.clear();
            notifyDataSetChanged();
            return;
        }

        mDetailInfo.clear();
        mCurContactId = userInfo.mId;
        if (show) {
            doUpdateData(userInfo, fromSearchAddMode, show);
        }
        notifyDataSetChanged();
    }

    /**
     * The call order below is the row order on screen. Each row's mIsLast is derived from
     * ShowOptions flags of the sections built after it, so reordering these calls also means
     * changing those flag checks. Title width is measured last because findMaxTitleLength scans
     * the finished list, including anything configDivider adds.
     */
    protected void doUpdateData(UserInfo userInfo, boolean isFromSearchAddMode, boolean showMore) {

        ShowOptions showOptions = checkIsShowOptions(userInfo, mFriendTypeCome, isFromSearchAddMode);
        configGroupItemData(showOptions, userInfo);
        configRealNameItemData(showOptions, userInfo);
        configMobileItemData(showOptions, userInfo);
        configPhoneItemData(showOptions, userInfo);
        configEmailItemData(showOptions, userInfo);
        configCustomItemData(showOptions, userInfo);
        // Unit rows and department rows are alternatives: the choice depends on unitMode, and both
        // read showOptions.zShowDepartment.
        if (unitMode){
            configUnitItemData(showOptions, userInfo);
        } else{
        	configDepartmentItemData(showOptions, userInfo);
        }
        configExternalInfoItemData(showOptions, userInfo);

        configDivider(mDetailInfo);

        // The count of title characters becomes a pixel width at the current font level. bindView
        // uses that width for department left text and for common titles.
        mMaxTitleWidth = calMaxTitleWidth(findMaxTitleLength(), getTextSize());
    }

    /**
     * Empty here. An overriding subclass receives the full row list before title widths are
     * measured.
     */
    protected void configDivider(List<DetailListData> dataList) {

    }

    /**
     * Returns false for a null user. It returns true when mUser or its info is missing, or when
     * isSelfCorp rejects the user's corp id.
     */
    protected boolean isOutFriend(UserInfo userInfo) {
        boolean result = false;
    	if(null != userInfo && (null == userInfo.mUser || null == userInfo.mUser.getInfo() || !EnterpriseManagerEngine.isSelfCorp(userInfo.mUser.getInfo().corpid))){
    		result = true;
    	}
    	return result;
    }

    /**
     * Returns all-false options for a null user. The relationship flags are set first because the
     * mobile, mail and corp-info rules below read zIsOutFriend, zIsOutFriendAdded and zIsWorkmate.
     */
    protected ShowOptions checkIsShowOptions(UserInfo userInfo, int friendTypeCome, boolean fromSearchAdd) {
        boolean zIsGroup = false;

        ShowOptions showOptions = new ShowOptions();

        if (null == userInfo) {
            return showOptions;
        }

		// Relationship lookups need an existing profile. Without one, zIsOutFriend and zIsGroup
		// stay false, so the user is handled as an in-corp contact.
		if (AccountHelper.isProfileExist()) {
			if (null != Application.getInstance().GetProfileManager().GetCurrentProfile() && null != userInfo.mUser) {
				// The user is an out friend when its info is missing or its corp id is not the own
				// corp.
				showOptions.zIsOutFriend = (null == userInfo.mUser.getInfo() || !EnterpriseManagerEngine.isSelfCorp(userInfo.mUser.getInfo().corpid));

	            if (showOptions.zIsOutFriend) {
	                // The added state and workmate state are queried only for out friends, so both
	                // stay false for in-corp users.
	                showOptions.zIsOutFriendAdded = ContactService.getService().IsContactAdded(userInfo.mUser.getRemoteId());
	                showOptions.zIsWorkmate = FriendsAddManager.isWorkMate(userInfo.mUser);
	            }

	            // External attributes show for an added out friend, or when the viewed user's
	            // remote id equals the current account's vid.
	            showOptions.zIsShowExternalInfo = (showOptions.zIsOutFriend && showOptions.zIsOutFriendAdded) || (userInfo.mUser.getRemoteId() == AccountHelper.getCurrentVid());
	        } else {
	            if (null == userInfo.mUser){
	                WwLog.w(TAG, "updateData userInfo.mUser == null");
	            }
	        }

			// zIsGroup is computed whenever a profile exists, even when the current profile or
			// mUser is null.
			zIsGroup = CorpGroupService.getService().IsExistInGroup(userInfo.mUser);
		}

		userInfo.getUserExtraAttribute();
		// Hide settings come from a temporary UserAbstract built from mUser. The contact-level
		// mobile and mail hide flags gate the out-friend and workmate cases below.
		ConversationEngineDefine.UserAbstract userAbstractTemp = ConversationEngineDefine.UserAbstract.getTemp(userInfo.mUser);
		boolean isContactMobileHide = userAbstractTemp.isContactHideMobile();
		boolean isContactMailHide = userAbstractTemp.isContactHideMail();
		
        // Show mobile
		showOptions.zShowMobile = (!showOptions.zIsOutFriend && !userAbstractTemp.isGlobalHideMobile())
		        || (showOptions.zIsOutFriend && showOptions.zIsOutFriendAdded && !isContactMobileHide)
		        || (FriendsAddManager.isWorkMate(userInfo.mUser) && !isContactMobileHide);

		// At this point, mobile shows for in-corp users unless hidden globally, and for added out
		// friends or workmates unless hidden per contact. Restricted mode for in-corp users also
		// requires an attribute flag to be absent. A search-add by a valid China mobile replaces
		// the rule with "mobile is non-empty". In the other cases group membership also enables
		// the row, but a hidden info item or an empty mobile disables it.
		if (mIsLimitSeeMobileMode && !showOptions.zIsWxContact && !showOptions.zIsOutFriend){
			showOptions.zShowMobile = showOptions.zShowMobile && userInfo.mUser != null && (!userInfo.mUser.hasAttr(65536));
		}else if (fromSearchAdd && PhoneUtil.isValidChinaMobile(mSearchKey)) {
            showOptions.zShowMobile = !TextUtils.isEmpty(userInfo.mMobile);
		}else{
		    showOptions.zShowMobile = showOptions.zShowMobile || zIsGroup;
		    showOptions.zShowMobile = showOptions.zShowMobile && userInfo.mUser != null && (!userInfo.mUser.isInfoItemHide(4194304)) && userInfo.mMobile != null && !userInfo.mMobile.equals("");
		}

        // Show Phone
        showOptions.zShowPhone = !showOptions.zIsOutFriend || zIsGroup;
        // Phone ends up shown only for in-corp users who have mUser, a phone that UserAbstract
        // does not report blank, the info item not hidden, and a non-empty mPhone.
        showOptions.zShowPhone = !showOptions.zIsOutFriend && !userAbstractTemp.isPhoneBlank() && userInfo.mUser != null && !userInfo.mUser.isInfoItemHide(4194304) && !StringUtil.isNullOrEmpty(userInfo.mPhone);

		// Show mail
		showOptions.zShowMail = (!showOptions.zIsOutFriend && !userInfo.mUser.hasExtraAttr2(0x8))
		        || (showOptions.zIsOutFriend && showOptions.zIsOutFriendAdded && !isContactMailHide)
		        || (FriendsAddManager.isWorkMate(userInfo.mUser) && !isContactMailHide)
		        || zIsGroup;
		// Mail also needs mUser, the info item not hidden, and at least one of corp mail or
		// personal email. For example, an added out friend with only a personal email and no mail
		// hide flag gets one generic email row.
		showOptions.zShowMail = showOptions.zShowMail && userInfo.mUser != null && (!userInfo.mUser.isInfoItemHide(4194304)) && (!StringUtil.isNullOrEmpty(userInfo.mCorpMail) || !StringUtil.isNullOrEmpty(userInfo.mEmail));

        // Show custom attributes
        showOptions.zShowCustom = !showOptions.zIsOutFriend || zIsGroup;
        // Custom rows need mCustomAttrInfo and its attrs array to be present. configCustomItemData
        // relies on that when it reads attrs.length.
        showOptions.zShowCustom = showOptions.zShowCustom && (userInfo.mCustomAttrInfo != null && userInfo.mCustomAttrInfo.attrs != null);

        // Show Department
        if (WwUtil.IWWUTIL_DELEGATE.ww254UnitArch()) {
            // With ww254UnitArch on, the department section is always enabled. The unit and
            // department builders still add nothing when they have no entries.
            showOptions.zShowDepartment = true;
        } else {
            showOptions.zShowDepartment = (!showOptions.zIsOutFriend && (userInfo.mDepartNameInfoList != null && userInfo.mDepartNameInfoList.size() > 0)) || zIsGroup;
        }

		// Contact sources 1, 2 and 3 use the condition below. Workmates from any other source
		// always show corp info, and every remaining case shows it except in search-add mode.
		if (mFriendTypeCome == 2
		        || mFriendTypeCome == 3
		        || mFriendTypeCome == 1) {

			// The ternary binds looser than the ORs, so the whole condition (extra attribute 100,
			// already added, or recommend source 3) is tested first. When it holds, corp info
			// shows outside search-add mode; otherwise it is hidden.
			showOptions.zShowCorpInfo = ((userInfo.getUserExtraAttribute() == 100)
			        || (null != userInfo.mUser && ContactService.getService().IsContactAdded(userInfo.mUser.getRemoteId())))
					|| (userInfo.getRecommendSource() == 3) ? !fromSearchAdd : false;

		} else if (showOptions.zIsWorkmate) {
			showOptions.zShowCorpInfo = true;
		} else {
			showOptions.zShowCorpInfo = !fromSearchAdd;
		}
        return showOptions;
    }

    /**
     * For out friends, adds an enterprise row using the masked short corp name, falling back to
     * the masked full name. An empty result becomes null, so the row binds the profile "none"
     * text. The row is link-free (mIsDataValid false) and carries the verified badge when
     * EnterpriseManagerEngine reports the corp as verified.
     */
    private void configCorpItemData(ShowOptions showOptions, UserInfo userInfo){

        if (showOptions.zIsOutFriend){
            String companyShortName = EnterpriseManagerEngine.getMaskedCorpShortName(userInfo.mUser);
            if (StringUtil.isNullOrEmpty(companyShortName)) {
                companyShortName = EnterpriseManagerEngine.getMaskedCorpFullName(userInfo.mUser);
            }
            companyShortName = StringUtil.isNullOrEmpty(companyShortName) ? null : companyShortName;
            DetailListData companyInfo = new DetailListData(WwUtil.getString(R.string.contact_detail_enterprise), companyShortName, false, false);
            companyInfo.mActionType = DetailListData.ActionType.ACTION_NAVIGATE_ENTERPRISE_INFO;
            companyInfo.mClipTitleDivider = false;
            companyInfo.mIsDataValid = false;
            companyInfo.mIsVerifyed = EnterpriseManagerEngine.isOutUserCorpInfoVerifyed(userInfo.mUser);
            companyInfo.mShowDetail = true;
            companyInfo.mShowTopDivider = true;
            companyInfo.mClipTopDivider = true;

            // The contact is pending when its extra attribute is 100 and it is not yet a friend.
            // In that case the enterprise row drops its bottom divider so it joins the apply text
            // row that follows.
            ContactItem contactItem = new ContactItem(1, userInfo.mUser, false);
            boolean isWaitAdded = false;
            if (contactItem.getExtraContactAttribute() == 100 && !EnterpriseManagerEngine.isFriend(userInfo.mUser)){
                isWaitAdded = true;
            }

            companyInfo.mShowDivider = !(isWaitAdded);

            // The enterprise row depends on zShowCorpInfo, but the apply row below is added for a
            // pending contact either way.
            if (showOptions.zShowCorpInfo){
                mDetailInfo.add(companyInfo);
            }

            if (isWaitAdded){
                String reqContent = contactItem.getExtraNewContactApplyContent();
                // The format string receives the display name and the stored apply content, in
                // that order, and the result fills a title-less info row.
                String content = String.format(WwUtil.getString(R.string.friend_add_detail_add_info), userInfo.getDisplayName(false), reqContent);
                DetailListData applyInfo = new DetailListData(null, content, false, false);
                applyInfo.mViewType = DetailListData.ViewType.VIEW_TYPE_ITEM_INFO;
                mDetailInfo.add(applyInfo);
            }
        }

    }

    /**
     * Adds the remark or description row at the top of the list. Out friends and zIsWxContact
     * users who are not circle or group-corp friends get ACTION_EDIT_REMARK. Same-corp colleagues
     * other than oneself, and group-corp friends, get ACTION_EDIT_COLLEAGUE_REMARK when the
     * feature switch allows. With ww248CloudService on, users for whom isOnlySaasUser is true get
     * no remark row.
     */
    protected void configGroupItemData(ShowOptions showOptions, UserInfo userInfo){
        if(WwUtil.IWWUTIL_DELEGATE.ww248CloudService() && userInfo.mUser.isOnlySaasUser()){
            return ;
        }
    	boolean isGroupFriend = userInfo.mUser.isCircleCorpFriend();

        if (!isGroupFriend && !userInfo.mUser.isGroupCorpFriend() && (showOptions.zIsWxContact || showOptions.zIsOutFriend)) {
            String remarkDetail = UserInfo.getRemark(userInfo.mUser);
            // An empty remark produces an add-remark prompt. Its title uses the wide width and its
            // content is hidden, so only the prompt text and the detail arrow show.
            if (remarkDetail.length() == 0) {
                String text = WwUtil.getString(R.string.common_add_remark_and_desp);
                DetailListData remarkInfo = new DetailListData(text, null, false, true);
                remarkInfo.mIsWideTitle = true;
                remarkInfo.mHideContent = true;
                remarkInfo.mShowDetail = true;
                remarkInfo.mViewType = DetailListData.ViewType.VIEW_TYPE_ITEM_CUSTOM_INFO;
                remarkInfo.mActionType = DetailListData.ActionType.ACTION_EDIT_REMARK;
                remarkInfo.mClipTitleDivider = false;
                mDetailInfo.add(remarkInfo);
                // The spacer follows the remark row only when a mobile, department or mail section
                // is expected below it.
                configGroupBlankItemData(showOptions, userInfo);
            } else if (remarkDetail.length() != 0) {
                // A non-empty remark shows under the description title, capped at two lines. It
                // binds in gray because mIsDataValid is false.
                String text = WwUtil.getString(R.string.common_description);
                DetailListData remarkInfo = new DetailListData(text, remarkDetail, false, true);
                remarkInfo.mIsWideTitle = false;
                remarkInfo.mHideContent = false;
                remarkInfo.mShowDetail = true;
                remarkInfo.contentMaxLine = 2;
                remarkInfo.mViewType = DetailListData.ViewType.VIEW_TYPE_ITEM_CUSTOM_INFO;
                remarkInfo.mActionType = DetailListData.ActionType.ACTION_EDIT_REMARK;
                remarkInfo.mClipTitleDivider = false;
                remarkInfo.mIsDataValid = false;
                mDetailInfo.add(remarkInfo);
                configGroupBlankItemData(showOptions, userInfo);
            }
        } else if (((ConversationEngineDefine.UserAbstract.isSameCorp(userInfo.mUser) && !userInfo.isSelf()) || userInfo.mUser.isGroupCorpFriend())
                && FeatureSwitchConfig.isSupportColleagueRemark()) {
            String mColleagueRemarkDetail = UserInfo.getRemark(userInfo.mUser);

            // With no colleague remark the row becomes a wide-title prompt with hidden content.
            // When bound, ACTION_EDIT_COLLEAGUE_REMARK also allows up to six content lines.
            if (StringUtil.isNullOrEmpty(mColleagueRemarkDetail)) {
                DetailListData remarkInfo = new DetailListData(WwUtil.getString(R.string.common_remark_and_desp), null, false, true);
                remarkInfo.mIsWideTitle = true;
                remarkInfo.mHideContent = true;
                remarkInfo.mShowDetail = true;
                remarkInfo.mViewType = DetailListData.ViewType.VIEW_TYPE_ITEM_CUSTOM_INFO;
                remarkInfo.mActionType = DetailListData.ActionType.ACTION_EDIT_COLLEAGUE_REMARK;
                remarkInfo.mClipTitleDivider = false;
                mDetailInfo.add(remarkInfo);
            } else {
                String text = WwUtil.getString(R.string.common_description);
                DetailListData remarkInfo = new DetailListData(text, mColleagueRemarkDetail, false, true);
                remarkInfo.mIsWideTitle = false;
                remarkInfo.mHideContent = false;
                remarkInfo.mShowDetail = true;
                remarkInfo.contentMaxLine = 2;
                remarkInfo.mViewType = DetailListData.ViewType.VIEW_TYPE_ITEM_CUSTOM_INFO;
                remarkInfo.mActionType = DetailListData.ActionType.ACTION_EDIT_COLLEAGUE_REMARK;
                remarkInfo.mClipTitleDivider = false;
                remarkInfo.mIsDataValid = false;
                mDetailInfo.add(remarkInfo);
            }
            // In this branch the spacer follows the colleague remark row whether the remark is
            // empty or not.
            configGroupBlankItemData(showOptions, userInfo);
        }
    }

    /**
     * Reports whether a row was added by comparing list sizes before and after. The result is
     * false both when there is no real name and when mDetailInfo is null.
     */
    public boolean configRealNameItemData(ShowOptions showOptions, UserInfo userInfo) {
		if (mDetailInfo == null){
			return false;
		}

        int beforeAddSize = WwUtil.getSize(mDetailInfo);
        boolean haveRealName = !TextUtils.isEmpty(mUserDisplayRealName);
        if (haveRealName) {
            DetailListData realNameData = new DetailListData(WwUtil.getString(R.string.contact_detail_real_name), mUserDisplayRealName, false, false);
            realNameData.mViewType = VIEW_TYPE_ITEM_CUSTOM_INFO;
            realNameData.mActionType = DetailListData.ActionType.ACTION_CUSTOM_INFO;
            // A right icon makes configCommonViewItem bind the content in black with the icon
            // beside it, overriding the gray color for invalid data.
            realNameData.mContentRightIcon = R.drawable.icon_realname_checked;
            realNameData.mShowTopDivider = true;
            // This row closes its section only when neither mobile nor mail follows; phone, custom
            // and department rows are not checked here.
            realNameData.mIsLast = !showOptions.zShowMobile && !showOptions.zShowMail;
            realNameData.mIsDataValid = false;
            mDetailInfo.add(realNameData);
        }
        int afterAddSize = WwUtil.getSize(mDetailInfo);
        return afterAddSize > beforeAddSize ? true : false;
	}

    protected void configJobItemData(ShowOptions showOptions, UserInfo userInfo) {
    }

    /**
     * Adds a spacer under the remark only when a mobile, department or mail section with an
     * address is expected below it. Without that check, the spacer would sit above nothing.
     */
    protected void configGroupBlankItemData(ShowOptions showOptions, UserInfo userInfo){
        if (showOptions.zShowMobile || showOptions.zShowDepartment || (showOptions.zShowMail && (!StringUtil.isNullOrEmpty(userInfo.mCorpMail) || !StringUtil.isNullOrEmpty(userInfo.mEmail)))) {
            addEmptyBlankItemData();
        }
    }

    /**
     * Title-less, content-less row that newView turns into a fixed 16dp blank view.
     */
    private void addEmptyBlankItemData() {
        DetailListData data = new DetailListData(null, null, false, false);
        data.mViewType = VIEW_TYPE_ITEM_BLANK_FILL;
        mDetailInfo.add(data);
    }

    /**
     * Builds the single mobile row. Depending on mode, it shows a click-to-see prompt, the full
     * number with an international prefix, a masked number, or the "none" text.
     */
    private void configMobileItemData(ShowOptions showOptions, UserInfo userInfo){
        String defalutText = WwUtil.getString(R.string.common_none);
        // A number already shown in an earlier build keeps the row visible even when
        // checkIsShowOptions hid it this time.
        boolean needShowUserMobile = !TextUtils.isEmpty(mhasShownMobilePhone);

        WwLog.i(TAG, " showOptions zShowMobile = " + showOptions.zShowMobile + " hasShownMobile: "+ needShowUserMobile);

        if (needShowUserMobile) {
            showOptions.zShowMobile = true;
            if(TextUtils.isEmpty(userInfo.mMobile)) {
               userInfo.mMobile = mhasShownMobilePhone;
            }
        }

	    WwLog.i(TAG, " isMobileEmpty: " + TextUtils.isEmpty(userInfo.mMobile) + " userMobile: " + userInfo.mMobile);
        if (showOptions.zShowMobile) {
            DetailListData mobileData = new DetailListData(WwUtil.getString(R.string.contact_detail_mobile_phone), null, false, false);
            String showUserMobile;
            // The "none" text stands in for an empty mobile. mIsDataValid then stays false, so the
            // row binds gray and is not a link.
            if (StringUtil.isNullOrEmpty(userInfo.mMobile)) {
                showUserMobile = defalutText;
            } else {
                showUserMobile = userInfo.mMobile;
            }
            mobileData.mIsDataValid = !StringUtil.isNullOrEmpty(userInfo.mMobile);
            // Only a real number is remembered, never the "none" text.
            if(mobileData.mIsDataValid){
                mhasShownMobilePhone = showUserMobile;
            }

	        // isCorpFilterMode is only logged here; it does not change the row.
	        WwLog.i(TAG, "isCorpFilterMode(): ", isCorpFilterMode());
	        // 不是外部联系人，不是微信联系人，是等保环境，还没点击查看行, 手机号要加密显示
	        if (!showOptions.zIsOutFriend && !showOptions.zIsWxContact && mIsLimitSeeMobileMode
			        && !mHasSeeLimitMobile) {
		        // In restricted mode, before the user has asked to see the number, the prompt
		        // replaces the number. The row is marked valid so it binds in link color and
		        // carries ACTION_SEE_LIMIT_MOBILE.
		        mobileData.mContent = WwUtil.getString(R.string.mobile_security_click_see);
		        mobileData.mActionType = DetailListData.ActionType.ACTION_SEE_LIMIT_MOBILE;
		        mobileData.mIsDataValid = true;
	        } else {

		        // A non-empty code other than "86" is prefixed. For example, code "1" and mobile
		        // "5551234567" become "+1 5551234567".
		        if ((userInfo.mInternationalCode != null) && !userInfo.mInternationalCode.equals("") && !userInfo.mInternationalCode.equals("86")) {
		            showUserMobile = "+" + userInfo.mInternationalCode + " " + showUserMobile;
		        }

		        mobileData.mContent = showUserMobile;
		        mobileData.mActionType = DetailListData.ActionType.ACTION_CALL;
		        // Unless the user's mobile is granted for display, the content becomes the masked
		        // raw mobile and the full number is kept in mHiddenContent. The +code prefix is
		        // therefore not shown in that case, and the "none" text is never masked.
		        if(!UserInfo.userMobileGrantedShow(userInfo.mId) && !showUserMobile.equals(defalutText)){
		            mobileData.mContent = getHideMobile(userInfo.mMobile);
		            mobileData.mHiddenContent = userInfo.mMobile;
		        }else{
		            mobileData.mHiddenContent = null;
		        }
	        }
	        // The mobile row closes its section only when no phone, mail, custom or department
	        // rows follow.
	        mobileData.mIsLast = !showOptions.zShowPhone && !showOptions.zShowMail && !showOptions.zShowCustom && !showOptions.zShowDepartment;
            mobileData.mShowTopDivider = true;

            mDetailInfo.add(mobileData);
        }
    }

	/**
	 * Returns false when there is no current profile or no corp config; otherwise it returns the
	 * corp config's filter-mode flag.
	 */
	private boolean isCorpFilterMode() {
		Profile account = Application.getInstance().GetProfileManager().GetCurrentProfile();
		if (account == null) {
			return false;
		}

		Corpinfo.CorpConfig corpInfo = account.getCorpInfo();
		if (corpInfo == null) {
			return false;
		}

		return corpInfo.isCorpFiltermode;
	}

	/**
	 * Replaces five characters with '*', from index length-4 down to length-8 inclusive, and
	 * returns strings shorter than eight characters unchanged. For "13812345678" (length 11),
	 * indexes 3 through 7 are replaced, giving "138*****678".
	 */
	private String getHideMobile(String data) {
        String result = data;
        if (TextUtils.isEmpty(data)) {
            return result;
        }
        final int kHideCount = 4;
        if (data.length() < kHideCount * 2) {
            return result;
        }
        StringBuilder sb = new StringBuilder(data);
        for (int i = data.length() - kHideCount; i >= data.length() - 2 * kHideCount; i--) {
            sb.setCharAt(i, '*');
        }
        return sb.toString();
    }

    /**
     * One phone row with ACTION_CALL. It shows the "none" text in gray when the phone is empty,
     * and closes its section when no mail, custom or department rows follow.
     */
    private void configPhoneItemData(ShowOptions showOptions, UserInfo userInfo) {
        String defalutText = WwUtil.getString(R.string.common_none);
        if (showOptions.zShowPhone) {
			String phoneDetail = StringUtil.isNullOrEmpty(userInfo.mPhone) ? defalutText : userInfo.mPhone;
            DetailListData phoneData = new DetailListData(WwUtil.getString(R.string.contact_detail_telephone), phoneDetail, false, false);
            phoneData.mIsLast = !showOptions.zShowMail && !showOptions.zShowCustom && !showOptions.zShowDepartment;
            phoneData.mActionType = DetailListData.ActionType.ACTION_CALL;
			phoneData.mIsDataValid = !StringUtil.isNullOrEmpty(userInfo.mPhone);
            mDetailInfo.add(phoneData);
        }
    }

    /**
     * Corp mail takes priority. With a corp mail, there is a corp-email row and, if a personal
     * email exists, a personal-email row after it. Whichever of the two comes last gets mIsLast
     * when no custom or department rows follow. Without a corp mail, one generic email row shows
     * the personal email, or the "none" text in gray.
     */
    private void configEmailItemData(ShowOptions showOptions, UserInfo userInfo) {
        String defalutText = WwUtil.getString(R.string.common_none);
        if (showOptions.zShowMail) {
            DetailListData mailData = null;
            if (!StringUtil.isNullOrEmpty(userInfo.mCorpMail)) {
				String corpemail = userInfo.mCorpMail;
				mailData = new DetailListData(WwUtil.getString(R.string.contact_detail_corp_email), corpemail, false, false);
                mailData.mActionType = DetailListData.ActionType.ACTION_SEND_MAIL;
                mailData.mShowDivider = true;
                mDetailInfo.add(mailData);
                if (!StringUtil.isNullOrEmpty(userInfo.mEmail)) {
					String email = userInfo.mEmail;
					mailData = new DetailListData(WwUtil.getString(R.string.contact_detail_personal_email), email, false, false);
                    mailData.mActionType = DetailListData.ActionType.ACTION_SEND_MAIL;
                    mailData.mIsLast = !showOptions.zShowCustom && !showOptions.zShowDepartment;
                    mailData.mShowDivider = true;
                    mDetailInfo.add(mailData);
                } else {
                    // Here the corp-email row is the last mail row, so it closes the section
                    // unless custom or department rows follow.
                    mailData.mIsLast = showOptions.zShowCustom || showOptions.zShowDepartment ? false : true;
                }
			} else {
				String contactemail = StringUtil.isNullOrEmpty(userInfo.mEmail) ? "" : userInfo.mEmail;
				if (StringUtil.isNullOrEmpty(contactemail)) {
					WwLog.d(TAG, "email is null or empty");
				} else {
					defalutText = contactemail;
				}
				mailData = new DetailListData(WwUtil.getString(R.string.contact_detail_email), defalutText, false, false);
                mailData.mActionType = DetailListData.ActionType.ACTION_SEND_MAIL;
                mailData.mShowDivider = true;
                mailData.mIsLast =  !showOptions.zShowCustom && !showOptions.zShowDepartment;
				mailData.mIsDataValid = !StringUtil.isNullOrEmpty(userInfo.mEmail);
                mDetailInfo.add(mailData);
            }
        }
    }

    /**
     * One row per custom attribute, in attribute order. Link attributes (type 1) show the link
     * name and open a URL. Other attributes show their value and become call, mail or plain-text
     * rows depending on the value's form.
     */
    private void configCustomItemData(ShowOptions showOptions, UserInfo userInfo) {
        if (showOptions.zShowCustom) {
            DetailListData addressData = null;
            // zShowCustom already guarantees that mCustomAttrInfo and its attrs array are
            // non-null.
            int customAttrCount = userInfo.mCustomAttrInfo.attrs.length;
            for (int i = 0; i < customAttrCount; ++i) {

                String name = StringUtil.getStringFromUTF8ByteString(userInfo.mCustomAttrInfo.attrs[i].fieldName);

				String address = StringUtil.getStringFromUTF8ByteString(userInfo.mCustomAttrInfo.attrs[i].fieldValue);
                // Non-link attributes with an empty value are skipped before any row is built.
                if (TextUtils.isEmpty(address) && userInfo.mCustomAttrInfo.attrs[i].fieldType != 1){
                    continue;
                }
                
                int type = userInfo.mCustomAttrInfo.attrs[i].fieldType;
                Common.AttrInfo attrInfo = userInfo.mCustomAttrInfo.attrs[i];

                // The value is decoded again from the same attrInfo, so it matches the value
                // tested above.
                if (attrInfo != null) {
                	address = StringUtil.getStringFromUTF8ByteString(attrInfo.fieldValue);

                    // field type 1: open-url attribute
                    if (type == 1) {
                        // Link rows start with empty content and take the URL info name as content
                        // and ACTION_EXTERNAL_URL. A link without a name adds no row.
                        addressData = new DetailListData(name, "", false, false);
                        addressData.mShowDetail = true;
                        if (attrInfo.urlInfo != null) {
                        	addressData.mContent = StringUtil.getStringFromUTF8ByteString(attrInfo.urlInfo.name);
                            addressData.mActionType = DetailListData.ActionType.ACTION_EXTERNAL_URL;
                        }
                        if (addressData.mContent == null || addressData.mContent.equals("")){
                            continue;
                        }
                    } else {
                        // Non-link attributes with an empty value add no row.
                        if (address == null || address.equals("")){
                            continue;
                        }
                        addressData = new DetailListData(name, address, false, false);
                        // Values are classified in order: 5–13 digits become a call row, a valid
                        // email address becomes a mail row (both shown in link color), and
                        // anything else becomes plain text that may wrap.
                        if (checkCustomValueIsPhone(address)){
                            addressData.mActionType = DetailListData.ActionType.ACTION_CALL;
                            addressData.mIsDataValid = true;
                        }else if (StringUtil.checkEmailAddress(address)){
                            addressData.mActionType = DetailListData.ActionType.ACTION_SEND_MAIL;
                            addressData.mIsDataValid = true;
                        }else{
                            addressData.mActionType = DetailListData.ActionType.ACTION_CUSTOM_INFO;
                            addressData.mIsDataValid = false;
                        }
                    }

					// Long custom titles raise the adapter-wide flags. Empty titles leave them
					// unchanged.
					if (StringUtil.isNullOrEmpty(name)) {
                    } else if (name.length() > 2) {
						mCustomTitleAbove2 = true;
                    }
					if (StringUtil.isNullOrEmpty(name)) {

					} else if (name.length() > 3) {
						mCustomTitleAbove3 = true;
					}

                    addressData.mAttrInfo = attrInfo;
                    addressData.mShowDivider = true;
                    // mIsLast is set only on the row for the final attribute index, and only when
                    // no department rows follow.
                    addressData.mIsLast = i == customAttrCount - 1 && !showOptions.zShowDepartment;
                    addressData.mViewType = VIEW_TYPE_ITEM_CUSTOM_INFO;
                    mDetailInfo.add(addressData);
                }
            }

        }
    }

    /**
     * Accepts digits only, 5 to 13 of them. "12345" and "0755123456" match, while "1234" and
     * "+8612345678" do not, because signs, spaces and dashes are rejected.
     */
    private boolean checkCustomValueIsPhone(String value){
        if (TextUtils.isEmpty(value)){
           return false;
        }
        Pattern pattern = Pattern.compile("^[0-9]{5,13}$");
        Matcher matcher = pattern.matcher(value);
        return  matcher.matches();
    }

    /**
     * One department row per chain in deptLists, with the path built from the chain as content and
     * the user's job in that department as subtitle. With mShowMore set, only the first chain is
     * listed, followed by one show-more row: three chains give one department row plus one
     * show-more row.
     */
    private void configUnitItemData(ShowOptions showOptions, UserInfo userInfo){
        if (showOptions.zShowDepartment){
            if(deptLists == null || deptLists.length == 0)
            	return;
            int unitDepatmentInfo = deptLists.length;
            for(int i=0;i < unitDepatmentInfo; i++){
            	if (mShowMore && i > 0){
                    DetailListData showMoreData = new DetailListData(null, null, true, false);
                    showMoreData.mViewType = VIEW_TYPE_ITEM_SHOW_MORE;
                    showMoreData.mActionType = DetailListData.ActionType.ACTION_SHOW_MORE;
                    mDetailInfo.add(showMoreData);
                    break;
                }
            	Department departs[] = deptLists[i];
                // An empty chain is logged and adds no row, and the loop moves on to the next
                // chain.
                if (departs.length == 0){
    				WwLog.log(6, TAG, "department chain is empty");
                }else{
                	// The chain's last department supplies the navigation target and the key for
                	// the user's job lookup.
                	final Department dep = departs[departs.length - 1];
                	final String strDep = Department.buildPath(departs);
                	final String job = userInfo.getUserDisplayJob(dep.getRemoteId());
                	// Rows after the first hide their title. configDeptViewItem also shows the
                	// left title text only where mIsFirst is true.
                	DetailListData depNoteData = new DetailListData(WwUtil.getString(R.string.contact_detail_department), strDep, i > 0, true);
                	depNoteData.mSubContent = job;
                	// The title divider is clipped on every row except the one for the final
                	// chain.
                	depNoteData.mClipTitleDivider = !( unitDepatmentInfo - 1 == i );
                	depNoteData.mDepartment = dep;
                	depNoteData.mActionType = DetailListData.ActionType.ACTION_NAVIGATE_FRAMEWORK;
                	depNoteData.mViewType = DetailListData.ViewType.VIEW_TYPE_DEPT_ITEM;
                	depNoteData.mIsFirst = (i == 0);
                	mDetailInfo.add(depNoteData);
                }
            }
        }
    }
    
    /**
     * One department row per entry in mDepartNameInfoList, with the department name as content and
     * the full name as subtitle. mShowMore limits it to the first entry plus a show-more row, as
     * in configUnitItemData.
     */
    private void configDepartmentItemData(ShowOptions showOptions, UserInfo userInfo){
    	if (showOptions.zShowDepartment) {
    		int departmentCount = userInfo.mDepartNameInfoList == null ? 0 : userInfo.mDepartNameInfoList.size();
            WwLog.d(TAG, "updateData", userInfo.mDepartNameInfoList);
    		// Passed as hideTitle: false for the first row, then true for every later row, so
    		// titles after the first are hidden.
    		boolean isFirst = false;
    		for (int i = 0; i < departmentCount; ++i) {
                if (mShowMore && i > 0) {
                    DetailListData showMoreData = new DetailListData(null, null, true, false);
                    showMoreData.mViewType = VIEW_TYPE_ITEM_SHOW_MORE;
                    showMoreData.mActionType = DetailListData.ActionType.ACTION_SHOW_MORE;
                    mDetailInfo.add(showMoreData);
                    break;
                }
                UserInfo.DepartNameInfo depNameInfo = userInfo.mDepartNameInfoList.get(i);
                DetailListData depNoteData = new DetailListData(WwUtil.getString(R.string.contact_detail_department), depNameInfo.getDeptName(), isFirst, true);
                depNoteData.mSubContent = depNameInfo.getDeptFullName();
                // The title divider is clipped on every row except the last when there are
                // several; a single department keeps it unclipped. With three departments and
                // mShowMore off, the values are true, true, false.
                depNoteData.mClipTitleDivider = departmentCount > 1 && departmentCount - 1 != i;
                depNoteData.mDepartment = userInfo.mDepartNameInfoList.get(i).getDept();
                depNoteData.mActionType = DetailListData.ActionType.ACTION_NAVIGATE_FRAMEWORK;
                depNoteData.mViewType = DetailListData.ViewType.VIEW_TYPE_DEPT_ITEM;
                depNoteData.mIsFirst = (i == 0) ? true : false;
                mDetailInfo.add(depNoteData);
                isFirst = true;
                WwLog.d(TAG,"tester configDepartmentItemData depNameInfo=" + depNameInfo.toString(),"datalistData=" + depNoteData.toString());
    		}
    	}
    }

    /**
     * For out friends, adds a remark section header, but only when rows already exist above it. An
     * editable remark row follows, whose empty content shows the "none" hint.
     */
    private void configRemarkItemData(ShowOptions showOptions, UserInfo userInfo) {
        if (showOptions.zIsOutFriend) {
            // 备注
            if (!WwUtil.isEmpty(mDetailInfo)) {
                DetailListData remarkInfoData = new DetailListData(WwUtil.getString(R.string.common_remark), "", false, true);
                remarkInfoData.mViewType = VIEW_TYPE_ITEM_SECTION;
                mDetailInfo.add(remarkInfoData);
            }

            String remarkDetail = UserInfo.getRemark(userInfo);
            DetailListData remarkInfo = new DetailListData(WwUtil.getString(R.string.common_remark), remarkDetail, false, true);
            remarkInfo.mShowDetail = true;
            remarkInfo.mActionType = DetailListData.ActionType.ACTION_EDIT_REMARK;
            remarkInfo.mClipTitleDivider = false;
            remarkInfo.mContentHint = WwUtil.getString(R.string.common_none);
            mDetailInfo.add(remarkInfo);
        }
    }

    /**
     * Builds rows for the viewed user's self attributes into a separate list first, so a spacer
     * can be put in front of them before they are appended. Each kept attribute becomes a row of
     * type link (1), app (2) or plain text (other types).
     */
    private void configExternalInfoItemData(ShowOptions showOptions, UserInfo userInfo) {
        if (showOptions.zIsShowExternalInfo) {
            DetailListData baseInfoData = null;

            ArrayList<DetailListData> externalDataList = new ArrayList<>();

            int externalAttrCount = 0;
            // No self-attribute info or an empty attrs array means zero rows and no spacer.
            Common.SelfAttrInfo  proExtraInfo = userInfo.mUser.getSelfAttrInfo();
            if(proExtraInfo != null && proExtraInfo.attrs != null && proExtraInfo.attrs.length > 0){
                externalAttrCount  = proExtraInfo.attrs.length;
            }
            else{
                externalAttrCount  = 0;
            }
            
            for (int i = 0; i < externalAttrCount; ++i){

                // Type 1 needs a non-empty URL name and URL, type 2 needs a non-empty app username
                // and app id, and any other type needs a non-empty value; attributes failing these
                // checks add no row.
                Common.AttrInfo  attrInfo = proExtraInfo.attrs[i];

                // field type 1: open-url attribute, field type 2: app attribute
                if (attrInfo.fieldType == 1){
                    if (attrInfo.urlInfo == null || attrInfo.urlInfo.name == null || attrInfo.urlInfo.name.length == 0 || attrInfo.urlInfo.url == null || attrInfo.urlInfo.url.length == 0){
                        // When the skipped entry is the final one, the last row built so far takes
                        // mIsLast so the section still closes. With attrs [valid text, empty
                        // link], the text row is built with mIsLast false and then set true when
                        // the link is skipped.
                        if ((i + 1) == externalAttrCount && baseInfoData != null)
                            baseInfoData.mIsLast = true;

                        continue;
                    }
                }
                else if (attrInfo.fieldType == 2){
                    if (attrInfo.appInfo == null || attrInfo.appInfo.username == null || attrInfo.appInfo.username.length == 0 || attrInfo.appInfo.appId == null || attrInfo.appInfo.appId.length == 0){
                        if ((i + 1) == externalAttrCount && baseInfoData != null)
                            baseInfoData.mIsLast = true;

                        continue;
                    }
                }
                else{
                    if (attrInfo.fieldValue == null || attrInfo.fieldValue.length == 0){
                        if ((i + 1) == externalAttrCount && baseInfoData != null) {
                            baseInfoData.mIsLast = true;
                        }
                        continue;
                    }
                }

                String name = StringUtil.getStringFromUTF8ByteString(attrInfo.fieldName);
                baseInfoData = new DetailListData(name, "", false, true);

                if (StringUtil.isNullOrEmpty(name)) {

                } else if (name.length() > 2) {
                    mCustomTitleAbove2 = true;
                }
                if (StringUtil.isNullOrEmpty(name)) {

                } else if (name.length() > 3) {
                    mCustomTitleAbove3 = true;
                }

                // The row starts with no action; only link and app rows get one, and only when
                // their info object is present.
                baseInfoData.mActionType = DetailListData.ActionType.ACTION_NONE;
                if (attrInfo.fieldType == 1){
                    baseInfoData.mShowDetail = true;
                    baseInfoData.mContent = "";
                    if (attrInfo.urlInfo != null) {
                        baseInfoData.mContent = StringUtil.getStringFromUTF8ByteString(attrInfo.urlInfo.name);
                        baseInfoData.mActionType = DetailListData.ActionType.ACTION_EXTERNAL_URL;
                    }
                }
                else if (attrInfo.fieldType == 2){
                    baseInfoData.mShowDetail = true;
                    baseInfoData.mContent = "";
                    if (attrInfo.appInfo != null) {
                        baseInfoData.mContent = StringUtil.getStringFromUTF8ByteString(attrInfo.appInfo.name);
                        baseInfoData.mActionType = DetailListData.ActionType.ACTION_EXTERNAL_APP;
                    }
                }
                else {
                    // Plain-text rows show the decoded value with no detail arrow.
                    baseInfoData.mShowDetail = false;
                    baseInfoData.mContent = StringUtil.getStringFromUTF8ByteString(attrInfo.fieldValue);
                }

                baseInfoData.mViewType = VIEW_TYPE_ITEM_CUSTOM_INFO;
                // Set from the attribute index, so a row is last only when it belongs to the final
                // attribute.
                baseInfoData.mIsLast = (i + 1) == externalAttrCount;
                // External rows always bind in gray, whatever their action.
                baseInfoData.mIsDataValid = false;
                baseInfoData.mAttrInfo = attrInfo;

                externalDataList.add(baseInfoData);
            }

            // A spacer goes in front of the external rows only when no department, mobile, phone,
            // mail or custom section is shown above them.
            if (externalDataList.size() > 0
                    && !showOptions.zShowDepartment
                    && !showOptions.zShowMobile
                    && !showOptions.zShowPhone
                    && !showOptions.zShowMail
                    && !showOptions.zShowGeneralNumber
                    && !showOptions.zShowCircleCorpDepartment
                    && !showOptions.zShowCustom) {
                DetailListData blankData = new DetailListData(null, null, false, false);
                blankData.mViewType = VIEW_TYPE_ITEM_BLANK_FILL;
                externalDataList.add(0, blankData);
            }

            mDetailInfo.addAll(externalDataList);
        }
    }

    /**
     * Only stores the flags; the mobile row changes on the next updateData.
     */
    public void updateMobileSecurityInfo(boolean isLimitSeeMobileMode, boolean hasSeeLimitMobile) {
        mIsLimitSeeMobileMode = isLimitSeeMobileMode;
        mHasSeeLimitMobile = hasSeeLimitMobile;
    }

    @Override
    public int getCount() {
        return mDetailInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mDetailInfo.get(position);
    }

    /**
     * Every row reports id 0.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns the row's own view type. All ViewType values are below VIEW_TYPE_COUNT (10), which
     * Android adapter recycling requires.
     */
    @Override
    public int getItemViewType(int position) {
        return ((DetailListData) getItem(position)).mViewType;
    }

    /**
     * Copies of the ViewType values. Interface fields are compile-time constants, so these can be
     * used as case labels in newView and bindView.
     */
    private static final int VIEW_TYPE_ITEM_SHOW_MORE = DetailListData.ViewType.VIEW_TYPE_ITEM_SHOW_MORE;
    private static final int VIEW_TYPE_ITEM_SECTION = DetailListData.ViewType.VIEW_TYPE_ITEM_SECTION;
    private static final int VIEW_TYPE_DEPT_ITEM = DetailListData.ViewType.VIEW_TYPE_DEPT_ITEM;
    private static final int VIEW_TYPE_ITEM_COMMON_ITEM = DetailListData.ViewType.VIEW_TYPE_ITEM_COMMON_ITEM;
    private static final int VIEW_TYPE_ITEM_SWITCH = DetailListData.ViewType.VIEW_TYPE_ITEM_SWITCH;
    private static final int VIEW_TYPE_ITEM_INFO = DetailListData.ViewType.VIEW_TYPE_ITEM_INFO;
    private static final int VIEW_TYPE_ITEM_BLANK_FILL = DetailListData.ViewType.VIEW_TYPE_ITEM_BLANK_FILL;
    private static final int VIEW_TYPE_ITEM_CUSTOM_INFO = DetailListData.ViewType.VIEW_TYPE_ITEM_CUSTOM_INFO;
    private static final int VIEW_TYPE_ITEM_REMARK_WITH_OTHER_INFO = DetailListData.ViewType.VIEW_TYPE_ITEM_REMARK_WITH_OTHER_INFO;
    @Override
    public int getViewTypeCount() {
        return DetailListData.VIEW_TYPE_COUNT;
    }

    /**
     * The switch, remark-with-other-info and any unknown view types fall back to a common item
     * view.
     */
    @Override
    public View newView(int position, ViewGroup parent, int viewType) {
        View view = null;
        switch (((DetailListData) getItem(position)).mViewType) {
            case VIEW_TYPE_ITEM_SHOW_MORE:
                view = getViewTypeMore();
                break;
            case VIEW_TYPE_ITEM_SECTION:
                view = getViewTypeItemSection();
                break;
            case VIEW_TYPE_ITEM_COMMON_ITEM:
                view = getViewTypeCommon();
                break;
            case VIEW_TYPE_DEPT_ITEM:
                view = getViewTypeDept();
                break;
            case VIEW_TYPE_ITEM_INFO:
                view = getViewTypeInfo();
                break;
            case VIEW_TYPE_ITEM_BLANK_FILL:
                view = getBlankFillView();
                break;
            case VIEW_TYPE_ITEM_CUSTOM_INFO:
                view = getCustomViewCommon();
                break;
            default:
                view = getViewTypeCommon();
                break;
        }
        return view;
    }

    /**
     * A recycled view is reused only when it exists and the row's type equals the viewType passed
     * in.
     */
    @Override
    public boolean isNeedsNewView(int position, View convertView, int viewType) {
        boolean convertViewTypeIsNeedNewView = ((DetailListData) getItem(position)).mViewType != viewType;
        return convertViewTypeIsNeedNewView || (null == convertView);
    }

    /**
     * Inflated without a parent, so any layout_ parameters on the layout's root view are not
     * applied.
     */
    @SuppressLint("NewApi")
    private View getViewTypeMore() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.contact_list_item_more_layout, null);
        return v;
    }

    /**
     * Info rows get a fixed setting-item height instead of wrapping their content.
     */
    private View getViewTypeInfo() {
        CommonItemView civ = new CommonItemView(mContext);
        civ.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.common_item_view_setting_height)));
        return civ;
    }

    private View getViewTypeDept() {
        DepartmentListItemView dliv = new DepartmentListItemView(mContext);

        return dliv;
    }

    /**
     * Section header view with its footer shown, its footer divider arranged, its body bottom
     * divider off and no "more" text.
     */
    private View getViewTypeItemSection() {
        CommonListFooterItemView clfiv = new CommonListFooterItemView(mContext);
        clfiv.showItemFooter(true);
        clfiv.showFooterDivider(false, true);
        clfiv.showBodyBottomDivider(false);
        clfiv.setMoreText(null);
        return clfiv;
    }

    /**
     * Wraps its content with a minimum item height and a background chosen by
     * mIsBackgroundTransparent.
     */
    private View getViewTypeCommon() {
        CommonItemView civ = new CommonItemView(mContext);
        civ.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        if (mIsBackgroundTransparent) {
            civ.setBackgroundResource(R.drawable.common_item_translucent_background_color);
        } else {
            civ.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
        }
        civ.setMinimumHeight(WwUtil.getDimen(R.dimen.common_item_view_height));
        return civ;
    }

    /**
     * Same as getViewTypeCommon, except that content text may span several lines.
     */
    private View getCustomViewCommon() {
        CommonItemView civ = new CommonItemView(mContext);
        civ.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        
        if (mIsBackgroundTransparent) {
            civ.setBackgroundResource(R.drawable.common_item_translucent_background_color);
        } else {
            civ.setBackgroundResource(com.tencent.R.drawable.common_item_background_color);
        }
        civ.setMinimumHeight(WwUtil.getDimen(R.dimen.common_item_view_height));
        civ.setContentInfoSingleLine(false);
        return civ;
    }

    /**
     * The layout's own height is replaced by a fixed 16dp, converted to pixels.
     */
    private View getBlankFillView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.contact_list_blank_fill_item_view, null);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, WwUtil.dip2px(16)));
        return view;
    }

    /**
     * Section and blank-fill rows are fully set up when their views are created and are not bound
     * here. Remark-with-other-info rows also bind nothing.
     */
    @Override
    public void bindView(View view, int position, int viewType) {
        DetailListData detailListData = (DetailListData) getItem(position);
        switch (detailListData.mViewType) {
            case VIEW_TYPE_DEPT_ITEM:
                configDeptViewItem(view, detailListData);
                break;
            case VIEW_TYPE_ITEM_COMMON_ITEM:
                configCommonViewItem(view, detailListData, position);
                break;
            case VIEW_TYPE_ITEM_SHOW_MORE:
                configShowMoreItem(view);
                break;
            case VIEW_TYPE_ITEM_SWITCH:
                configCommonSwitchViewItem(view, detailListData);
                break;
            case VIEW_TYPE_ITEM_INFO:
                configInfoItem(view, detailListData);
                break;
            case VIEW_TYPE_ITEM_CUSTOM_INFO:
                configCommonViewItem(view, detailListData, position);
                break;
            case VIEW_TYPE_ITEM_REMARK_WITH_OTHER_INFO:
                break;
        }
    }

    /**
     * Sets the "more departments" text and size only outside unit mode. In unit mode, the inflated
     * view's text is left untouched.
     */
    private void configShowMoreItem(View view) {
    	if(!unitMode){
    		final TextView tv = (TextView) (view.findViewById(R.id.contactdetail_more));
    		tv.setText(R.string.contactdetail_more_departments);
    		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    	}
	}

	/**
	 * Text-only row: the title is hidden and the content is gray on the info background, with null
	 * content replaced by the profile "none" string. New layout params on each bind give the text
	 * a left margin and full height.
	 */
	private void configInfoItem(View view, DetailListData detailListData) {
        CommonItemView civ = (CommonItemView) view;
        civ.setTitleVisible(false);
        civ.setContentTextColor(WwUtil.getColor(R.color.common_gray_text_color));
        civ.setContentInfo(detailListData.mContent != null ? detailListData.mContent : WwUtil.getString(R.string.contact_detail_profile_value_none));
        civ.setBackgroundColor(WwUtil.getColor(R.color.common_infotext_bg_color));
        RelativeLayout.LayoutParams contentInfoTvLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        contentInfoTvLayoutParams.setMargins(WwUtil.getDimen(R.dimen.common_item_view_text_margin_left), 0, 0, 0);
        civ.getContentInfoTv().setLayoutParams(contentInfoTvLayoutParams);
        civ.getContentInfoTv().doSetTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
    }

    /**
     * Unit mode lets the department path use any number of lines; otherwise it stays on one line.
     * Title, subtitle and left text all use the font-level text size.
     */
    private void configDeptViewItem(View view, DetailListData detailListData) {
        DepartmentListItemView dliv = (DepartmentListItemView) view;
        dliv.setMainTitle(detailListData.mContent, unitMode ? Integer.MAX_VALUE : 1);
        dliv.setSubTitle(detailListData.mSubContent);
        // Only the first department row shows the title. Later rows show the blank string in its
        // place, and the shared left width keeps their columns aligned.
        dliv.setLeftText(detailListData.mIsFirst ? detailListData.mTitle : WwUtil.getString(R.string.contact_detail_blank));

        dliv.getMainTitle().doSetTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        dliv.getSubTitle().doSetTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        dliv.getLeftText().doSetTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());

        dliv.setLeftWidth(mMaxTitleWidth);
    }

    /**
     * Shows the star state for mCurContactId when that id is positive. On click, it re-reads the
     * current state rather than trusting the bound value, flips it, updates the switch and
     * dispatches the change event.
     */
    private void configCommonSwitchViewItem(View view, DetailListData detailListData) {
        boolean isChecked = false;
        if (mCurContactId > 0) {
            isChecked = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isContactStar(mCurContactId);
        }

        final CommonItemView civ = (CommonItemView) view;
        civ.setTitleColor((mContext.getResources().getColor(com.tencent.R.color.black)));
        civ.setTitle(detailListData.mTitle);
        civ.getTitleView().doSetTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        civ.setTitleVisible(!detailListData.mHideTitle);

        final Context context = mContext;

        civ.setAccessoryChecked(isChecked, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Called before the star state is read and flipped.
                SettingEngine.getInstance().doCheckNotifyFavoriteInfo(context);

                boolean isChecked = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isContactStar(mCurContactId);

                if (isChecked) {
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setContactUnStar(mCurContactId);
                } else {
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setContactStar(mCurContactId);
                }

                civ.setChecked(!isChecked);
                notifyImportantContactChanged();
            }
        });
    }

    /**
     * Broadcasts EVENT_DATA_CHANGED with MSG_CODE_IMPORTANT_CONATCT_CHANGE through the shared
     * event center, with both arguments 0 and no payload.
     */
    private void notifyImportantContactChanged() {
        WwUtil.getEventCenter().dispatchEvent(
                EVENT_DATA_CHANGED,
                MSG_CODE_IMPORTANT_CONATCT_CHANGE,
                0, 0, null
        );
    }

    /**
     * Levels 1 and 2, and any unknown level, use the 16 size; levels 3, 4 and 5 use the 19, 21 and
     * 24 sizes. Title measurement and every bound text view use this value, so mMaxTitleWidth
     * matches the drawn titles.
     */
    private float getTextSize() {
        float textSize ;
        switch (FontEngine.getInstance().getFontLevel()) {
            case 1:
                textSize = WwUtil.getDimen(R.dimen.font_size_16);
                break;
            case 2:
                textSize = WwUtil.getDimen(R.dimen.font_size_16);
                break;
            case 3:
                textSize = WwUtil.getDimen(R.dimen.font_size_19);
                break;
            case 4:
                textSize = WwUtil.getDimen(R.dimen.font_size_21);
                break;
            case 5:
                textSize = WwUtil.getDimen(R.dimen.font_size_24);
                break;

            default:
                textSize = WwUtil.getDimen(R.dimen.font_size_16);
                break;
        }
        return textSize;
    }

    /**
     * Wraps the view's text to mMaxTitleWidth using the view's paint. Lines that already fit are
     * kept whole. Longer lines are measured character by character, and a newline goes before the
     * first character that would overflow.
     */
    private String autoSplitText(TextView tv) {
        final String rawText = tv.getText().toString(); // 原始文本
        final Paint tvPaint = tv.getPaint(); // paint，包含字体等信息
        final float tvWidth = mMaxTitleWidth; // 控件可用宽度

        // 将原始文本按行拆分
        String[] rawTextLines = rawText.replaceAll("\r", "").split("\n");

        // Each input line, whether wrapped or not, is appended followed by a newline.
        StringBuilder sbNewText = new StringBuilder();
        for (String rawTextLine : rawTextLines) {
            if (tvPaint.measureText(rawTextLine) <= tvWidth) { // 如果整行宽度在控件可用宽度之内，就不处理了
                sbNewText.append(rawTextLine);
            } else { // 如果整行宽度超过控件可用宽度，则按字符测量，在超过可用宽度的前一个字符处手动换行
                float lineWidth = 0;
                // The running width restarts at 0 after each inserted newline.
                for (int cnt = 0; cnt != rawTextLine.length(); ++cnt) {
                    char ch = rawTextLine.charAt(cnt);
                    lineWidth += tvPaint.measureText(String.valueOf(ch));
                    if (lineWidth <= tvWidth) {
                        sbNewText.append(ch);
                    } else {
                        sbNewText.append("\n");
                        lineWidth = 0;
                        // Stepping back makes the loop re-measure the overflowing character at the
                        // start of the new line.
                        --cnt;
                    }
                }
            }
            sbNewText.append("\n");
        }

        // 把结尾多余的\n去掉
        if (!rawText.endsWith("\n")) {
            // Removes the newline appended after the final line when the original text had none.
            // For example, "ab\ncd" becomes "ab\ncd\n" in the loop and "ab\ncd" here.
            sbNewText.deleteCharAt(sbNewText.length() - 1);
        }

        return sbNewText.toString();
    }

    /**
     * Binds every visual setting of a recycled CommonItemView. Optional settings such as
     * drawables, badge text and single-line mode each have an explicit reset branch, so nothing
     * carries over from the row that used the view before.
     */
    private void configCommonViewItem(View view, DetailListData detailListData, int position) {
        CommonItemView civ = (CommonItemView) view;
        civ.getTitleView().doSetTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        civ.getContentInfoTv().doSetTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());

        civ.setTitleColor((mContext.getResources().getColor(com.tencent.R.color.black)));
        civ.setTitle(detailListData.mTitle);
        // autoSplitText reads the title back from the view, so it must run after setTitle. Wide
        // titles are not wrapped because they get their own width in configTitleWidth.
        if(!detailListData.mIsWideTitle){
            String title = autoSplitText(civ.getTitleView());
            if (!TextUtils.isEmpty(title)){
                civ.setTitle(title);
            }
        }
        civ.setTitleVisible(!detailListData.mHideTitle);
        civ.getTitleView().setPadding(0, WwUtil.getDimen(R.dimen.common_item_view_text_margin_top_and_bottom), 0, WwUtil.getDimen(R.dimen.common_item_view_text_margin_top_and_bottom));

        // Null content falls back to the profile "none" string. An add-remark prompt sets
        // mHideContent, which clears the content further down.
        String contentInfo = detailListData.mContent != null ? detailListData.mContent : WwUtil.getString(R.string.contact_detail_profile_value_none);

	    // Valid data binds in link color and everything else in gray. For example, the mobile row
	    // with the "none" text is gray, while the restricted-mode prompt is link-colored.
	    int contentInfoColor = WwUtil.getColor(detailListData.mIsDataValid ? R.color.common_text_link_color : R.color.common_gray_text_color);

        civ.getContentInfoTv().setPadding(0, 0, WwUtil.dip2px(30), 0);

        civ.setContentInfo(contentInfo);

        // Zero means no cap from this row; the description rows set 2.
        if (detailListData.contentMaxLine > 0) {
            civ.setContentInfoMaxLine(detailListData.contentMaxLine);
        }

        // Clearing after setContentInfo keeps the content hidden no matter what text was set.
        if (detailListData.mHideContent) {
            civ.setContentInfo(null);
        }

        civ.setContentHint(detailListData.mContentHint);
        // showDetailIcon is called again below with mShowDetail, and that later call decides
        // whether the icon shows.
        civ.showDetailIcon(detailListData.mHasDetail);
        civ.setContentTextColor(contentInfoColor);
        if (detailListData.mClipTitleDivider) {
            civ.clipDivider(false);
        }
        civ.showDivider(detailListData.mShowDivider, detailListData.mIsLast);
        civ.showDetailIcon(detailListData.mShowDetail);
        configTitleWidth(civ.getTitleView(), detailListData);

        // Only the row at position 0 gets a top divider.
        civ.showTopDivider(position == 0 ? true : false);

	    // A right icon switches the content to black with 8dp padding. Otherwise, drawables and
	    // padding are cleared so a recycled view loses any icon from its previous row.
	    if (detailListData.mContentRightIcon > 0) {
		    civ.setContentTextColor(mContext.getResources().getColor(com.tencent.R.color.black));
		    civ.getContentInfoTv().setCompoundDrawablesWithIntrinsicBounds(0, 0, detailListData.mContentRightIcon, 0);
		    civ.getContentInfoTv().setCompoundDrawablePadding(WwUtil.dip2px(8));
	    }else{
		    civ.getContentInfoTv().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		    civ.getContentInfoTv().setCompoundDrawablePadding(0);
	    }

        // Verified enterprise rows get a small bordered badge. Every other row sets empty badge
        // text, so a recycled view drops the badge.
        if (detailListData.mIsVerifyed){
            civ.getRightTextView().setTextSize(11);
            civ.setButtonTwoBackgroundResource(R.drawable.corp_auth_stat_view_border);
            civ.setButtonTwoTextColor(mContext.getResources().getColor(R.color.enterprise_auth_text_color));
            civ.setButtonTwo(WwUtil.getString(R.string.enterprise_auth_str));
        }else {
            civ.setButtonTwo("");
        }

        if (detailListData.mClipTopDivider){
            civ.clipTopDivider(false);
        }

        // Colleague remarks may wrap up to six lines with vertical padding. Custom-info rows wrap
        // without a line cap, and every other row is single-line.
        if (detailListData.mActionType == DetailListData.ActionType.ACTION_EDIT_COLLEAGUE_REMARK) {
            civ.setContentInfoSingleLine(false);
            civ.getContentInfoTv().setMaxLines(6);
            civ.setMinimumHeight(WwUtil.getDimen(R.dimen.common_item_view_height));
            civ.getContentInfoTv().setPadding(civ.getContentInfoTv().getPaddingLeft(), WwUtil.getDimen(R.dimen.common_item_view_text_margin_right), civ.getContentInfoTv().getPaddingRight(), WwUtil.getDimen(R.dimen.common_item_view_text_margin_right));
        } else if (detailListData.mActionType == DetailListData.ActionType.ACTION_CUSTOM_INFO) {
            civ.setContentInfoSingleLine(false);
        } else {
            civ.setContentInfoSingleLine(true);
        }
    }

    /**
     * 配置标题长度，保持所有标题统一
     */
	private void configTitleWidth(TextView tv, DetailListData detailListData) {

		// Wide titles get four times the contact title dimension. All other titles share
		// mMaxTitleWidth, which keeps the content column aligned across rows.
		if (detailListData == null || tv == null)
			return;
		tv.setWidth(!detailListData.mIsWideTitle ? mMaxTitleWidth : WwUtil.getDimen(R.dimen.contact_detail_item_title_width) * 4);
	}

    // 找出详情里面标题的最大长度
    private int findMaxTitleLength() {
        // Counts only rows that have both a title and content, and each title counts as at most
        // MAX_TITLE_LENGTH characters. Titles of length 2, 4 and 7 give max(2, 4, 5) = 5.
        int maxTitleLength = 0;
        for (int i=0; i<mDetailInfo.size(); i++) {

            if (StringUtil.isNullOrEmpty(mDetailInfo.get(i).mTitle)) {
                continue;
            }

            if(StringUtil.isNullOrEmpty(mDetailInfo.get(i).mContent)) {
                continue;
            }
            maxTitleLength = Math.max(maxTitleLength, (mDetailInfo.get(i).mTitle.length() > MAX_TITLE_LENGTH ?
                    MAX_TITLE_LENGTH : mDetailInfo.get(i).mTitle.length()));
        }

        return maxTitleLength;
    }

    /**
     * Measures the given number of copies of one full-width CJK character at the given size, which
     * assumes every title character is full width. Zero characters give a width of 0.
     */
    private int calMaxTitleWidth(int maxTitleTextCount, float size) {
        StringBuilder sb = new StringBuilder();
        for (int i=0; i<maxTitleTextCount; i++) {
            sb.append("啊");
        }

        Paint paint = new Paint();
        paint.setTextSize(size);
        float textWidth = paint.measureText(sb.toString());

        return (int)textWidth;
    }

    /**
     * One list row. The constructor sets the text and the two title and detail flags; the config
     * methods set the remaining public fields, which bindView reads to choose and style the view.
     */
    public static class DetailListData {
        /**
         * mIsDataValid starts true, so a row binds in link color unless its builder clears it.
         */
        public DetailListData(String title, String content, boolean hideTitle, boolean hasDetail) {
            mTitle = title;
            mContent = content;
            mHideTitle = hideTitle;
            mHasDetail = hasDetail;
            mIsDataValid = true;
        }

        /**
         * View type ids used by getItemViewType and the newView and bindView switches. The value 7
         * is not assigned, and every value is below VIEW_TYPE_COUNT.
         */
        public interface ViewType {
            int VIEW_TYPE_ITEM_SHOW_MORE = 0;// 展示更多
            int VIEW_TYPE_ITEM_SECTION = 1;// 分类
            int VIEW_TYPE_DEPT_ITEM = 2;// 部门
            int VIEW_TYPE_ITEM_COMMON_ITEM = 3;// 常规
            int VIEW_TYPE_ITEM_SWITCH = 4;// 开关
            int VIEW_TYPE_ITEM_INFO = 5;// 基础信息，简单文字描述，不带标题
            int VIEW_TYPE_ITEM_BLANK_FILL = 8;// 空白填充
            int VIEW_TYPE_ITEM_CUSTOM_INFO = 6;
            int VIEW_TYPE_ITEM_REMARK_WITH_OTHER_INFO = 9;// 备注和一般信息
        }

        /**
         * Action ids stored in mActionType. Inside this adapter, only ACTION_EDIT_COLLEAGUE_REMARK
         * and ACTION_CUSTOM_INFO change how a row binds.
         */
        public interface ActionType {
            int ACTION_NONE = 0;
            int ACTION_EXTERNAL_URL = 113;
            int ACTION_EXTERNAL_APP = 114;
            int ACTION_CALL = 256;
            int ACTION_SEND_MAIL = 258;
            int ACTION_NAVIGATE_FRAMEWORK = 257;
            int ACTION_SHOW_MORE = 259;
            int ACTION_CUSTOM_INFO = 262;
            int ACTION_CUSTOM_CALL = 108;
            int ACTION_EDIT_REMARK = 263;
            int ACTION_NAVIGATE_UNIT = 1000;
            int ACTION_NAVIGATE_ENTERPRISE_INFO = 261;
            int ACTION_CALL_TELEPHONE = 98;
            int ACTION_RTX_AVATAR = 109;
            int ACTION_SHOW_STAR_CONTACT_TONE = 260;
            int ACTION_MARK_CRM = 112;
            int ACTION_ENTER_CRM = 116;
            int ACTION_CRM_DETAIL = 110;
            int ACTION_SHOW_MORE_DESC = 111;
            int ACTION_SEE_LIMIT_MOBILE = 115;
            int ACTION_EDIT_COLLEAGUE_REMARK = 119;
        }

        /**
         * Returned by getViewTypeCount; it must stay greater than the largest ViewType value,
         * currently 9.
         */
        public static final int VIEW_TYPE_COUNT = 10;

        public String mTitle = null;

        public String mContent = null;

        public String mContentHint = null;

        /**
         * Full mobile number kept when mContent holds the masked form, and null when the number is
         * shown unmasked.
         */
        public String mHiddenContent = null;

        public String mSubContent = null;

        public boolean mHideTitle = false;

        public boolean mHasDetail = false;

        /**
         * True by default, and configCommonViewItem clips the title divider when it is set. Rows
         * that need a full divider set it to false.
         */
        public boolean mClipTitleDivider = true;

        public boolean mShowDivider = true;

        public boolean mIsDataValid = true;

        public boolean mShowDetail = false;

        public boolean mShowTopDivider = false;

        public boolean mClipTopDivider = false;

        public boolean mIsVerifyed = false;

        public boolean mIsFirst = false;

        /**
         * Passed with mShowDivider to CommonItemView.showDivider to mark the final row of a
         * section.
         */
        public boolean mIsLast = false;

        public boolean mIsWideTitle = false;

        //"隐藏内容部分，只显示Title的部分"
        public boolean mHideContent = false;

        /**
         * Maximum content lines applied when greater than zero; 0 leaves the view's line setting
         * alone.
         */
        public int contentMaxLine = 0;

        /**
         * Source attribute for custom and external rows, kept for whatever handles the row's
         * action.
         */
        public Common.AttrInfo mAttrInfo = null;

        public Department mDepartment = null;
        
        public int mActionType = ActionType.ACTION_NONE;

        public int mViewType = VIEW_TYPE_ITEM_COMMON_ITEM;

        public int mContentRightIcon = 0;

        /**
         * Lists the text fields, title and detail flags, line cap, attribute, and action and view
         * types. Divider, first/last and validity flags are not included.
         */
        @Override
        public String toString() {
            return "DetailListData{" +
                    "mTitle='" + mTitle + '\'' +
                    ", mContent='" + mContent + '\'' +
                    ", mContentHint='" + mContentHint + '\'' +
                    ", mHiddenContent='" + mHiddenContent + '\'' +
                    ", mSubContent='" + mSubContent + '\'' +
                    ", mHideTitle=" + mHideTitle +
                    ", mHasDetail=" + mHasDetail +
                    ", mHideContent=" + mHideContent +
                    ", contentMaxLine=" + contentMaxLine +
                    ", mAttrInfo=" + mAttrInfo +
                    ", mActionType=" + mActionType +
                    ", mViewType=" + mViewType +
                    '}';
        }
    }
}
