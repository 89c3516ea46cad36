/*
 * Shows and saves which profile fields (mobile, mail, job, address) external contacts may see,
 * plus the user's external corp name, real-name status and a list of custom external fields. A
 * caller builds the launch intent with obtainIntent, passing Params and an optional callback.
 * initData decodes both and seeds PrivacySettingHelper, which every toggle reads and writes.
 * initView then draws the page in one of two styles, and onUserInfoUpdate redraws it when user
 * info changes. On leaving, checkFinish commits the helper's state and reports the visible fields
 * to the callback as a DisplayItem bitmask, or -1 when the user backs out.
 */
package com.tencent.wework.setting.controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veltevio.wxwork.R;
import com.tencent.pb.common.util.TextUtil;
import com.tencent.qmui.util.QMUIStatusBarHelper;
import com.tencent.wework.common.controller.SuperActivity;
import com.tencent.wework.common.intent.IntentCallback1;
import com.tencent.wework.common.intent.IntentFactory;
import com.tencent.wework.common.intent.PendingMethod;
import com.tencent.wework.common.utils.DialogUtil;
import com.tencent.wework.common.utils.Log;
import com.tencent.wework.common.utils.NetworkUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ToastUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.common.views.TopBarView;
import com.tencent.wework.common.web.JsWebActivity;
import com.tencent.wework.contact.model.UserSceneType;
import com.tencent.wework.launch.WwActivityManager;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.login.util.LoginModeUtil;
import com.tencent.wework.setting.model.PrivacySettingHelper;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.wework.setting.views.CommonItemView;
import com.tencent.wework.setting.views.SimpleItemView;
import com.tencent.weworklocal.account.UserInfoUtils;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.callback.ICommonResultCallback;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.login.model.AccountHelper;

import java.util.ArrayList;
import java.util.List;

