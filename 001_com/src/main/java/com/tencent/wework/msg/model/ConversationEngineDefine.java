/*
 * Gathers the conversation engine's event topic names, numeric event codes and two callback
 * interfaces, together with UserAbstract, a flat cache of one user's id, corp, names, avatar and
 * attribute bits taken from a User model. UserAbstract fills its fields in setUser through the
 * update helpers and keeps the User itself for display-name and corp lookups. It answers most flag
 * queries from bits of mUserAttr, where a negative value means no data and every bit query returns
 * false. Its static helpers read the same facts straight from a User or WwUser.User and fall back
 * to "", 0 or false on null.
 */
package com.tencent.wework.msg.model;

import android.text.TextUtils;

import com.veltevio.wxwork.R;
import com.tencent.wework.common.utils.AccountUtil;
import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwLog;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.wework.contact.utils.UnitFactory;
import com.tencent.weworklocal.enterprisemgr.model.EnterpriseManagerEngine;
import com.tencent.weworklocal.foundation.model.User;
import com.tencent.weworklocal.foundation.model.pb.Common;
import com.tencent.weworklocal.foundation.model.pb.GrandLogin;
import com.tencent.weworklocal.foundation.model.pb.WwUser;
import com.tencent.weworklocal.login.model.AccountHelper;

public interface ConversationEngineDefine
{
  public final static String TAG = "ConversationEngineDefine";

  /**
   * String topic names for conversation, user property, department, conversation list and user
   * cache update events.
   */
  class EventTopic
  {
    public final static String EVENT_TOPIC_CONVERSATION_UPDATA = "event_topic_conversation_updata";
    public final static String EVENT_TOPIC_USER_PROPERTY_UPDATA = "event_topic_user_property_updata";
    public final static String EVENT_TOPIC_DEPARTMENT_UPDATA = "event_topic_department_updata";
    public final static String EVENT_TOPIC_CONVERSATION_LIST_UPDATA = "event_topic_conversation_list_updata";
    public final static String EVENT_TOPIC_USER_ABSTRACT_CACHE_UPDATA = "event_topic_user_abstract_cache_updata";
  }

  /**
   * Holds copies of a user's fields so that they can be read without going back to the User model;
   * two instances are equal when their user ids match.
   */
  class UserAbstract implements UnitFactory.MainUnitInfoInterface, IUserAbstract
  {
    public static final long ANONYMOUS_USER_ID = 1688850203269313L;

    /**
     * One shared instance reused by both getTemp overloads. Each call clears and refills it, so
     * any getTemp call from anywhere overwrites the object an earlier call returned.
     */
    private static UserAbstract sUA = new UserAbstract();

    /**
     * Resets the shared instance and sets only the id, so names, corp and attr keep their cleared
     * values.
     */
    public static UserAbstract getTemp(long userId)
    {
      sUA.clear();
      sUA.setUserId(userId);
      return sUA;
    }

    /**
     * Because clear() sets mUser to null first, setUser here never carries a SaaS user over from
     * the previous temp user.
     */
    public static UserAbstract getTemp(com.tencent.weworklocal.foundation.model.User user)
    {
      sUA.clear();
      sUA.setUser(user);
      return sUA;
    }

    private long mUserId = 0;
    private String mName = null;
    private String mNickName = null; // 英文名
    private String mPhotoUrl = null;
    private com.tencent.weworklocal.foundation.model.User mUser = null;
    /**
     * Bit set read by the hide and blank queries below. The -1 default makes each of those queries
     * return false before any bit is tested.
     */
    private long mUserAttr = -1;
    private long mCorpId = 0;

    /**
     * Resets names to empty strings rather than the null of the field initializers, and attr to
     * -1.
     */
    public void clear()
    {
      mUserId = 0;
      mName = "";
      mNickName = "";
      mPhotoUrl = null;
      mUser = null;
      mUserAttr = -1;
      mCorpId = 0;
    }

    @Override
    public long getCorpId()
    {
      return mCorpId;
    }

    public void setCorpId(long mCorpId)
    {
      this.mCorpId = mCorpId;
    }

    public static String getJob(com.tencent.weworklocal.foundation.model.User user)
    {
      return user != null ? user.getJob() : "";
    }

    public String getJob()
    {
      return getJob(mUser);
    }

    /**
     * A null record is never anonymous; otherwise its remote id is compared with
     * ANONYMOUS_USER_ID.
     */
    public static boolean isAnonymous(WwUser.User info)
    {
      if (info != null)
      {
        return isAnonymous(info.remoteId);
      }
      return false;
    }

