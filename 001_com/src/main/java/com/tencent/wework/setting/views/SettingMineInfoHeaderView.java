/*
 * Builds the header of a personal profile settings screen, with one row each for avatar, name,
 * gender, rtx value, job, mobile, phone, mail, enterprise mail, unit and current enterprise, plus
 * rows built from custom attributes. The constructor inflates the layout, binds the rows, loads
 * the corp's non-editable field lists and the logged-in UserInfo, and the host then fills each row
 * through the public setters. Several setters first test flag bits on the cached user and hide
 * their row instead of filling it. Taps and long presses on rows reach onClick and onLongClick,
 * which map view ids to ItemID codes and pass them to the registered IMineInfoClickedListener;
 * until one is set, events are only logged.
 */
package com.tencent.wework.setting.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.controller.CommonShowHeadActivity;
import com.tencent.wework.common.utils.ConfigFactory;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.ViewUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.login.model.UserInfo;
import com.tencent.wework.msg.model.ConversationEngineDefine;
import com.tencent.wework.setting.model.SettingEngine;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.logic.Application;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.Corpinfo;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

/**
 * The view is its own click and long-click listener, so a single switch on view id routes every
 * built-in row and every custom text row.
 */
public class SettingMineInfoHeaderView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {
   private static final String TAG = "SettingMineInfoHeaderView";

   /**
    * Stays null until setItemClickListener gets a non-null listener; while null, forwarded taps
    * are dropped after logging and red points are not refreshed.
    */
   private IMineInfoClickedListener mMineInfoClickedListener = null;
   private CommonItemView mHeadView = null;
   private CommonItemView mNameView = null;
   private CommonItemView mGenderView = null;
   private CommonItemView mRtxView = null;
   private CommonItemView mJobView = null;
   private CommonItemView mMobileView = null;
   private CommonItemView mPhoneView = null;
   private CommonItemView mMailView = null;
   private CommonItemView mEnterpriseMailView = null;
   private CommonItemView mMyUnitView = null;
   private CommonItemView mMyEnterpriseView = null;
   private LinearLayout mCustomViewGroup = null;

   private Drawable mNextBtn = null;

   /**
    * The avatar's click listener reads this field when the click happens, so the latest url passed
    * to setHeadPortrait is the one opened.
    */
   private String mHeadUrl = null;

   /**
    * Both lists come from the current profile's corp config in initData and are read only by
    * checkIsItemEditAble.
    */
   private String[] mNotEditableCustomField;
   private int[] mNotEditableSystemField;

   /**
    * Field initializers run after super() and before the constructor body, so this flag is fixed
    * before bindView reads it; in unit mode the job row is hidden and refreshCorpName shows the
    * main unit's name.
    */
   private boolean unitMode = WwUtil.IWWUTIL_DELEGATE.ww247EnableGovernment();

   private final boolean mOpenMainUnitSetting;

   /**
    * Setters read mUser from here through IsmUserNull to decide whether to hide their row; a null
    * mUser leaves every row shown.
    */
   private UserInfo mUserInfo;

   public interface IMineInfoClickedListener {
      public void onItemClicked(View view, int itemId);

      public void onItemLongClicked(View view, int itemId);

      public void onCustomExtraInfoItemClicked(View view, Common.AttrInfo pbAttrInfo);
   }

   /**
    * Custom rows are reported as CUSTOM_INDEX plus their tag, so fixed codes must stay below 17 or
    * they would collide with custom codes.
    */
   public static class ItemID {
      public final static int HEAD = 1;
      public final static int NAME = 7;
      public final static int ENTERPRISE_MAIL = 6;
      public final static int MAIL = 5;
      public final static int PHONE = 4;
      public final static int MOBILE = 3;
      public final static int JOB = 8;
      public final static int GENDER = 2;
      public final static int CURRENT_ENTERPRISE = 9;
      public final static int UNIT = 16;
      public final static int EN_NAME = 10;


      /**
       * Example: the third custom row has tag 2 and is reported as 2 + 17 = 19.
       */
      public final static int CUSTOM_INDEX = 17;
   }