public class SettingExternalInfoActivity extends SuperActivity
								implements View.OnClickListener, TopBarView.IOnButtonClickedListener, UserInfo.IUserInfoUpdate {
	private final static String TAG = "SettingExternalInfoActivity";

	private View mRootView;
	private TextView mDisplayItemLayoutTitleTv = null;
	private TextView mDetailInfoLayoutTitleTv = null;
	private TopBarView mTopBarView = null;

	private View mListTopDividerView = null;
	private View mListBottomDividerView = null;

	/**
	 * Set from Params.displayItem or from PrivacySettingHelper in initPrivacyItemState; the four
	 * flags are filled together.
	 */
	private boolean mIsAllowSeePhoneOld = false;
	private boolean mIsAllowSeeJobOld = false;
	private boolean mIsAllowSeeMailOld = false;
	private boolean mIsAllowSeeAddressOld = false;
	/**
	 * Replaced in initData by the parceled launch Params, or by a fresh default when the intent
	 * carries none, so it is never null after initData.
	 */
	private Params mParams = new Params();
    /**
     * Receives the result from checkFinish: a DisplayItem bitmask on save, or -1 on back.
     */
    public IntentCallback1<Integer> mIntentCallback = null;
    private ExternalInfoInnerListAdapter mListAdapter;
    private RecyclerView mRecyclerView;
    
    
    private UserInfo mUserInfo = null;
    
    /**
     * Holds the current visibility choices; the toggles, checkFinish and the result bitmask all
     * read from this one instance.
     */
    private PrivacySettingHelper mPrivacySettingHelper;

	protected CommonItemView mCorpSimpleNameItem;
    
    private SimpleItemView mRealNameItem;
    
    private SimpleItemView mPhone;
    private SimpleItemView mMail;
    private SimpleItemView mJob;

    /**
     * Two page styles: NORMAL_STYLE uses a grey background and a back icon, and commits on any
     * exit; PAGE_WHITE_STYLE is white, slides in from the bottom, shows a Save button and commits
     * only on save.
     */
    public static interface PageType {
    	public final static int NORMAL_STYLE = 0x0000;
    	public final static int PAGE_WHITE_STYLE = 0x0001;
    }
    
    /**
     * Bit flags combined into one int: MOBILE 1, EMAIL 2, JOB 4, ADDRESS 8, so all four visible
     * gives 15.
     */
    public static interface DisplayItem {
    	public final static int MOBILE = 0x00000001 << 0;
    	public final static int EMAIL = 0x00000001 << 1;
    	public final static int JOB = 0x00000001 << 2;
    	public final static int ADDRESS = 0x00000001 << 3;
    }
    
	/**
	 * Intent extra keys shared by obtainIntent (writer) and initData (reader); both sides must use
	 * the same key.
	 */
	interface ExtraKey {
    	public final static String EXTRA_KEY_INTENT_DATA_PARAMS = "extra_key_intent_data_params";
    	public final static String EXTRA_KEY_INTENT_CALLBACK = "extra_key_intent_callback";
    }
	
	// 打开页面参数：标题pageType
	public static class Params implements Parcelable {
		public String title = "";
		public int pageType = PageType.NORMAL_STYLE;
		/**
		 * Any negative value, the default -1, means no preset, so initPrivacyItemState reads the
		 * helper instead; zero or more is read as a DisplayItem bitmask, and 0 means nothing
		 * visible.
		 */
		public int displayItem = -1; //展示内容
		public Params() {}
		
		/**
		 * Reads fields in the same order writeToParcel writes them (title, pageType, displayItem);
		 * adding a field means changing both methods in step.
		 */
		protected Params(Parcel parcel) {
			title = parcel.readString();
			pageType = parcel.readInt();
			displayItem = parcel.readInt();
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(title);
			dest.writeInt(pageType);
			dest.writeInt(displayItem);
		}

		@Override
		public int describeContents() {
			return 0;
		}
		
		public static final Parcelable.Creator<Params> CREATOR = new Parcelable.Creator<Params>() {
            @Override
            public Params createFromParcel(Parcel in) {
                return new Params(in);
            }

            @Override
            public Params[] newArray(int size) {
                return new Params[size];
            }
        };
	}
	
	/**
	 * The Params travel as a Parcelable extra; the callback is wrapped by IntentFactory.build and
	 * later recovered in initData with PendingMethod.obtainPendingCallback under the same key.
	 */
	public static Intent obtainIntent(Context context, Params params, IntentCallback1<Integer> intentCallback) {
		Intent intent = new Intent(context, SettingExternalInfoActivity.class);
		intent.putExtra(ExtraKey.EXTRA_KEY_INTENT_DATA_PARAMS, params);
		intent.putExtra(ExtraKey.EXTRA_KEY_INTENT_CALLBACK, IntentFactory.build(intentCallback));
		return intent;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		// In white style, plays the slide-in-from-bottom transition and switches the status bar to
		// light mode; finish plays the matching slide-out.
		if (mParams.pageType == SettingExternalInfoActivity.PageType.PAGE_WHITE_STYLE) {
			this.overridePendingTransition(R.anim.common_slide_bottom_in, R.anim.persistent);
			
			QMUIStatusBarHelper.setStatusBarLightMode(this);
		}
    }

    @Override
	public View initLayout(final LayoutInflater inflater) {
		// Installs the layout directly on the activity and returns null instead of handing a view
		// back.
		setContentView(R.layout.setting_external_info_layout);
		return null;
	}
	
    @Override
	public void bindView() {
		super.bindView();

		// View ids come from several R classes; bindView must run before initView, which uses
		// every field set here.
		mRootView = findViewById(com.tenpay.R.id.root_view);
		mTopBarView = (TopBarView) findViewById(com.tencent.qmui.R.id.top_bar_view);
		
		mDisplayItemLayoutTitleTv = (TextView) findViewById(R.id.external_info_display_header_title_tv);
		
		mCorpSimpleNameItem = (CommonItemView) findViewById(R.id.t_corp_simple_name);
		
		mRealNameItem = (SimpleItemView) findViewById(R.id.t_real_name);
		mPhone = (SimpleItemView) findViewById(R.id.t_phone);
		mMail = (SimpleItemView) findViewById(R.id.t_mail);
		mJob = (SimpleItemView) findViewById(R.id.t_job);
		
		mDetailInfoLayoutTitleTv = (TextView) findViewById(R.id.detail_info_header_title_tv);

		mListTopDividerView = findViewById(R.id.list_top_divider);
		mListBottomDividerView = findViewById(R.id.list_bottom_divider);
		
		mRecyclerView = (RecyclerView) findViewById(R.id.recycler_list_view);
	}
	
    private boolean hasJob(){
    	return !TextUtil.isNullOrEmptyWithoutTrim(mUserInfo.getUserDisplayJob(-1L, false));
    }
    
    private boolean hasMail(){
    	return !TextUtil.isNullOrEmptyWithoutTrim(mUserInfo.mCorpMail == null ? mUserInfo.mEmail : mUserInfo.mCorpMail);
    }
    
    private boolean hasMobile(){
    	return !TextUtil.isNullOrEmptyWithoutTrim(mUserInfo.mMobile);
    }

    @Override
    public void initData(Context context, AttributeSet attrs) {
    	super.initData(context, attrs);

    	if (getIntent() != null) {
			// Yields null when the extra is absent; the check below then falls back to default
			// Params.
			mParams = getIntent().getParcelableExtra(ExtraKey.EXTRA_KEY_INTENT_DATA_PARAMS);
            mIntentCallback = (IntentCallback1<Integer>) PendingMethod.obtainPendingCallback(getIntent(), ExtraKey.EXTRA_KEY_INTENT_CALLBACK);
    	}
    	
    	if(mParams == null){
    		mParams = new Params();
    	}
    	
    	mPrivacySettingHelper = new PrivacySettingHelper();
    	
    	// Must run after mPrivacySettingHelper is created, because the no-preset branch reads it.
    	initPrivacyItemState();
    	
    	mUserInfo = AccountHelper.getLoginUserInfo(null);
    }
    
    private void initPrivacyItemState() {
    	// Preset branch decodes the caller's bitmask; for example displayItem 5 (MOBILE|JOB) gives
    	// phone and job true, mail and address false.
    	if (mParams.displayItem >= 0) {
    		mIsAllowSeeMailOld = (mParams.displayItem & DisplayItem.EMAIL) > 0;
    		mIsAllowSeePhoneOld = (mParams.displayItem & DisplayItem.MOBILE) > 0;
    		mIsAllowSeeJobOld = (mParams.displayItem & DisplayItem.JOB) > 0;
    		mIsAllowSeeAddressOld = (mParams.displayItem & DisplayItem.ADDRESS) > 0;
    	} else {
        	// Without a preset, the flags come from the helper, and only when a profile exists;
        	// otherwise all stay false.
        	if (AccountHelper.isProfileExist()) {
        		mIsAllowSeeMailOld = mPrivacySettingHelper.isMailAvailable();
        		mIsAllowSeePhoneOld = mPrivacySettingHelper.isMobilePhoneAvailable();
        		mIsAllowSeeJobOld = mPrivacySettingHelper.isJobAvailable();
        		mIsAllowSeeAddressOld = mPrivacySettingHelper.isAddressAvailable();
        	}
    	}
    }
    
    /**
     * Rebuilds the custom external field list from the current user info and updates the section
     * header and dividers to match.
     */
    private void refreshListData(){
        List<ExternalInfoInnerListAdapter.ItemData> listDatas = new ArrayList<>();
        if (mUserInfo != null) {
        	mUserInfo.mUser.getSelfAttrInfo();
        	
        	// Each raw AttrInfo is wrapped one-to-one in an adapter ItemData, in the same order.
        	List<Common.AttrInfo> listRawDatas = PrivacySettingHelper.getExternalInfoListRawData(mUserInfo);
        	if(listRawDatas.size() > 0){
        		for(int i = 0; i < listRawDatas.size(); ++i){
        			Common.AttrInfo rawItemData = listRawDatas.get(i);
        			ExternalInfoInnerListAdapter.ItemData itemData = new ExternalInfoInnerListAdapter.ItemData(rawItemData);
        			
        			listDatas.add(itemData);
        		}
        	}
        }//end of if mUserInfo
        
        // An empty list, including the case where mUserInfo is null, hides the section title and
        // both dividers.
        if(WwUtil.isEmpty(listDatas)){
        	mDetailInfoLayoutTitleTv.setVisibility(View.GONE);
        	mListTopDividerView.setVisibility(View.GONE);
        	mListBottomDividerView.setVisibility(View.GONE);
        }else{
        	mDetailInfoLayoutTitleTv.setVisibility(View.VISIBLE);
        	
        	// White style drops the top divider and indents the bottom one by the item text
        	// margin; normal style shows both, with the bottom divider flush left.
        	if (mParams.pageType == SettingExternalInfoActivity.PageType.PAGE_WHITE_STYLE) {
        		mListTopDividerView.setVisibility(View.GONE);

        		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mListBottomDividerView.getLayoutParams();
        		lp.leftMargin = WwUtil.getDimen(R.dimen.common_item_view_text_margin_left);

        		mListBottomDividerView.setVisibility(View.VISIBLE);
        	} else {
        		mListTopDividerView.setVisibility(View.VISIBLE);
        		
        		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mListBottomDividerView.getLayoutParams();
        		lp.leftMargin = 0;
        		
        		mListBottomDividerView.setVisibility(View.VISIBLE);
        	}
        }

		// The adapter exists only after initListView, so a call before initView updates the header
		// views but binds no rows.
		if (mListAdapter != null) {
			mListAdapter.bindData(listDatas);
		}
	}
    
	//企业配置不可编辑自定义资料字段
	private static ArrayList<String> makeUnModifiedExternalDataFilter(){
		ArrayList<String> columnNames = new ArrayList<>();

		Corpinfo.CorpConfig corpConfig = EnterpriseManagerEngine.getCurrentCorpInfo();
		if (corpConfig != null) {
			if (corpConfig.nonEditableExternalField != null) {
				if (corpConfig.nonEditableExternalField.length > 0) {
					for (byte[] bytes : corpConfig.nonEditableExternalField) {
						columnNames.add(StringUtil.getStringFromUTF8Chars(bytes));
					}
				}
			}
		}

		return columnNames;
	}
    
    /**
     * Rebuilds the name list from the corp config on each call and matches by exact string
     * equality; false when the list is empty or nothing matches.
     */
    private boolean isExternalFieldNonModifiable(String columnName) {
    	boolean isNonModifiable = false;
    	ArrayList<String> nonModifiableNames = makeUnModifiedExternalDataFilter();
    	if (nonModifiableNames != null && nonModifiableNames.size() > 0) {
    		for (String name : nonModifiableNames) {
    			if (StringUtil.equals(name, columnName)) {
    				isNonModifiable = true;
    				break;
    			}
    		}
    	}
    	
    	return isNonModifiable;
    }

    @Override
    public void onResume() {
    	super.onResume();
    	
    	// Passes this activity, an IUserInfoUpdate, so fresh login user info can come back through
    	// onUserInfoUpdate each time the page resumes.
    	AccountHelper.getLoginUserInfo(this, true);
    }
    
	@Override
	public void initView() {
		super.initView();
		
		// The background follows the page type; the other style-dependent views are set in the
		// helpers called below.
		if (mParams.pageType == PageType.PAGE_WHITE_STYLE) {
			mRootView.setBackgroundResource(com.tencent.wework.setting.R.color.white);
		} else {
			mRootView.setBackgroundResource(R.color.common_background_color);
		}

		initTopBarView();
		
		// Must come before refreshListData, which binds rows only when the adapter already exists.
		initListView();

		updateItemView();
		
		refreshListData();
	}

	private void initTopBarView() {
		// White style: no back icon, black title, blue Save text on RIGHT_BUTTON0, and a white
		// status bar. Normal style: back icon, and RIGHT_BUTTON0 set with no icon and no text.
		if (mParams.pageType == PageType.PAGE_WHITE_STYLE) {
			mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, 0, 0);
			mTopBarView.setBackgroundColor(getResources().getColor(com.tencent.wework.setting.R.color.white));
			mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getPageTitle());
			mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2).setTextColor(WwUtil.getColor(com.tencent.wework.setting.R.color.common_black_text_color));			
			mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, WwUtil.getString(R.string.common_save));
			mTopBarView.getButton(TopBarView.ButtonID.RIGHT_BUTTON0).setTextColor(WwUtil.getColor(R.color.common_blue_link_color));
			
			adjustSystemStatusBar(null, Integer.valueOf(WwUtil.getColor(com.tencent.wework.setting.R.color.white)), Boolean.valueOf(true));
		} else {
			mTopBarView.setBackgroundColor(WwUtil.getColor(R.color.top_bar_bacground_color));
			mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON1, R.drawable.svg_topbar_icon_back, 0);
			mTopBarView.setButton(TopBarView.ButtonID.LEFT_BUTTON2, 0, getPageTitle());
			mTopBarView.getButton(TopBarView.ButtonID.LEFT_BUTTON2).setTextColor(WwUtil.getColor(R.color.top_bar_text_normal_color));
			mTopBarView.setButton(TopBarView.ButtonID.RIGHT_BUTTON0, 0, 0);
		}
		mTopBarView.setOnButtonClickedListener(this);
	}

	/**
	 * A non-empty Params.title wins; both known page types fall back to the same string resource,
	 * and any other pageType gives null.
	 */
	private String getPageTitle() {
		String title = null;
		if (!StringUtil.isNullOrEmpty(mParams.title)) {
			title = mParams.title;
		} else {
			if (mParams.pageType == PageType.PAGE_WHITE_STYLE) {
				title = WwUtil.getString(R.string.profile_external_info_display);
			} else if (mParams.pageType == PageType.NORMAL_STYLE) {
				title = WwUtil.getString(R.string.profile_external_info_display);
			} else {
				title = null;
			}
		}
		
		return title;
	}

	private void initListView() {
		// A new adapter replaces any earlier one; the click listener below routes taps by the
		// item's fieldType.
		mListAdapter = new ExternalInfoInnerListAdapter(this);

		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mRecyclerView.setAdapter(mListAdapter);
		mListAdapter.setOnItemClickListener(mOnItemClickListener);
	}

	// 列表点击
	ExternalInfoInnerListAdapter.OnItemClickListener mOnItemClickListener = new ExternalInfoInnerListAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(int viewType, int position, View itemInfoContainer, View itemView, ExternalInfoInnerListAdapter.ItemData itemData) {
			if(itemData == null || itemData.mInfo == null){
				return;
			}
			
			// fieldType 0 and 1 open the edit page, 2 shows the app info dialog, and any other
			// value does nothing.
			switch (itemData.mInfo.fieldType) {
				case 0:
				case 1:
					goEditUserExternalInfo(itemData.mInfo);
					break;
				case 2:
					goSeeUserExternalAppInfo(itemData.mInfo);
					break;

				default:
					break;
			}
		}
		
		@Override
		public boolean onItemLongClick(int viewType, int position, View itemInfoContainer, View itemView, ExternalInfoInnerListAdapter.ItemData itemData) {
			return false;
		}
	};

	@Override
	public void onTopBarViewButtonClicked(final View v, final int buttonId) {
		switch (buttonId) {
		case TopBarView.ButtonID.LEFT_BUTTON1: {
				onBackClick();
			}
			break;
		// Save commits and reports before closing; it calls finish directly, not onBackClick, so
		// checkFinish runs only once.
		case TopBarView.ButtonID.RIGHT_BUTTON0: {
				checkFinish(1);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackClick() {
		checkFinish(0);
		super.onBackClick();
	}

	// finishType: 1 when saved, 0 when going back
	private void checkFinish(int finishType) {
		boolean isCheckAndCommitStatus = (mParams.pageType == PageType.NORMAL_STYLE) ? true :
			(finishType == 1) ? true : false;
		if (isCheckAndCommitStatus) {
			mPrivacySettingHelper.doCommit();
		}
		
		if (mIntentCallback != null) {
            if (finishType == 1) {
                int result = 0;
				if (mPrivacySettingHelper.isMobilePhoneAvailable()) {
                    result |= DisplayItem.MOBILE;
                }
                
                if (mPrivacySettingHelper.isMailAvailable()) {
                    result |= DisplayItem.EMAIL;
                }

                if (mPrivacySettingHelper.isJobAvailable()) {
                    result |= DisplayItem.JOB;
                }
				
                if (mPrivacySettingHelper.isAddressAvailable()) {
                    result |= DisplayItem.ADDRESS;
                }
                
                mIntentCallback.onResult(result);
            } else {
                mIntentCallback.onResult(-1);
            }
        }
	}

	@Override
	public void finish() {
		super.finish();
		
        if (mParams.pageType == PageType.PAGE_WHITE_STYLE) {
			this.overridePendingTransition(R.anim.persistent, R.anim.common_slide_bottom_out);
        }
	}

	/**
	 * Order matters only for readability here; each helper redraws one part and they share no
	 * state beyond mUserInfo and mParams.
	 */
	private void updateItemView(){
		updateDisplayHeaderView();
		
		updateCorpSimpleName();
		
		updateRealNameItemView();

		updateMobileItemView();
		
		updateEmailItemView();

		updateJobItemView();
		
		updateDetailHeaderView();

	}
	
	private void updateDisplayHeaderView() {
		// Both styles show the same text; they differ only in text color and bottom margin.
		if (mParams.pageType == PageType.PAGE_WHITE_STYLE) {
			mDisplayItemLayoutTitleTv.setText(com.tencent.wework.setting.R.string.profile_external_info_display_header_title);
			mDisplayItemLayoutTitleTv.setTextColor(WwUtil.getColor(R.color.color_ff999999));

			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mDisplayItemLayoutTitleTv.getLayoutParams();
			lp.bottomMargin = WwUtil.getDimen(R.dimen.dp10);
		} else {
			mDisplayItemLayoutTitleTv.setText(com.tencent.wework.setting.R.string.profile_external_info_display_header_title);
			mDisplayItemLayoutTitleTv.setTextColor(WwUtil.getColor(R.color.color_ff888888));
			
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mDisplayItemLayoutTitleTv.getLayoutParams();
			lp.bottomMargin = WwUtil.getDimen(R.dimen.dp6);
		}
	}
	
	/**
	 * 更新外部简称页面
	 */
	protected void updateCorpSimpleName(){
		// Clicks on this item reach onClick, which opens the corp name edit page.
		String externalCorpName =  UserInfoUtils.getExternalCorpName(mUserInfo);
		mCorpSimpleNameItem.setRightText((CharSequence) externalCorpName);
        mCorpSimpleNameItem.setOnClickListener(this);
	}
	
	private void updateDetailHeaderView() {
		// White style uses the for-display title with larger margins; normal style uses the
		// for-setting title.
		if (mParams.pageType == PageType.PAGE_WHITE_STYLE) {
			mDetailInfoLayoutTitleTv.setText(com.tencent.wework.setting.R.string.profile_external_info_display_header_title_for_display);
			mDetailInfoLayoutTitleTv.setTextColor(WwUtil.getColor(R.color.color_ff999999));
			
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mDetailInfoLayoutTitleTv.getLayoutParams();
			lp.topMargin = WwUtil.getDimen(R.dimen.dp27);
			lp.bottomMargin = WwUtil.getDimen(R.dimen.dp10);
		} else {
			mDetailInfoLayoutTitleTv.setText(com.tencent.wework.setting.R.string.profile_external_info_display_header_title_for_setting);
			mDetailInfoLayoutTitleTv.setTextColor(WwUtil.getColor(R.color.color_ff888888));
			
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) mDetailInfoLayoutTitleTv.getLayoutParams();
			lp.topMargin = WwUtil.getDimen(R.dimen.dp22);
			lp.bottomMargin = WwUtil.getDimen(R.dimen.dp6);
		}
	}

	/**
	 * 更新真实姓名状态
	 */
	private void updateRealNameItemView() {
		// Hiding the row does not stop the code below from filling it, so its state stays current
		// if it is shown later.
		if (!SettingEngine.isSupportWW160ShowRealName()) {
			ViewUtil.setViewGone(mRealNameItem);
		}
		
		if (mParams.pageType == PageType.PAGE_WHITE_STYLE) {
			mRealNameItem.setTopDividerType(-1);
		} else {
			mRealNameItem.setTopDividerType(0);
		}

		// Three states: a verified name is shown plain and not clickable; a submitted name under
		// review gets a checking suffix and opens the waiting page; anything else, including null
		// user info, falls through to the unverified text and the apply flow.
		if (mUserInfo != null && mUserInfo.mUser != null && mUserInfo.mUser.getInfo() != null) {
			if (mUserInfo.mUser.isHasRealName()) {
				String realName = mUserInfo.mUser.getRealName();
				mRealNameItem.setRightText(realName);
				mRealNameItem.setRightIconType(0);
				mRealNameItem.setOnClickListener(null);
				mRealNameItem.setClickable(false);
				return;
			} else if (!TextUtils.isEmpty(mUserInfo.mUser.getUnderVerifyName())) {
				//if we have submit a real name, render this string event if it is rejected by admin;
				CharSequence realNameValue = TextUtils.concat(mUserInfo.mUser.getUnderVerifyName(),
						StringUtil.getTextAppearanceSpanString(WwUtil.getString(com.tencent.wework.setting.R.string.user_auth_checking), R.style.outer_corp_suffix));
				mRealNameItem.setRightText(realNameValue);
				mRealNameItem.setRightIconType(1);
				mRealNameItem.setOnClickListener(mOnRealNameWaitClickListener);
				mRealNameItem.setClickable(true);
				return;
			}
		}

		mRealNameItem.setRightTextWithIcon(R.drawable.enterprise_qus_icon, WwUtil.getString(com.tencent.wework.setting.R.string.user_non_auth), true);
		mRealNameItem.setOnClickListener(mOnRealNameApplyClickListener);
		mRealNameItem.setRightIconType(1);
		mRealNameItem.setClickable(true);
	}
	
	/**
	 * 更新手机item
	 */
	private void updateMobileItemView() {
		mPhone.setContentInfo(WwUtil.getString(R.string.contact_detail_mobile_phone));
		// Each tap rechecks the network, then flips the helper's state and sets the switch from
		// the helper's new value, so the switch shows the stored state.
		mPhone.setAccessoryChecked(mPrivacySettingHelper.isMobilePhoneAvailable(), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetworkUtil.isNetworkConnected()) {
					ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
					return;
				}
				
				// Only turning the field on is blocked when the corp has closed it (checked with
				// argument 1 here); turning it off is always allowed.
				if (!mPrivacySettingHelper.isMobilePhoneAvailable()) {
					if (EnterpriseManagerEngine.isExternalFieldClosed(1)) {
						showExternalFieldClosedTip();
						return;
					}
				}
				
				mPrivacySettingHelper.setAllowSeePhone(SettingExternalInfoActivity.this, !mPrivacySettingHelper.isMobilePhoneAvailable());
				mPhone.setChecked(mPrivacySettingHelper.isMobilePhoneAvailable());
			}
        });
	}
	
	/**
	 * 更新邮箱item
	 */
	private void updateEmailItemView() {
		mMail.setContentInfo(WwUtil.getString(R.string.setting_mail));
		mMail.setAccessoryChecked(mPrivacySettingHelper.isMailAvailable(), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetworkUtil.isNetworkConnected()) {
					ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
					return;
				}
				
				// Same toggle rules as the mobile item, with the corp closed-field check using
				// argument 2.
				if (!mPrivacySettingHelper.isMailAvailable()) {
					if (EnterpriseManagerEngine.isExternalFieldClosed(2)) {
						showExternalFieldClosedTip();
						return;
					}
				}

				mPrivacySettingHelper.setAllowSeeMail(SettingExternalInfoActivity.this, !mPrivacySettingHelper.isMailAvailable());
				mMail.setChecked(mPrivacySettingHelper.isMailAvailable());
			}
        });
	}
	
	/**
	 * 更新观察者对联系人职务的设置
	 */
	private void updateJobItemView() {
		// Made visible every time, unlike the real-name row, which can be hidden.
		mJob.setVisibility(View.VISIBLE);
		mJob.setContentInfo(WwUtil.getString(R.string.setting_job));
		mJob.setAccessoryChecked(mPrivacySettingHelper.isJobAvailable(), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!NetworkUtil.isNetworkConnected()) {
					ToastUtil.showToast(R.string.wording_no_network_text, Toast.LENGTH_SHORT);
					return;
				}
				
				// Same toggle rules as the mobile item, with the corp closed-field check using
				// argument 3.
				if (!mPrivacySettingHelper.isJobAvailable()) {
					if (EnterpriseManagerEngine.isExternalFieldClosed(3)) {
						showExternalFieldClosedTip();
						return;
					}
				}

				mPrivacySettingHelper.setAllowSeeJob(SettingExternalInfoActivity.this, !mPrivacySettingHelper.isJobAvailable());
				mJob.setChecked(mPrivacySettingHelper.isJobAvailable());
			}
        });
	}

	@Override
	public void onUserInfoUpdate(User user, UserInfo userInfo) {
		// Stored at once so later reads see the new info; the redraw is posted to the main looper
		// so views are touched on the UI thread, whatever thread delivers the callback.
		mUserInfo = userInfo;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				updateItemView();
				refreshListData();
			}
		});
	}

	private void goEditUserExternJob(){
		CommonSingleTextModifyActivity.Params params = new CommonSingleTextModifyActivity.Params();
		params.title = R.string.setting_job_extern;
		params.inputMaxLength = 20;
		startActivityForResult(CommonSingleTextModifyActivity.obtainIntent(this, params, null), RequestCode.TO_EDIT_USER_EXTERN_JOB);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
            case RequestCode.TO_EDIT_USER_INFO:
                if (data != null) {

					// Edit type 6 returns a single custom field: its value bytes are written into
					// the cached attrs at the returned index, when that index is not negative. Any
					// other type reloads the full login user info.
					if(data.getIntExtra("extra_key_edit_type", 0) == 6){
						int customItemIndex = data.getIntExtra("result_key_custom_info_index", -1);
						if(customItemIndex > -1){
							mUserInfo.mCustomAttrInfo.attrs[customItemIndex].fieldValue = data.getByteArrayExtra("result_key_custom_info_value");
						}
					}else{
						mUserInfo = AccountHelper.getLoginUserInfo(this);
					}

                }
                break;
			case RequestCode.TO_EDIT_USER_EXTERN_JOB:
				if (data != null) {
					// An empty or missing job string is ignored in modifyExternJob.
					String job = data.getStringExtra("extra_key_intent_resule_key");
					modifyExternJob(job);
				}
				break;
			case RequestCode.REQUEST_CODE_REALNAME:
				// Coming back from the real-name waiting page re-fetches user info so the row
				// shows the latest status.
				forceRefreshUserInfo();
				break;
			case RequestCode.REQUEST_CODE_SELECT_EXTERNAL_NAME:
				doRefreshSelectNickName();
				break;
		}	
	}
	
	private void doRefreshSelectNickName() {

	}
	
	private void forceRefreshUserInfo(){
		if(mUserInfo == null || mUserInfo.mUser == null){
			return;
		}
		
		// The returned UserInfo is used right away, then replaced again when the callback delivers
		// an update; this refreshes the item rows but not the custom field list.
		mUserInfo = UserInfo.getUserInfoFromUser(mUserInfo.mUser, new UserInfo.IUserInfoUpdate() {
					       
				        @Override
				        public void onUserInfoUpdate(User user, UserInfo userInfo) {
				        	
							mUserInfo = userInfo;
							updateItemView();
				        }

			}, new UserSceneType(7, 0L));
	}
	
	private void modifyExternJob(String job){
		if(StringUtil.isNullOrEmpty(job)){
			return ;
		}
		
		// Sends the new job through the department service; only a non-zero error code gives
		// feedback, as a long toast.
		Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetDepartmentService().ModifyUserExternJob(job, new ICommonResultCallback() {
			
			@Override
			public void onResult(int errorCode) {
				if(errorCode != 0){
					ToastUtil.showToast(WwUtil.getString(R.string.edit_fail), Toast.LENGTH_LONG);
				}
			}
		});
	}
	
	/**
	 * Static, and shown on the top activity from WwActivityManager, so it does not need a
	 * reference to this page.
	 */
	public static void showExternalFieldClosedTip() {
		DialogUtil.showCommonDialog(
				WwActivityManager.getInstance().getTopActivity(),
				WwUtil.getString(R.string.profile_private_external_close_tip_title),
				WwUtil.getString(R.string.profile_private_external_close_tip_content),
				WwUtil.getString(R.string.common_ok),
				null,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				}
		);
	}
	
	//打开：外部详情基本信息字段信息页面
	private void goEditUserExternalInfo(Common.AttrInfo rawInfo){
		if(rawInfo == null){
			return;
		}
		
		// Edit type 8 opens the field editor with the serialized AttrInfo and a read-only flag
		// taken from the corp's non-editable field names; the result comes back under
		// TO_EDIT_USER_INFO.
		Intent intent = new Intent(this, UserInfoEditActivity.class);
		intent.putExtra("extra_key_edit_type", 8);

        intent.putExtra("extra_key_edit_external_info", Common.AttrInfo.toByteArray(rawInfo));
		intent.putExtra("extra_key_edit_external_field_non_modifiable", isExternalFieldNonModifiable(StringUtil.getStringFromUTF8Chars(rawInfo.fieldName)));

		startActivityForResult(intent, RequestCode.TO_EDIT_USER_INFO);
	}
	
	//打开：外部详情网址信息页面
	private void goSeeUserExternalUrlInfo(Common.AttrInfo rawInfo){
		if(rawInfo == null || rawInfo.urlInfo == null){
			return;
		}

		String url =  StringUtil.getStringFromUTF8ByteString(rawInfo.urlInfo.url);
		String title =  StringUtil.getStringFromUTF8ByteString(rawInfo.urlInfo.name);
		
		if(StringUtil.isNullOrEmpty(url)){
			return;
		}

		JsWebActivity.startWebActivityForCommon(this, title, url);
	}
	
	//打开：小程序详情信息页面
	private void goSeeUserExternalAppInfo(Common.AttrInfo rawInfo){
		// Needs appInfo to be present; even then it only shows a notice dialog, as the comment
		// below says.
		if(rawInfo == null || rawInfo.appInfo == null){
			return;
		}
		
		//现在只要显示一个弹框显示：暂时不支持小程序打开
		DialogUtil.showCommonDialog(this, "", WwUtil.getString(R.string.temp_no_support_mini_app_tips), WwUtil.getString(R.string.common_ok), null);
	}
	
	private void onClickCorpSimpleNameItem(){
		Log.d(TAG, "onClickCorpSimpleNameItem");
		
		startActivity(new Intent(this, UserCorNameInfoEditActivity.class));
	}

	@Override
	public void onClick(View v) {
		// The corp name row is the only view that registers this activity as its click listener.
		if (v.getId() == R.id.t_corp_simple_name) {
			onClickCorpSimpleNameItem();
		}
	}

	//请求真实姓名
	View.OnClickListener mOnRealNameWaitClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WwUtil.hideSoftInput(v);

			startActivityForResult(UserRealNameWaitingApplyActivity.getStartIntent(SettingExternalInfoActivity.this, null), RequestCode.REQUEST_CODE_REALNAME);
		}
	};

	//审核真实姓名
	View.OnClickListener mOnRealNameApplyClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			WwUtil.hideSoftInput(v);
			// Either condition leads to the same check page; only when both are false does the ID
			// card check open.
			if (WwUtil.IWWUTIL_DELEGATE.ww248CloudService()) {
				startActivity(UserRealNameCheckActivity.obtainIntent(SettingExternalInfoActivity.this));
			} else if (LoginModeUtil.getWeiXinLoginType().isSupport()) {
				startActivity(UserRealNameCheckActivity.obtainIntent(SettingExternalInfoActivity.this));	
			} else {
				UserRealNameCardIdCheckActivity.start(SettingExternalInfoActivity.this, null);
			}
		}
	};
	
	
	/**
	 * Request codes must stay distinct, because onActivityResult picks the handler by value alone.
	 */
	public static class RequestCode {
		public static final int TO_EDIT_USER_INFO = 1000;
		public static final int TO_EDIT_USER_EXTERN_JOB = 1001;
		public static final int REQUEST_CODE_REALNAME = 1002;
		public static final int REQUEST_CODE_SELECT_EXTERNAL_NAME = 1003;
	}
}