    public static boolean isAnonymous(long userId)
    {
      return ANONYMOUS_USER_ID == userId;
    }

    /**
     * True when the id equals either the logged-in user id or AccountUtil.getVid(), so either id
     * identifies the current user.
     */
    public static boolean isSelf(long userId)
    {
      long myId = AccountHelper.getLoginUserId();
      return myId == userId || AccountUtil.getVid() == userId;
    }

    public static boolean isSelf(com.tencent.weworklocal.foundation.model.User user)
    {
      return isSelf(getUserId(user));
    }

    public static boolean isSameCorp(long corpId)
    {
      return EnterpriseManagerEngine.isSelfCorp(corpId);
    }

    public static boolean isSameCorp(com.tencent.weworklocal.foundation.model.User user)
    {
      return isSameCorp(getCorpId(user));
    }

    public String getTelephone()
    {
      return getTelephone(mUser);
    }

    public static String getTelephone(User user)
    {
      return user != null && user.getInfo() != null ? user.getInfo().phone : "";
    }

    public static String getPhotoUrl(WwUser.User info)
    {
      if (info != null)
      {
        return info.avatorUrl;
      }
      return "";
    }

    public static String getPhotoUrl(com.tencent.weworklocal.foundation.model.User user)
    {
      if (user != null)
      {
        return getPhotoUrl(user.getInfo());
      }
      return "";
    }

    public static long getCorpId(User user)
    {
      return user != null ? getCorpId(user.getInfo()) : 0;
    }

    public static long getCorpId(WwUser.User info)
    {
      if(info != null)
      {
        return info.corpid;
      }
      return 0;
    }

    /**
     * True only when nothing has been filled in: corp id and attr both not positive, and name,
     * nick name and photo URL all empty. For example, after getTemp(userId) the corp id is 0 and
     * attr is -1, so the result then depends only on the three string getters.
     */
    public boolean isNeedFetch()
    {
      return getCorpId() <= 0 && getUserAttr() <= 0
          && TextUtils.isEmpty(getNickName())
          && TextUtils.isEmpty(getName())
          && TextUtils.isEmpty(getPhotoUrl());
    }

    @Override
    public boolean isExternal()
    {
      return isExternal(this.mCorpId);
    }

    @Override
    public boolean isSelf()
    {
      return isSelf(mUserId);
    }

    @Override
    public void setUserId(long id)
    {
      mUserId = id;
    }

    @Override
    public long getUserId()
    {
      return mUserId;
    }

    @Override
    public String getName()
    {
      return StringUtil.getUnemptyString(mName).toString();
    }

    @Override
    public String getNickName()
    {
      return StringUtil.getUnemptyString(mNickName).toString();
    }

    //取用户的名称
    @Override
    public String getDisplayName()
    {
      return getDisplayName(false);
    }

    //取用户的名称
    @Override
    public String getDisplayName(boolean isShortName)
    {
      // Returns an empty string when no User is attached; otherwise it passes an empty first
      // argument and the concat resource to the User's own getDisplayName.
      if (mUser != null)
      {
        String nameForShow = "";
        nameForShow = mUser.getDisplayName(
            "",
            isShortName,
            R.string.contact_concate_name);

        return nameForShow;
      }
      return "";
    }

    /**
     * Looks up this user's nick name in the given conversation through ConversationEngine and
     * passes it to the User's getDisplayName; returns "" when no User is held.
     */
    @Override
    public String getDisplayName(ConversationItem.ConversationID conversationID, boolean isShort)
    {
      String name = "";
      if (mUser != null)
      {
        name = mUser.getDisplayName(
            ConversationEngine.getInstance().getConversationNickName(getUserId(), conversationID),
            isShort,
            R.string.contact_concate_name);
      }

      return name;
    }

    @Override
    public String getDisplayName(String existedNickName, boolean preferNick, int nameConcatResId, boolean forConcat)
    {
      String name = "";
      if (mUser != null)
      {
        name = mUser.getDisplayName(existedNickName, preferNick, nameConcatResId, forConcat);
      }

      return name;
    }

