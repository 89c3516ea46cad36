/*
 * Turns one contact's UserInfo into the ordered rows of a detail list and draws them through the
 * SuperAdapter newView/bindView pair. updateData flattens mobile, telephone, email, custom
 * attributes and departments into DetailListData rows, each tagged with a view type and a click
 * action, then notifies the list. newView picks a view class from the row's type, and bindView
 * fills it from the same row. The contact id kept by updateData is read later by the star switch,
 * which toggles that contact's star flag in the current profile settings and broadcasts an event.
 * setShowMoreDept only changes the output of the next updateData call.
 */
package com.tencent.wework.friends.controller;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.SuperAdapter;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.views.CommonListFooterItemView;
import com.tencent.wework.contact.views.CommonListItemView;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.Department;

import java.util.ArrayList;

public class FriendDetailListAdapter extends SuperAdapter{
	private static final String TAG = "FriendDetailListAdapter";
	public static final String EVENT_DATA_CHANGED = "event_data_changed";
	public static final int MSG_CODE_IMPORTANT_CONATCT_CHANGE = 1;
	/**
	 * Stays -1 until updateData runs, so a switch row bound before then shows as unchecked.
	 */
	private long mCurContactId = -1;
	/**
	 * Rebuilt from scratch on every updateData call; list positions index straight into it.
	 */
	private ArrayList<DetailListData> mDetailInfo = new ArrayList<DetailListData>(4);
	/**
	 * When true, updateData lists at most two departments and then a show-more row.
	 */
	private boolean mShowMoreDepart = true;
	
	/**
	 * One row of the list: the view type decides which view renders it, and the other fields are
	 * read only by the matching config method.
	 */
	public static class DetailListData {
	    /**
	     * Must stay greater than every ViewType value (0 to 4), because the list keeps one view
	     * pool per type index.
	     */
	    public static final int VIEW_TYPE_COUNT = 5;
	    
	    public static class ViewType {
	        public static final int VIEW_TYPE_ITEM_SHOW_MORE = 0;
	        public static final int VIEW_TYPE_ITEM_SECTION = 1;
	        public static final int VIEW_TYPE_ITEM_COMMON_LIST_ITEM = 2;
	        public static final int VIEW_TYPE_ITEM_COMMON_ITEM = 3;
	        public static final int VIEW_TYPE_ITEM_SWITCH = 4;
	    }
	    
		public String mTitle = null;
		public String mContent = null;
		public String mHiddenContent = null;
		public String mSubContent = null;
		public boolean mHideTitle = false;
		public boolean mHasDetail = false;
		public boolean mClipTitleDivider = false;
		public boolean mShowDivider = true;
		public Department mDepartment = null;
		public int mActionType = ActionType.ACTION_NONE;//点击行为
		/**
		 * False renders the content in gray instead of the link color.
		 */
		public boolean mIsDataValid = true;
		public int mViewType = ViewType.VIEW_TYPE_ITEM_COMMON_ITEM;
		
		public static class ActionType {
		    public static final int ACTION_NONE = 0;
		    public static final int ACTION_CALL = 256;
		    public static final int ACTION_NAVIGATE_FRAMEWORK = 257;
		    public static final int ACTION_SEND_MAIL = 258;
		    public static final int ACTION_SHOW_MORE_DEPT = 259;
		    public static final int ACTION_SHOW_STAR_CONTACT_TONE = 260;
		}
		
		public DetailListData(String title, String content, boolean hideTitle, boolean hasDetail) {
			mTitle = title;
			mContent = content;
			mHideTitle = hideTitle;
			mHasDetail = hasDetail;
			mIsDataValid = true;
		}
	}
	
	public FriendDetailListAdapter(Context context) {
		super(context);
	}
	
	public void setShowMoreDept(boolean isShow) {
		mShowMoreDepart = isShow;
	}