   /**
    * Order matters: the layout must be added before bindView, since findViewById searches this
    * view's children; bindView must run before initView, which calls clipDivider on the bound
    * rows; initData must run before any setter reads mUserInfo.
    */
   public SettingMineInfoHeaderView(Context context) {
      super(context);
      mOpenMainUnitSetting = false;
      mUserInfo = null;

      final LayoutInflater inflater = LayoutInflater.from(context);
      addView(inflater.inflate(R.layout.setting_mine_info_headr_layout, null));
      bindView();
      initData();
      initView();
   }

   /**
    * The user is fetched once here, so later changes to the login user are not seen by the setters
    * until a new header is built.
    */
   private void initData() {
      Corpinfo.CorpConfig CorpInfo = Application.getInstance().GetProfileManager().GetCurrentProfile().getCorpInfo();
      mNotEditableCustomField = CorpInfo.nonEditableField;
      mNotEditableSystemField = CorpInfo.nonEditableId;
      mUserInfo=AccountHelper.getLoginUserInfo(null);
   }

   /**
    * mNextBtn is loaded here because setHeadPortrait passes it to the avatar row as its trailing
    * button.
    */
   private void initView() {
      mNextBtn = getResources().getDrawable(R.drawable.setting_next_normal);

      mHeadView.clipDivider(false);
      mNameView.clipDivider(false);
      mJobView.clipDivider(false);
      mRtxView.clipDivider(false);

   }

   /**
    * Each row asks SettingEngine about its own fixed key. This runs on bind and again after each
    * forwarded tap, so a red point state changed inside the listener is shown at once.
    */
   public void refreshRedPoint() {
      mHeadView.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.meinfo.avatar"));
      mNameView.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.meinfo.name"));
      mGenderView.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.meinfo.gender"));
      mPhoneView.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.meinfo.phone"));
      mMobileView.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.meinfo.mobile"));
      mMailView.showRedPoint(SettingEngine.getInstance().isShowItemRed("rp.meinfo.mail"));
   }

   /**
    * refreshRedPoint can run before mMyEnterpriseView is found because it touches only the six
    * rows already bound above it.
    */
   private void bindView() {
      mHeadView = (CommonItemView) findViewById(R.id.mine_info_head);
      mNameView = (CommonItemView) findViewById(R.id.mine_info_name);
      mGenderView = (CommonItemView) findViewById(R.id.mine_info_gender);
      mRtxView = (CommonItemView) findViewById(R.id.mine_info_rtx);
      mJobView = (CommonItemView) findViewById(R.id.mine_info_job);
      mMobileView = (CommonItemView) findViewById(R.id.mine_mobile_view);
      mPhoneView = (CommonItemView) findViewById(R.id.mine_phone_view);
      mMailView = (CommonItemView) findViewById(R.id.mine_mail_view);
      mEnterpriseMailView = (CommonItemView) findViewById(R.id.mine_enterprise_mail_view);
      mMyUnitView = (CommonItemView) findViewById(R.id.mine_unit_view);
      mCustomViewGroup = (LinearLayout) findViewById(R.id.mine_custom_item_view_group);
      refreshRedPoint();
      mMyEnterpriseView = (CommonItemView) findViewById(R.id.my_enterprise_view);
      if (unitMode) {
         mJobView.setVisibility(View.GONE);
      }
   }

   /**
    * Red points are refreshed only after a listener has handled the tap; with no listener nothing
    * is refreshed.
    */
   private void onItemClicked(View view, int itemId) {
      WwLog.d(TAG, "onItemClicked", itemId);
      if (null != mMineInfoClickedListener) {
         mMineInfoClickedListener.onItemClicked(view, itemId);
         refreshRedPoint();
      }
   }

   private void onItemLongClicked(View view, int itemId) {
      WwLog.d(TAG, "onItemLongClicked", itemId);
      if (null != mMineInfoClickedListener) {
         mMineInfoClickedListener.onItemLongClicked(view, itemId);
      }
   }

