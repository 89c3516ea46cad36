/*
 * Declares read access to one user's identity and display data: ids, names and photo, self, WeChat
 * and external flags, corp suffix text and colour, and blank or hidden checks on contact fields,
 * with the backing User object.
 */
package com.tencent.wework.msg.entity;

import com.tencent.weworklocal.foundation.model.User;

public interface IUserAbstract {

	public long getUserId();

	public String getName();

	public String getPhotoUrl();
	
	public String getNickName();
	
	public boolean isSelf();

	public boolean isWechat();
	
	public long getCorpId();
	
	/**
	 * Both short getDisplayName overloads are deprecated; the four-argument form below is the
	 * remaining variant.
	 */
	@Deprecated
	public String getDisplayName();
	
	@Deprecated
	public String getDisplayName(boolean forceMask);
	
	public String getDisplayName(String title, boolean shouldCutFirstTag, int maxLen, boolean replaceSpace);
	
	/**
	 * setUserId is the only mutator declared; every other member here only reads.
	 */
	public void setUserId(long uid);
	
	public String getExternalDisplayName(String prefix, boolean shouldCutLabel);
	
	public User getUser();
	
	public boolean isDeleted();
	
	public boolean isInvalid();
	
	public boolean isMobileBlank();
	
	public boolean isJobBlank();
	
	public boolean isNickNameBlank();
	
	public boolean isPhoneBlank();
	
	public boolean isHideMobile();
	
	public boolean isContactHidePhone();
	
	public boolean isContactHideMobile();
	
	public boolean isContactHideMail();
	
	public boolean isAnonymous();
	
	/** 是否是外部联系人 */
	public boolean isExternal();
	
	public CharSequence getCorpSuffixText();
	
	public int getCorpSuffixColorResId();
	
	public long getUserAttr();
}
