/*
 * Static helpers that detect quote messages from the 512 flag bit. They also pull the quoted
 * original and its app info out of the protobuf's quote extension, returning null instead of
 * throwing.
 */
package com.tencent.wework.msg.model;

import com.tencent.wework.common.utils.StringUtil;
import com.tencent.wework.common.utils.WwUtil;
import com.tencent.weworklocal.foundation.model.Message;
import com.tencent.weworklocal.foundation.model.pb.WwMessage;
import com.tencent.weworklocal.foundation.model.pb.WwRichmessage;

public abstract class QuotableMessageItem extends RevokableMessageItem {
	public static boolean isQuoteMessage(WwMessage.Message pb) {
		if(pb == null) {
			return false;
		}
		
		return isQuoteMessage(pb.flag);
	}
	
	public static boolean isQuoteMessage(Message msg) {
		if(msg == null) {
			return false;
		}
		
		return isQuoteMessage(msg.getInfo());
	}
	
	/**
	 * Both overloads above end here, after returning false for a null message.
	 */
	public static boolean isQuoteMessage(int flag) {
		return WwUtil.completeMatch(flag, 512L);
	}
	
	/**
	 * Any failure, including a null pb, a missing extension or absent fields, yields null rather
	 * than an exception.
	 */
	public static WwRichmessage.ForwardMessage getOriginQuoteMessage(WwMessage.Message pb) {
		try {
			WwMessage.ExtraQuoteMessage quoteMsg = pb.extraContent.getExtension(WwMessage.qUOTEMESSAGE);
			return quoteMsg.message;
		} catch (Exception e) {
			return null;
		}
	}
	
	public static String getQuoteMessageAppInfo(WwMessage.Message pb) {
		try {
			WwMessage.ExtraQuoteMessage quoteMsg = pb.extraContent.getExtension(WwMessage.qUOTEMESSAGE);
			return StringUtil.getStringFromUTF8ByteString(quoteMsg.appinfo);
		} catch (Exception e) {
			return null;
		}
	}
}