   /**
    * Returns false when a custom field (localId -1) has its name in the custom list, or when
    * localId is in the system id list; otherwise true. Example: localId 5 listed as a system id
    * gives false whatever the name; localId -1 with an unlisted name gives true unless -1 itself
    * is in the system list.
    */
   private boolean checkIsItemEditAble(String properName, int localId, String fieldName) {
      //如果在统一字段中查询到
      if (localId == -1 && WwUtil.contain(mNotEditableCustomField, properName)) {
         return false;
      }

      //如果在系统字段中查询到
      if (WwUtil.contain(mNotEditableSystemField, localId)) {
         return false;
      }
      return true;
   }

   /**
    * Callers negate this, so a row is filled whenever the cached user has no mUser.
    */
   private boolean IsmUserNull(UserInfo userInfo){
      if (userInfo.mUser == null) {
         return true;
      }else{
         return false;
      }
   }

   /**
    * The url is stored before the null check, so the avatar click uses it even if the row is
    * missing. A tap on the portrait opens CommonShowHeadActivity with that url, while a tap
    * elsewhere on the row goes through onClick as HEAD.
    */
   public void setHeadPortrait(String imgUrl) {
      mHeadUrl = imgUrl;
      if (mHeadView == null) {
         return;
      }

      mHeadView.setContentInfo(WwUtil.getString(R.string.setting_head_portarit));
      mHeadView.setButtonOne(mNextBtn);
      mHeadView.setHeadPortrait(imgUrl);

      mHeadView.setHeadClickListener(new OnClickListener() {
         @Override
         public void onClick(View v) {
            final Intent intent = new Intent(getContext(), CommonShowHeadActivity.class);
            intent.putExtra("popupAnimation", true);
            intent.putExtra("extra_key_head_url", mHeadUrl);
            intent.putExtra("extra_key_show_top_bar", true);
            getContext().startActivity(intent);
         }
      });
      // This replaces any listener set earlier through setHeadViewClickListener, so that method
      // must be called after setHeadPortrait to take effect.
      mHeadView.setOnClickListener(this);
   }

   /**
    * A null argument is ignored, so a listener once set cannot be cleared through this method.
    */
   public void setItemClickListener(IMineInfoClickedListener mineInfoClickedListener) {
      if (null == mineInfoClickedListener) {
         return;
      }
      mMineInfoClickedListener = mineInfoClickedListener;
   }

   public void setHeadViewClickListener(OnClickListener onClickListener) {
      if (null == onClickListener) {
         return;
      }
      mHeadView.setOnClickListener(onClickListener);
   }

   /**
    * Only the long-press listener is set here; taps reach onClick only after the two-argument
    * overload has also run.
    */
   public void setUserName(String userName) {
      mNameView.setContentInfo(WwUtil.getString(R.string.setting_user_name));
      mNameView.setButtonTwo(userName);
      mNameView.setOnLongClickListener(this);
   }

   /**
    * Built once per instance as text with the enterprise_qus_icon image; setMail shows it in place
    * of an empty mail.
    */
   CharSequence WarnIcon = StringUtil.getImageSpannableString(
           R.drawable.enterprise_qus_icon, "WARN_ICON");

   /**
    * An editable name is shown as plain text; a non-editable one gets the enterprise_qus_icon
    * drawable beside it. A non-editable empty name leaves the row's previous text unchanged.
    */
   public void setUserName(String userName, boolean editable) {
      boolean arrowVisible = true;
      mNameView.setContentInfo(WwUtil.getString(R.string.setting_user_name));
      if (editable) {
         mNameView.setButtonTwo(userName);
      } else {
         if (!StringUtil.isNullOrEmpty(userName)) {
            mNameView.setButtonTwo(R.drawable.enterprise_qus_icon, userName, true);
         }
      }
      mNameView.showDetailIcon(arrowVisible);
      mNameView.setOnClickListener(this);
      mNameView.setOnLongClickListener(this);
   }

   public void setGender(String genderStr) {
      mGenderView.setContentInfo(WwUtil.getString(R.string.setting_gender));
      mGenderView.setButtonTwo(genderStr);

      mGenderView.setOnClickListener(this);
      mGenderView.showDetailIcon(true);
      mGenderView.clipDivider(false);
   }