	/********************************update detail listviews ********************************/
	public void updateData(UserInfo detail) {
		if (detail == null) {
			WwLog.w(TAG, "updateData", "data is null");
			return;
		}
		// Clearing first keeps rows from an earlier contact out of the new list.
		mDetailInfo.clear();
		mCurContactId = detail.mId;
		
		DetailListData mobileData = new DetailListData(
				WwUtil.getString(R.string.contact_detail_mobile_phone), 
				null, false, false);
		String mobile = StringUtil.isNullOrEmpty(detail.mMobile) ? null: detail.mMobile;
		
		// An empty mobile shows the placeholder text and is marked invalid; otherwise a non-empty
		// code other than "86" is prefixed, so code "1" and "5551234567" give "+1 5551234567".
		if(detail.mMobile == null || detail.mMobile.equals("")) {
			mobile = mContext.getString(R.string.contact_detail_profile_value_none);
			mobileData.mIsDataValid = false;
		} else if(detail.mInternationalCode != null && !detail.mInternationalCode.equals("")) {
			if(!detail.mInternationalCode.equals("86"))
				mobile = "+" + detail.mInternationalCode + " " + mobile;
		}
		
		
		mobileData.mContent = mobile;
		// Without permission to show the number, the masked raw number is displayed and the
		// unmasked raw number is kept in mHiddenContent; note the masked form drops any
		// international prefix.
		if(UserInfo.userMobileGrantedShow(detail.mId) ||
				mobile == null) {
			mobileData.mHiddenContent = null;
		} else {
			mobileData.mContent = getHideMobile(detail.mMobile);
			mobileData.mHiddenContent = detail.mMobile;
		}
		mobileData.mActionType = DetailListData.ActionType.ACTION_CALL;
		ConversationEngineDefine.UserAbstract userAbstract = ConversationEngineDefine.UserAbstract.getTemp(detail.mUser);
		// The mobile row is added only when the user's abstract neither hides nor blanks it.
		if(!userAbstract.isHideMobile() && !userAbstract.isMobileBlank()) {
			mDetailInfo.add(mobileData);
		}
		
		String phone = StringUtil.isNullOrEmpty(detail.mPhone) ? null: detail.mPhone;
		DetailListData phoneData = new DetailListData(
				WwUtil.getString(R.string.contact_detail_telephone), 
				phone, false, false);
		phoneData.mActionType = DetailListData.ActionType.ACTION_CALL;
		phoneData.mIsDataValid = !StringUtil.isNullOrEmpty(detail.mPhone);
		// The telephone row is still added when the number is empty, then drawn gray with the
		// placeholder because its content is null.
		if(!userAbstract.isPhoneBlank()) {
			mDetailInfo.add(phoneData);
		}

		// With a corporate mail, that row comes first and the personal address gets its own row
		// only if present; without one, a single email row is always added.
		if(!StringUtil.isNullOrEmpty(detail.mCorpMail)) {
			String email = detail.mCorpMail;
			DetailListData emailData = new DetailListData(
					"企业邮箱", 
					email, false, false);
			emailData.mActionType = DetailListData.ActionType.ACTION_SEND_MAIL;
			emailData.mShowDivider = true;
			mDetailInfo.add(emailData);
			if(!StringUtil.isNullOrEmpty(detail.mEmail)) {
				email = detail.mEmail;
				emailData = new DetailListData(
						"个人邮箱", 
						email, false, false);
				emailData.mActionType = DetailListData.ActionType.ACTION_SEND_MAIL;
				emailData.mShowDivider = true;
				mDetailInfo.add(emailData);
			}
		} else {
			String email = StringUtil.isNullOrEmpty(detail.mEmail) ? null: detail.mEmail;
			DetailListData emailData = new DetailListData(
					WwUtil.getString(R.string.contact_detail_email), 
					email, false, false);
			emailData.mActionType = DetailListData.ActionType.ACTION_SEND_MAIL;
			// The divider shows only when custom attribute rows follow below it.
			emailData.mShowDivider = (detail.mCustomAttrInfo == null || detail.mCustomAttrInfo.attrs == null)?false: detail.mCustomAttrInfo.attrs.length > 0;
			emailData.mIsDataValid = !StringUtil.isNullOrEmpty(detail.mEmail);
			mDetailInfo.add(emailData);
		}

		if(detail.mCustomAttrInfo != null && detail.mCustomAttrInfo.attrs != null) {
			int attrsSize = detail.mCustomAttrInfo.attrs.length;
			for(int i = 0; i < attrsSize; i++) {
				// Field names and values arrive as UTF-8 bytes and are turned into Java strings
				// first.
				String title =  StringUtil.getStringFromUTF8ByteString(detail.mCustomAttrInfo.attrs[i].fieldName);
				String content = StringUtil.getStringFromUTF8ByteString(detail.mCustomAttrInfo.attrs[i].fieldValue);
				DetailListData attrData = new DetailListData(title, 
						content, false, false);
				attrData.mActionType = DetailListData.ActionType.ACTION_NONE;
				// Every attribute row but the last gets a divider; for three attributes, rows 0
				// and 1 do.
				attrData.mShowDivider = (i < attrsSize - 1);
				attrData.mIsDataValid = !StringUtil.isNullOrEmpty(content);
				if(content == null || content.equals("")) {
					attrData.mContent = mContext.getString(R.string.contact_detail_profile_value_none);
					attrData.mIsDataValid = false;
				}
				mDetailInfo.add(attrData);
			}
		}
		
		int departCount = detail.mDepartNameInfoList == null? 0: detail.mDepartNameInfoList.size();
		
		WwLog.d(TAG, "updateData", detail.mDepartNameInfoList);
		
		// The section separator is added only when departments exist and at least one row sits
		// above them.
		if(departCount > 0 && mDetailInfo.size() > 0) {
			DetailListData sectionData = new DetailListData(null, null, true, false);
			sectionData.mViewType = DetailListData.ViewType.VIEW_TYPE_ITEM_SECTION;
			mDetailInfo.add(sectionData);
		}
		boolean bHideTitle = false;
		for(int i = 0; i < departCount; i++) {
			// With truncation on, the loop stops at index 2: for five departments it adds
			// departments 0 and 1, then the show-more row; exactly two departments produce no
			// show-more row.
			if(mShowMoreDepart && i > 1) {
				DetailListData moreData = new DetailListData(null, 
						null, true, false);
				moreData.mViewType = DetailListData.ViewType.VIEW_TYPE_ITEM_SHOW_MORE;
				moreData.mActionType = DetailListData.ActionType.ACTION_SHOW_MORE_DEPT;
				mDetailInfo.add(moreData);
				break;
			}
			UserInfo.DepartNameInfo di = detail.mDepartNameInfoList.get(i);
			// Only the first department shows its title, since bHideTitle turns true after the
			// first row.
			DetailListData ddd = new DetailListData(WwUtil.getString(R.string.contact_detail_department), di.getDeptName(), bHideTitle, true);
			bHideTitle = true;
			ddd.mSubContent = di.getDeptFullName();
			// True for every department but the last; when truncated, department 1 still clips
			// because it is not the last of the full list.
			ddd.mClipTitleDivider = (departCount > 1 && departCount - 1 != i);
			ddd.mDepartment = detail.mDepartNameInfoList.get(i).getDept();
			ddd.mActionType = DetailListData.ActionType.ACTION_NAVIGATE_FRAMEWORK; 
			ddd.mViewType = DetailListData.ViewType.VIEW_TYPE_ITEM_COMMON_LIST_ITEM;
			mDetailInfo.add(ddd);
		}
		
		// Called once after all rows are built, so the list redraws a single time.
		notifyDataSetChanged();
	}
	/**
	 * Masks the five characters from length-8 through length-4, keeping the last three visible;
	 * "13812345678" becomes "138*****678". Numbers shorter than eight characters, or empty, are
	 * returned as they are.
	 */
	private String getHideMobile(String mobile){
		if(TextUtils.isEmpty(mobile)){
			return mobile;
		}
		if(mobile.length()<8){
			return mobile;
		}
		StringBuilder sb = new StringBuilder(mobile);
		for(int i = mobile.length() - 4; i >= mobile.length() - 8; i--){
			sb.setCharAt(i, '*');
		}
		return sb.toString();
	}
	
	
	/********************************update detail listviews ********************************/
	
