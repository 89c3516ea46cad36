/*
 * Wraps a native handle and forwards read-confirmation requests to native methods, passing
 * mNativeHandle as the first argument of each. Results come back through callbacks or, for two
 * queries, as direct return values. Most public methods log identifying fields of their arguments
 * before the native call, while GetLocalReadConfirmDetail and IsReadConfirmOpen return native
 * results directly without logging.
 */
package com.tencent.weworklocal.foundation.logic;

import com.google.protobuf.nano.MessageNano;
import com.tencent.android.support.util.Log;
import com.tencent.weworklocal.foundation.callback.ICommonResultDataCallback;
import com.tencent.weworklocal.foundation.callback.ISuccessCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.Conversation;
import com.tencent.weworklocal.foundation.model.Message;

public class ReadConfirmService extends NativeHandleHolder{

	public static final String TAG = "ReadConfirmService";
	protected ReadConfirmService(long nativeHandle){
		mNativeHandle = nativeHandle;
	}
	/**
	 * On finalization the handle field is reset to 0; no native method is called from here.
	 */
	protected void finalize() {
		long tmpHandle = mNativeHandle;
		mNativeHandle = 0;
	}
	/**
	 * Looks up the instance through the current profile's service manager; any Throwable is logged
	 * at info level and null is returned.
	 */
	public static ReadConfirmService getService() {
		ReadConfirmService readConfrimService = null;
		try {
			readConfrimService = Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().getReadConfrimService();
		} catch (final Throwable throwable) {
			Log.i(TAG, "ReadConfirmService.getService", throwable);
		}
		return readConfrimService;
	}
	
	public void SendReadConfirm(Conversation conversation, 
			int chatType, 
			com.tencent.weworklocal.foundation.model.pb.Tcntdoc.QQDocItem docInfo,
			String deliverAppId,
			long expireTime[], 
			boolean hideAvatar, 
			ISuccessCallback callback) {
		// Logging sits in its own try/catch. A null conversation, a missing info object or a null
		// expireTime array would throw while the log line is being built, and the catch lets the
		// native call run anyway.
		try {
			Log.i(TAG, "SendReadConfirm", conversation.getInfo().remoteId, chatType, deliverAppId, expireTime.length);
		} catch (Exception e) {
		}
		// docInfo is serialized with MessageNano.toByteArray before crossing to native code, while
		// conversation, expireTime and callback are passed as objects.
		nativeSendReadConfirm(mNativeHandle, 
				conversation, 
				chatType, 
				MessageNano.toByteArray(docInfo), 
				deliverAppId, 
				expireTime, 
				hideAvatar, 
				callback);
	}
	
	public void SetReadConfirm(Conversation conversation, 
			Message msg, 
			String deliverAppId,
			long expireTime[], 
			boolean hideAvatar, 
			ISuccessCallback callback) {
		try {
			Log.i(TAG, "SetReadConfirm", conversation.getInfo().remoteId, msg.getInfo().remoteId, deliverAppId, expireTime.length);
		} catch (Exception e) {
		}
		// Unlike SendReadConfirm, this passes the message object in place of a chat type and
		// serialized document.
		nativeSetReadConfirm(mNativeHandle, 
				conversation, 
				msg, 
				deliverAppId, 
				expireTime, 
				hideAvatar, 
				callback);
	}
	
	public void ConfirmReadConfirm(String deliverAppId,
			long appId,
			Message msg,
			ISuccessCallback callback) {
		try {
			Log.i(TAG, "ConfirmReadConfirm", deliverAppId, appId, msg.getInfo().remoteId);
		} catch (Exception e) {
		}
		nativeConfirmReadConfirm(mNativeHandle, 
				deliverAppId, 
				appId, 
				msg, 
				callback);
	}
	
	public byte[] GetLocalReadConfirmDetail(Message message) {
		// Synchronous: returns the native result as raw bytes and leaves parsing to the caller.
		return nativeGetLocalReadConfirmDetail(mNativeHandle, message);
	}
	
	public void FetchReadConfirmDetail(Message message, ICommonResultDataCallback callback) {
		try {
			Log.i(TAG, "FetchReadConfirmDetail", message.getInfo().remoteId);
		} catch (Exception e) {
		}
		// The result arrives later through callback as an error code and response bytes.
		nativeFetchReadConfirmDetail(mNativeHandle, message, callback);
	}
	
	public boolean IsReadConfirmOpen(int chatType) {
		return nativeIsReadConfirmOpen(mNativeHandle, chatType);
	}
	

    public native void nativeSendReadConfirm(long nativtHandle, Conversation conversation, int chatType, byte[] docInfo, String deliverAppId, long expireTime[], boolean hideAvatar, ISuccessCallback callback);
    
    public native void nativeSetReadConfirm(long nativtHandle, Conversation conversation, Message msg, String deliverAppId, long expireTime[], boolean hideAvatar, ISuccessCallback callback);
    public native void nativeConfirmReadConfirm(long nativtHandle, String deliverAppId, long appId, Message msg, ISuccessCallback callback);
    public native byte[] nativeGetLocalReadConfirmDetail(long nativtHandle, Message msg);
    public native void nativeFetchReadConfirmDetail(long nativtHandle, Message msg, ICommonResultDataCallback callback);
    public native boolean nativeIsReadConfirmOpen(long nativtHandle, int chatType);
}