   /**
    * Hidden when bit 1 << 14 is set in the user's attributes. VISIBLE is set again on the other
    * path because an earlier call may have hidden the row. Empty values show a fixed placeholder,
    * and taps are reported as EN_NAME.
    */
   public void setRtx(String rtxValue) {
      if (!IsmUserNull(mUserInfo)) {
         if (mUserInfo.mUser.hasAttr(1 << 14)) {
            mRtxView.setVisibility(View.GONE);
            return;
         }
      }
      mRtxView.setVisibility(View.VISIBLE);
      mRtxView.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_rtx));
      mRtxView.setButtonTwo(StringUtil.isNullOrEmpty(rtxValue) ? "无" : rtxValue);
      mRtxView.showDetailIcon(true);
      mRtxView.setOnClickListener(SettingMineInfoHeaderView.this);
      mRtxView.setOnLongClickListener(SettingMineInfoHeaderView.this);
      mRtxView.clipDivider(false);
   }

   /**
    * Hidden when bit 1 << 15 is set. VISIBLE is never set here, so a job row hidden in unit mode
    * by bindView stays hidden. INVISIBLE keeps the detail icon's space so the text lines up with
    * rows that show it.
    */
   public void setJob(String job) {
      if (!IsmUserNull(mUserInfo)) {
         if (mUserInfo.mUser.hasAttr(1 << 15)) {
            mJobView.setVisibility(View.GONE);
            return;
         }
      }
      final String jobValue = TextUtils.isEmpty(job) ?
              WwUtil.getString(R.string.common_none) : job;
      mJobView.setContentInfo(WwUtil.getString(R.string.setting_job));
      mJobView.setButtonTwo(jobValue);
      mJobView.setDetailIconVisibility(View.INVISIBLE);
   }

   /**
    * Sets the row label and click target, then fills the right side through refreshCorpName, which
    * can also be called alone when the corp changes.
    */
   public void setMyEnterpriseView(UserInfo userInfo) {
      mMyEnterpriseView.setContentInfo(WwUtil.getString(R.string.common_current_enterprise));
      mMyEnterpriseView.setOnClickListener(this);
      refreshCorpName(userInfo);
   }

   /**
    * In unit mode, the main unit's party name is shown with an arrow only when the unit exists, is
    * flagged main and has a non-empty name; otherwise a none text is shown without an arrow.
    * userInfo.mUser must be non-null on this path.
    */
   public void refreshCorpName(UserInfo userInfo) {
      if (unitMode) {
         Common.GovUnitInfo govUnitInfo = userInfo.mUser.getMainUnitInfo();
         if (govUnitInfo == null || !govUnitInfo.isMainUnit || govUnitInfo.partyName == null
            || govUnitInfo.partyName.length == 0) {
            mMyEnterpriseView.setRightText(WwUtil.getString(R.string.common_none));
            mMyEnterpriseView.showDetailIcon(false);
            return;
         }
         String corpName = StringUtil.utf8String(govUnitInfo.partyName);
         mMyEnterpriseView.setRightText(corpName);
         mMyEnterpriseView.showDetailIcon(true);
         return;
      }
      // A drawable of 0 means no icon. Example: a corp that is not verified but has a licence
      // keeps 0; one with neither gets the question icon.
      int drawable = 0;
      if (EnterpriseManagerEngine.isCorpVerified()) {
         drawable = R.drawable.enterprise_verifyed_icon;
      } else if (!EnterpriseManagerEngine.isCurrentCorpAuthLicence()) {
         drawable = R.drawable.enterprise_qus_icon;
      }
      String nameTxt = EnterpriseManagerEngine.getCurrentCorpShortName();
      mMyEnterpriseView.setButtonTwo(drawable, nameTxt, true);
   }

   /**
    * The row is hidden when the user's temp abstract says the mobile is globally hidden. When
    * canReadMobile is false the fail icon is shown beside the number; when it is true the
    * plain-text overload is used.
    */
   public void setMobile(String stateCode, String mobile, boolean canReadMobile) {
      if (!IsmUserNull(mUserInfo)) {
         if ( ConversationEngineDefine.UserAbstract.getTemp(mUserInfo.mUser).isGlobalHideMobile()) {
            mMobileView.setVisibility(View.GONE);
            return;
         }
      }
      final String UNKNOW_NUMBER = "无";

      mMobileView.setContentInfo(WwUtil.getString(R.string.setting_mobile));


      int drawableId = canReadMobile ? 0 : R.drawable.filecloud_upload_fail;

      // The display text is built from the state code and number only when a number is present;
      // otherwise the placeholder is used, still with the icon if the mobile cannot be read.
      String mobileStr = StringUtil.isNullOrEmpty(mobile) ? UNKNOW_NUMBER : UserInfo.getDisplayMobileText(stateCode, mobile);
      if (drawableId > 0) {
         mMobileView.setButtonTwo(drawableId, mobileStr, true);
      } else {
         mMobileView.setButtonTwo((CharSequence) mobileStr);
      }
      mMobileView.showDetailIcon(true);
      mMobileView.clipDivider(false);
      mMobileView.setOnClickListener(this);
      mMobileView.setOnLongClickListener(this);
   }

   /**
    * Hidden when bit 1 << 12 is set; otherwise works like setRtx, with the same placeholder for an
    * empty value.
    */
   public void setPhone(String phoneStr) {
      if (!IsmUserNull(mUserInfo)) {
         if (mUserInfo.mUser.hasAttr(1 << 12)) {
            mPhoneView.setVisibility(View.GONE);
            return;
         }
      }
      mPhoneView.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_phone));
      mPhoneView.setButtonTwo(StringUtil.isNullOrEmpty(phoneStr) ? "无" : phoneStr);

      mPhoneView.showDetailIcon(true);
      mPhoneView.clipDivider(false);
      mPhoneView.setOnClickListener(this);
      mPhoneView.setOnLongClickListener(this);
   }

   /**
    * The hide check uses the cached user, but the shown address comes from the userInfo argument.
    */
   public void setMail(UserInfo userInfo) {
      if (!IsmUserNull(mUserInfo)) {
         if ( mUserInfo.mUser.hasExtraAttr2(1 << 3)) {
            mMailView.setVisibility(View.GONE);
            return;
         }
      }

      // Show a warning icon while the mail is invalid and its red point has not been read yet
      boolean bR = !userInfo.isUserEmailValid()
              && !ConfigFactory.isRedPointReadWithUid("key_setting_show_red_point_once_profile_email");
      // A non-empty address is always shown as text. When it is empty, the warning icon shows only
      // while the address is invalid and the red point key is unread. Tapping the mail row marks
      // that key read in onClick, so the next setMail shows the placeholder instead.
      CharSequence mailStr = bR ? WarnIcon : "无";
      mMailView.setContentInfo(WwUtil.getString(R.string.setting_mail));
      mMailView.setButtonTwo(StringUtil.isNullOrEmpty(userInfo.mEmail) ? mailStr : userInfo.mEmail);

      mMailView.showDetailIcon(true);
      mMailView.setOnClickListener(this);
      mMailView.setOnLongClickListener(this);
   }

   /**
    * With no enterprise mail the method returns early and both rows keep their current state. When
    * one is present, the personal mail row is relabeled so the two addresses can be told apart.
    */
   public void setEnterpriseMail(String enterpriseMail) {
      if (StringUtil.isNullOrEmpty(enterpriseMail)) {
         return;
      }

      mEnterpriseMailView.setVisibility(View.VISIBLE);
      mEnterpriseMailView.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_enterprise_mail));
      mEnterpriseMailView.setButtonTwo(enterpriseMail);

      // Only a long-press listener is set, so this row reports ENTERPRISE_MAIL on long press and
      // nothing on tap.
      mEnterpriseMailView.setOnLongClickListener(this);
      mEnterpriseMailView.clipDivider(false);
      mMailView.setContentInfo(WwUtil.getString(com.tencent.wework.setting.R.string.setting_personal_mail));
   }

   public void setMainUnit(WwUser.LocalUserExtras extras) {
      if (!IsmUserNull(mUserInfo)) {
         if (mUserInfo.mUser.hasAttr(1 << 15)) {
            mMyUnitView.setVisibility(View.GONE);
            return;
         }
      }

      mMyUnitView.setVisibility(View.GONE);
   }

   /**
    * Old rows are removed first, so calling this again replaces the custom rows instead of adding
    * to them; a null or empty attribute list leaves the group empty.
    */
   public void setCustomViewGroup(Context context, Common.CustomAttrInfo pbCustomAttrInfo) {
      mCustomViewGroup.removeAllViews();
      if (null == pbCustomAttrInfo || null == pbCustomAttrInfo.attrs
              || pbCustomAttrInfo.attrs.length <= 0) {
         return;
      }
      // The mail row's divider and bottom margin are changed so the custom group continues
      // straight below it.
      mMailView.clipDivider(false);
      ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) mMailView.getLayoutParams();
      marginLayoutParams.bottomMargin = 0;
      mCustomViewGroup.setVisibility(VISIBLE);

      // Both branches take the next value, so each row's tag equals its index in attrs, which is
      // what the log line prints as tag.
      int tag = 0;
      int count = pbCustomAttrInfo.attrs.length;
      for (int i = 0; i < count; i++) {
         String properName = StringUtil.getStringFromUTF8ByteString(pbCustomAttrInfo.attrs[i].fieldName);
         String properValue = StringUtil.getStringFromUTF8ByteString(pbCustomAttrInfo.attrs[i].fieldValue);
         // Type 1 attributes become link rows built as SimpleItemView; every other type becomes a
         // text row built as CommonItemView.
         if (pbCustomAttrInfo.attrs[i].fieldType == 1) {
            final Common.AttrInfo attrInfo = pbCustomAttrInfo.attrs[i];

            if (null != attrInfo.urlInfo) {
               properValue = StringUtil.getStringFromUTF8ByteString(attrInfo.urlInfo.name);
            }
            if (StringUtil.isNullOrEmpty(properValue)) {
               properValue = WwUtil.getString(R.string.contact_detail_profile_value_none);
            }

            SimpleItemView itemView = new SimpleItemView(context);
            itemView.setRightIconResource(R.drawable.setting_next_normal);
            ViewUtil.adjustViewWH(mCustomViewGroup, itemView, ViewGroup.LayoutParams.MATCH_PARENT,
                    WwUtil.getDimen(R.dimen.dp45));

            itemView.setContentInfo(properName);

            CharSequence url = null;
            // The link text is the url name plus a space, followed by a 16 dp link icon with an 8
            // dp gap; without a name a fixed no-url tip is shown.
            if (null != attrInfo.urlInfo && null != attrInfo.urlInfo.name && attrInfo.urlInfo.name.length > 0) {
               SpannableStringBuilder sb = new SpannableStringBuilder();
               sb.append(StringUtil.getStringFromUTF8ByteString(attrInfo.urlInfo.name));
               sb.append(" ");
               url = com.tencent.android.support.util.StringUtil.makeTitlaWithImageSuffixSpan(sb, R.drawable.link_app_icon,
                       WwUtil.dip2px(16.0F), WwUtil.dip2px(8.0F));
            }

            if (null == url || url.length() <= 0) {
               url = WwUtil.getString(com.tencent.wework.setting.R.string.setting_external_info_no_url_tip);
            }

            itemView.setRightIconType(1);
            itemView.setRightText(url);
            itemView.setRightTextMaxWidth(WwUtil.dip2px(210.0F), TextUtils.TruncateAt.END);
            itemView.setContentInfoMaxLine(1);
            // Link rows report to onCustomExtraInfoItemClicked with the captured attribute and
            // bypass onClick, which would ignore them anyway because they are not CommonItemView.
            itemView.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  if (null != mMineInfoClickedListener) {
                     mMineInfoClickedListener.onCustomExtraInfoItemClicked(v, attrInfo);
                  }
               }
            });

            itemView.setTag(tag++);
            // Every row except the last gets a bottom divider.
            if (i < count - 1) {
               itemView.setBottomDividerType(1);
            }

            mCustomViewGroup.addView(itemView);
         } else {

            if (StringUtil.isNullOrEmpty(properValue)) {
               properValue = WwUtil.getString(R.string.contact_detail_profile_value_none);
            }
            CommonItemView cview = new CommonItemView(context);
            // The ViewGroup.LayoutParams copy constructor takes the mobile row's width and height,
            // so custom rows are sized like built-in rows.
            cview.setLayoutParams(new ViewGroup.LayoutParams(mMobileView.getLayoutParams()));
            cview.setContentInfo(properName);
            cview.setButtonTwo(properValue);

            //联系方式不可以多行显示
            cview.setRightTextSingleLine(true);

            cview.showDetailIcon(true);
            cview.setClickable(true);
            // Both listeners point to this view, where the row's tag is turned into a CUSTOM_INDEX
            // code.
            cview.setOnLongClickListener(SettingMineInfoHeaderView.this);
            cview.setOnClickListener(SettingMineInfoHeaderView.this);

            cview.setTag(tag++);
            if (i < count - 1) {
               cview.clipDivider(false);
            }

            mCustomViewGroup.addView(cview);
         }
         WwLog.i(TAG, "setCustomViewGroup addview properName:" + properName + ",properValue:" + properValue + ",tag:" + i);
      }
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.mine_info_head:
            onItemClicked(v, ItemID.HEAD);
            break;
         case R.id.mine_info_gender:
            onItemClicked(v, ItemID.GENDER);
            break;
         case R.id.my_enterprise_view:
            onItemClicked(v, ItemID.CURRENT_ENTERPRISE);
            break;
         case R.id.mine_info_name:
            ConfigFactory.markRedPointReadWithUid("key_setting_show_red_point_once_profile_name");
            onItemClicked(v, ItemID.NAME);
            break;
         case R.id.mine_mobile_view:
            ConfigFactory.markRedPointReadWithUid("key_setting_show_red_point_once_profile_phone");
            onItemClicked(v, ItemID.MOBILE);
            break;
         case R.id.mine_phone_view:
            onItemClicked(v, ItemID.PHONE);
            break;
         case R.id.mine_mail_view:
            ConfigFactory.markRedPointReadWithUid("key_setting_show_red_point_once_profile_email");
            onItemClicked(v, ItemID.MAIL);
            break;
         case R.id.mine_info_job:
            onItemClicked(v, ItemID.JOB);
            break;
         case R.id.mine_info_rtx:
            onItemClicked(v, ItemID.EN_NAME);
            break;
         case R.id.mine_unit_view:
            onItemClicked(v, ItemID.UNIT);
            break;
         default:
            // Only custom text rows are expected here; their Integer tag is offset by
            // CUSTOM_INDEX, so tag 0 becomes 17.
            if (v instanceof CommonItemView) {
               Object tag = v.getTag();
               int tagValue = (Integer) tag;
               int customIndex = tagValue + ItemID.CUSTOM_INDEX;
               WwLog.i(TAG, "onClick 自定义字段 itemId=" + customIndex);
               onItemClicked(v, customIndex);
            }
            break;
      }
   }

   @Override
   public boolean onLongClick(View v) {
      // Only rows that can be copied or edited by long press are listed; custom rows fall to the
      // default and return false.
      switch (v.getId()) {
         case R.id.mine_info_name:
            onItemLongClicked(v, ItemID.NAME);
            break;
         case R.id.mine_mobile_view:
            onItemLongClicked(v, ItemID.MOBILE);
            break;
         case R.id.mine_phone_view:
            onItemLongClicked(v, ItemID.PHONE);
            break;
         case R.id.mine_mail_view:
            onItemLongClicked(v, ItemID.MAIL);
            break;
         case R.id.mine_info_rtx:
            onItemLongClicked(v, ItemID.EN_NAME);
            break;
         case R.id.mine_enterprise_mail_view:
            onItemLongClicked(v, ItemID.ENTERPRISE_MAIL);
            break;
         default:
            return false;
      }
      // Returning true consumes the long press, so Android does not deliver onClick when the
      // finger is lifted. Custom rows register this listener too but match no case here and
      // return false, leaving their click as before.
      return true;
   }
}