	@Override
	public int getCount() {
		return mDetailInfo.size();
	}

	@Override
	public Object getItem(int position) {
		return mDetailInfo.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public int getViewTypeCount() {
	    return DetailListData.VIEW_TYPE_COUNT;
	}
	
	@Override
	public int getItemViewType(int position) {
	    // The value returned here must lie in 0..VIEW_TYPE_COUNT-1, which holds for all ViewType
	    // constants.
	    return ((DetailListData) getItem(position)).mViewType;
	}

	@Override
	public View newView(int position, ViewGroup parent, int viewType) {
	    View view = null;
	    // Switch rows fall to the default branch and get a CommonItemView, which is the class
	    // configCommonSwitchViewItem casts to.
	    switch (((DetailListData) getItem(position)).mViewType) {
	        case DetailListData.ViewType.VIEW_TYPE_ITEM_COMMON_ITEM:
	            view = getViewTypeCommon();
	            break;
	            
	        case DetailListData.ViewType.VIEW_TYPE_ITEM_COMMON_LIST_ITEM:
	            view = getViewTypeListCommon();
                break;
                
	        case DetailListData.ViewType.VIEW_TYPE_ITEM_SECTION:
	            view = getViewTypeItemSection();
	            break;
	            
	        case DetailListData.ViewType.VIEW_TYPE_ITEM_SHOW_MORE:
	            view = getViewTypeMore();
                break;
                
	        default:
	            view = getViewTypeCommon();
        }
	    return view;
	}
	
	@SuppressLint("NewApi")
    private View getViewTypeMore() {
	    TextView txtShowMore = new TextView(mContext);
	    txtShowMore.setTextColor(WwUtil.getColor(R.color.common_blue_text_color));
	    txtShowMore.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0f);
	    txtShowMore.setText(R.string.contactdetail_more_units);
	    txtShowMore.setBackgroundDrawable(WwUtil.getDrawable(com.tencent.R.drawable.common_item_background_color));
	    txtShowMore.setGravity(Gravity.CENTER);
	    // AbsListView.LayoutParams is used because the view is placed straight into a list.
	    txtShowMore.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.common_item_view_height)));
	    return txtShowMore;
	}
	
	private View getViewTypeListCommon() {
	    return new CommonListItemView(mContext);
	}
	
	/**
	 * Section views are fully set up at creation, so bindView has no case for them.
	 */
	private View getViewTypeItemSection() {
	    CommonListFooterItemView view = new CommonListFooterItemView(mContext);
        view.showItemFooter(true);
        view.setMoreText(null);
        return view;
	}
	
	private View getViewTypeCommon() {
	    CommonItemView view = new CommonItemView(mContext);
	    view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, WwUtil.getDimen(R.dimen.common_item_view_height)));
	    return view;
	}
	
	@Override
	public void bindView(View view, int position, int viewType) {
		DetailListData data = (DetailListData) getItem(position);
		// Section rows match no case and keep their creation-time setup.
		switch (data.mViewType) {
		case DetailListData.ViewType.VIEW_TYPE_ITEM_COMMON_ITEM:
			configCommonViewItem(view, data);
		    break;
		    
		case DetailListData.ViewType.VIEW_TYPE_ITEM_COMMON_LIST_ITEM:
		    configCommonListViewItem(view, data);
			break;
            
		case DetailListData.ViewType.VIEW_TYPE_ITEM_SHOW_MORE:
			configShowMoreItem(view, data);
			break;
            
		case DetailListData.ViewType.VIEW_TYPE_ITEM_SWITCH:
	        configCommonSwitchViewItem(view, data);
	        break;
		}
	}
	
	/**
	 * Department rows show the short name as main text and the full name below, with an arrow and
	 * no head image.
	 */
	private void configCommonListViewItem(View itemView, DetailListData data) {
	    CommonListItemView item = (CommonListItemView) itemView;
        item.setMainInfo(data.mContent);
        item.setDetailInfo(data.mSubContent);
        item.showIndicator(true);
        item.showHeadImage(View.GONE);
	}
	
	private void configCommonSwitchViewItem(View itemView, DetailListData data) {
	    
	    // The star state is looked up only for a real id (above 0); otherwise the switch starts
	    // unchecked.
	    boolean isImportantContact = 
                (mCurContactId > 0)? 
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isContactStar(mCurContactId)
                :false;
        final CommonItemView civ = (CommonItemView) itemView;
        
        civ.setTitleColor(mContext.getResources().getColor(com.tencent.R.color.black));
        civ.setTitle(data.mTitle);
        civ.setTitleVisible(!data.mHideTitle);
        
        final Context context = mContext;
        civ.setAccessoryChecked(isImportantContact, new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The notify call runs before the toggle, and the state is read again here instead
                // of using the value captured at bind time, so repeated taps flip from the stored
                // setting.
                SettingEngine.getInstance().doCheckNotifyFavoriteInfo(context);
                boolean check = Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().isContactStar(mCurContactId);
                if(check){
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setContactUnStar(mCurContactId);
                }else{
                    Application.getInstance().GetProfileManager().GetCurrentProfile().getSettings().setContactStar(mCurContactId);
                }
                // The new checked state is the opposite of what was stored, matching the setting
                // just written.
                boolean isImportantContact = !check;
                civ.setChecked(isImportantContact);
                notifyImportantContactChanged();
            }
            
        });
	}
	
	private void notifyImportantContactChanged() {
	    // Other screens listening for EVENT_DATA_CHANGED learn of a star change through code 1.
	    WwUtil.getEventCenter().dispatchEvent(EVENT_DATA_CHANGED, MSG_CODE_IMPORTANT_CONATCT_CHANGE, 0, 0, null);
	}
	
	private void configCommonViewItem(View itemView, DetailListData data) {
	    CommonItemView item = (CommonItemView) itemView;
		item.setTitleColor(mContext.getResources().getColor(com.tencent.R.color.black));
		item.setTitle(data.mTitle);
		item.setTitleVisible(!data.mHideTitle);
		
		// A null content shows the placeholder text, while mIsDataValid alone picks link color or
		// gray.
		String content = (data.mContent != null)? data.mContent: WwUtil.getString(R.string.contact_detail_profile_value_none);
		int resId = data.mIsDataValid? R.color.common_text_link_color:R.color.common_gray_text_color;
		int color = WwUtil.getColor(resId);
		
		item.setContentInfo(content);
		item.showDetailIcon(data.mHasDetail);
		item.setContentTextColor(color);
		// Divider clipping and visibility are set on every bind, since recycled views may keep the
		// previous row's settings.
		item.clipDivider(data.mClipTitleDivider);
		item.showDivider(data.mShowDivider);
	}
	
	private void configShowMoreItem(View itemView, DetailListData data) {
	}
}