    /**
     * External users get their display name followed by "@" and the corp name, taken from corpName
     * or else from the brief corp info; internal users get the short display name. For example,
     * display name "A" and corp name "B" give "A@B". An external user whose corp name cannot be
     * found gets an empty string, not the bare name. The styled suffix is turned into a plain
     * String, so only its text is kept.
     */
    @Override
    public String getNameWithCorpIfNeeded(ConversationItem.ConversationID id, String corpName)
    {
      String name = "";
      if (isExternal())
      {
        String corpNameTmp = "";
        if (TextUtils.isEmpty(corpName))
        {
          GrandLogin.CorpBriefInfo corpInfo = EnterpriseManagerEngine.getSingleInstance().getBriefCorpInfo(getCorpId());
          if (corpInfo != null)
          {
            corpNameTmp = corpInfo.corpName;
          }
        }
        else
        {
          corpNameTmp = corpName;
          WwLog.log(3, TAG, "getNameWithCorpIfNeeded", "defaultCorpName", corpName);
        }

        if (!TextUtils.isEmpty(corpNameTmp))
        {
          CharSequence externalSuffixStr = StringUtil
              .getTextAppearanceSpanString("@" + corpNameTmp, R.style.outer_corp_suffix);
          name = getDisplayName(id, false);
          name = name.concat(externalSuffixStr.toString());
        }
      }
      else
      {
        name = getDisplayName(id, true);
      }
      return name;
    }

    @Override
    public String getPhotoUrl()
    {
      return StringUtil.getUnemptyString(mPhotoUrl).toString();
    }

    /**
     * 获取用户Attr
     *
     * @return -1无对应用户数据
     */
    @Override
    public long getUserAttr()
    {
      return mUserAttr;
    }

    @Override
    public boolean isDeleted()
    {
      return isUserDeleted(getUserAttr());
    }

    /**
     * A negative attr means no data and never counts as deleted; otherwise bit 2 (value 4) marks
     * the user deleted. For example, attr 5 (binary 101) has bit 2 set, so it counts as deleted.
     */
    public static boolean isUserDeleted(long userAttr)
    {
      if (userAttr < 0)
      {
        return false;
      }
      else
      {
        return WwUtil.hasBit(userAttr, (0x01 << 2));
      }
    }

    /**
     * A corp id of 0 or less is never external, so users without corp data count as internal.
     */
    public static boolean isExternal(long corpId)
    {
      return corpId > 0 && !EnterpriseManagerEngine.isSelfCorp(corpId);
    }

    public static boolean isExternal(WwUser.User info)
    {
      return info != null ? isExternal(info.corpid) : false;
    }

    public static boolean isExternal(User user)
    {
      return user != null ? isExternal(user.getInfo()) : false;
    }

    // 判断是否全局隐藏手机号
    public boolean isGlobalHideMobile()
    {
      // True if bit 11 (2048) or bit 10 (1024) is set; unlike isHideMobile, bit 16 does not cancel
      // it.
      if (getUserAttr() < 0)
      {
        return false;
      }

      if (WwUtil.hasBit(getUserAttr(), 1 << 11))
      {
        return true;
      }

      return WwUtil.hasBit(getUserAttr(), 1 << 10);
    }

    @Override
    public boolean isHideMobile()
    {
      if (getUserAttr() < 0)
      {
        return false;
      }

      // Bit 10 (1024) hides the mobile unless bit 16 (65536) is also set. For example, attr
      // 0x10400 has both bits and gives false, while 0x400 gives true.
      return WwUtil.hasBit(getUserAttr(), 1 << 10)
          && !WwUtil.hasBit(getUserAttr(), 0x00000001 << 16);
    }

    @Override
    public boolean isMobileBlank()
    {
      // Applies the same bit 16 exception as isHideMobile, but to bit 11 (2048).
      return getUserAttr() >= 0 && WwUtil.hasBit(getUserAttr(), (0x01 << 11)) && !WwUtil.hasBit(getUserAttr(), (0x01 << 16));
    }

    @Override
    public boolean isPhoneBlank()
    {
      // Bits 12, 14 and 15 mark the phone, nick name and job as blank; a negative attr yields
      // false for each of them.
      return getUserAttr() >= 0 && WwUtil.hasBit(getUserAttr(), 0x1 << 12);
    }

    public static boolean isNickNameBlank(long attr)
    {
      return attr >= 0 && WwUtil.hasBit(attr, 0x1 << 14);
    }

    @Override
    public boolean isNickNameBlank()
    {
      return isNickNameBlank(getUserAttr());
    }

    public static boolean isJobBlank(long attr)
    {
      return attr >= 0 && WwUtil.hasBit(attr, 0x1 << 15);
    }

    @Override
    public boolean isJobBlank()
    {
      return isJobBlank(getUserAttr());
    }

    /**
     * @return true: 不显示; false: 显示.
     */
    @Override
    public boolean isContactHideMobile()
    {
      // Bits 18, 19 and 20 drive the contact mobile, phone and mail hiding flags.
      return getUserAttr() >= 0 && WwUtil.hasBit(getUserAttr(), (0x01 << 18));
    }

    /**
     * @return true: 不显示; false: 显示.
     */
    @Override
    public boolean isContactHidePhone()
    {
      return getUserAttr() >= 0 && WwUtil.hasBit(getUserAttr(), (0x01 << 19));
    }

    /**
     * @return true: 不显示; false: 显示.
     */
    @Override
    public boolean isContactHideMail()
    {
      return getUserAttr() >= 0 && WwUtil.hasBit(getUserAttr(), (0x01 << 20));
    }

    /**
     * A null User is ignored and leaves every field as it was. Otherwise the fields are refreshed
     * first, and then a SaaS user from the previously held User is copied onto the new one if it
     * has none, which writes to the caller's object. mUser is assigned last, so getUser() above
     * still returns the old User.
     */
    public void setUser(com.tencent.weworklocal.foundation.model.User userInfo)
    {
      if (userInfo == null)
      {
        return;
      }

      updateUserInfo(userInfo);

      // 新用户没有 SaaS 用户时，沿用旧用户的 SaaS 用户
      com.tencent.wework.foundation.model.User oldSaasUser = null;

      if (getUser() != null)
      {
        oldSaasUser = getUser().getSaasUser();
      }

      if (userInfo.getSaasUser() == null && oldSaasUser != null)
      {
        userInfo.setSaasUser(oldSaasUser);
      }

      mUser = userInfo;
    }

    /**
     * Needs the User's info record. Without it, only mUserAttr is reset to -1, and the id, names,
     * photo and corp keep their earlier values.
     */
    private void updateUserInfo(User userModel)
    {
      if (userModel != null && userModel.getInfo() != null)
      {
        updateUserId(userModel.getInfo());
        updateName(userModel);
        updatePhotoUrl(userModel.getInfo());
        updateNickName(userModel);
        updateUserAttr(userModel.getInfo());
        updateCorpId(userModel.getInfo());
      }
      else
      {
        mUserAttr = -1;
      }
    }

    @Override
    public com.tencent.weworklocal.foundation.model.User getUser()
    {
      return mUser;
    }

    private void updateUserId(WwUser.User userModel)
    {
      if (userModel == null)
      {
        return;
      }
      mUserId = userModel.remoteId;
    }

    private void updateName(User userModel)
    {
      if (userModel == null)
      {
        return;
      }

      // The anonymous id gets a fixed title string instead of the model's name; updateNickName
      // does the same, so both names show that title.
      if (isAnonymous(userModel.getInfo()))
      {
        mName = WwUtil.getString(R.string.message_list_anonymous_message_title);
      }
      else
      {
        mName = userModel.getZhName();
      }
    }

    private void updatePhotoUrl(WwUser.User userModel)
    {
      if (userModel == null)
      {
        return;
      }
      mPhotoUrl = userModel.avatorUrl;
    }

    private void updateNickName(com.tencent.weworklocal.foundation.model.User userModel)
    {
      if (userModel == null)
      {
        return;
      }

      if (isAnonymous(userModel.getInfo()))
      {
        mNickName = WwUtil.getString(R.string.message_list_anonymous_message_title);
      }
      else
      {
        mNickName = userModel.getEnglishName();
      }
    }

    private void updateUserAttr(WwUser.User userModel)
    {
      if (userModel == null)
      {
        mUserAttr = -1;
        return;
      }

      mUserAttr = userModel.attr;
    }

    private void updateCorpId(WwUser.User userModel)
    {
      if(userModel == null){
        return;
      }
      mCorpId = userModel.corpid;
    }

    public static long getUserId(com.tencent.weworklocal.foundation.model.User user)
    {
      return user != null && user.getInfo() != null ? user.getInfo().remoteId : 0;
    }

    @Override
    public String toString()
    {
      return StringUtil.formatArguments(
          "mUserId", mUserId,
          "mCorpId", mCorpId,
          "mName", mName,
          "mNickName", mNickName,
          "mUserAttr", Long.toHexString(mUserAttr),
          "mPhotoUrl", mPhotoUrl);
    }

    /**
     * Any IUserAbstract with the same user id is equal, even when its other fields differ; any
     * other object falls back to identity comparison.
     */
    @Override
    public boolean equals(Object obj)
    {
      if (obj instanceof IUserAbstract)
      {
        return getUserId() == ((IUserAbstract) obj).getUserId();
      }
      else
      {
        return super.equals(obj);
      }
    }


    @Override
    public boolean isAnonymous()
    {
      return isAnonymous(mUserId);
    }

    @Override
    public boolean isInvalid()
    {
      return isInvalid(mUser);
    }

    /**
     * A null User, or one without info, gives corp id 0, so it counts as invalid.
     */
    public static boolean isInvalid(User userModel)
    {
      long corpId = getCorpId(userModel);
      return corpId < 1;
    }

    @Override
    public String getExternalDisplayName(String nickName, boolean preferNickName)
    {
      return getUser() == null ? "" : getUser().getExternalDisplayName(nickName, preferNickName);
    }

    @Override
    public boolean isWechat()
    {
      return getUser() != null ? getUser().isWeixinXidUser() : false;
    }

    /**
     * WeChat users get the WeChat label first. External users get the User's corp name, falling
     * back to EnterpriseManagerEngine's lookup by corp id when that is empty. Everyone else gets
     * an empty string.
     */
    @Override
    public CharSequence getCorpSuffixText()
    {
      String corpName = "";
      if (isWechat())
      {
        corpName = WwUtil.getString(R.string.common_wechat);
      }
      else if (isExternal())
      {
        corpName = getUser() == null ? "" : getUser().getCorpName();
        if (TextUtils.isEmpty(corpName))
        {
          corpName = EnterpriseManagerEngine.getCorpName(getCorpId());
        }
      }
      return corpName;
    }

    @Override
    public int getCorpSuffixColorResId()
    {
      int colorResId = isWechat() ? R.color.wechat_green_text_color : R.color.outer_name_suffix;
      return colorResId;
    }

    @Override
    public Common.GovUnitInfo getMainUnitInfo()
    {
      return mUser != null ? mUser.getMainUnitInfo() : null;
    }

    @Override
    public CharSequence getMainUnitName()
    {
      // Null when no User is held or the User is only a SaaS user.
      if (mUser != null && !mUser.isOnlySaasUser())
      {
        return mUser.getMainUnitName();
      }
      return null;
    }
  }

  /**
   * Integer message codes for conversation and department events, numbered 100 through 119 with no
   * gaps or repeats.
   */
  public class EventCode
  {
    public final static int EVENT_MESSAGE_CODE_CONVERSATION_LIST_UPDATA = 100;

    public final static int EVENT_MSGCODE_CONVERSATION_MODIFYNAME = 101;
    public final static int EVENT_MSGCODE_CONVERSATION_PROPERTYCHANGED = 102;
    public final static int EVENT_MSGCODE_CONVERSATION_SETTOP = 103;
    public final static int EVENT_MSGCODE_CONVERSATION_MEMBERADD = 104;
    public final static int EVENT_MSGCODE_CONVERSATION_MEMBERREMOVE = 105;

    public final static int EVENT_MSGCODE_USER_ABSTRACT_CACHE_UPDATA = 106;
    
    public final static int EVENT_MSGCODE_CONVERSATION_SETSHIELD = 107;

    public final static int EVENT_MSGCODE_CONVERSATION_LIST_SCROLL_TO_FIRST_UNREAD_POSTION = 108;

    public final static int EVENT_CODE_PHOTO_IMAGE_UPDATA = 109;

    public final static int EVENT_MSGCODE_DEPARTMENT_SYNC_STATE_CHANGED = 110;
    public final static int EVENT_MSGCODE_FULL_DEPARTMENT_CACHE_UPDATE = 111;

    public final static int EVENT_MSGCODE_CONVERSATION_RECEIPTION_MODE_CHANGED = 112;
    public final static int EVENT_MSGCODE_CONVERSATION_SET_ALL_BAN = 113;
    public final static int EVENT_MSGCODE_CONVERSATION_SET_OWNER_MANAGER = 114;
    public final static int EVENT_MSGCODE_CONVERSATION_SET_MEMBERS_BAN = 115;
    public final static int EVENT_MSGCODE_CONVERSATION_CHANGE_OWNER = 116;

    public final static int EVENT_MSGCODE_INPUT_STATE_CHANGED = 117;
    public final static int EVENT_MSGCODE_CONVERSATION_COLLECTED = 118;

    public final static int EVENT_MSGCODE_DEPARTMENT_HEADER_CHANGED = 119;
  }

  /**
   * Callback for conversation creation, given an error code and a conversation id.
   */
  interface IConversationCreateCallBack
  {
    void onCreateConverResult(int error, long conversationId);
  }

  interface ICheckConversationPermission
  {
    void onConversationPermissionCheckedOk();
  }

  public static final int ADD_MEMBER_EVENT_OPTIMIZATION_THRESHOLD = 100;
}
