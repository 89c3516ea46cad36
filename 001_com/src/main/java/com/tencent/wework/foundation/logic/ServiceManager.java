package com.tencent.wework.foundation.logic;

import com.tencent.wework.foundation.common.NativeHandleHolder;
import com.tencent.wework.foundation.logic.api.IAppStoreService;

/**
 * The services of one profile. Each service wraps the native service object whose handle the native
 * profile hands out; it is made on first use and kept for the profile's life.
 */
public class ServiceManager extends NativeHandleHolder {

    private IAppStoreService mAppStoreService;
    private ContactService mContactService;
    private ConversationService mConversationService;
    private CorpGroupService mCorpGroupService;
    private DepartmentService mDepartmentService;
    private LoginService mLoginService;
    private MessageEncryptService mMessageEncryptService;
    private PvMergeService mPvMergeService;
    private FileService mFileService;
    private GroupLiveService mGroupLiveService;
    private IDVerifyService mIDVerifyService;
    private WxvoipService mWxvoipService;
    private OpenApiService mOpenApiService;
    private WechatMessageService mWechatMessageService;
    private WcsecurityService mWcsecurityService;

    protected ServiceManager(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public synchronized IAppStoreService GetAppStoreService() {
        if (mAppStoreService == null) {
            mAppStoreService = AppStoreService.create(nativeGetAppStoreService(mNativeHandle));
        }
        return mAppStoreService;
    }

    public synchronized ContactService GetContactService() {
        if (mContactService == null) {
            mContactService = new ContactService(nativeGetContactService(mNativeHandle));
        }
        return mContactService;
    }

    public synchronized ConversationService GetConversationService() {
        if (mConversationService == null) {
            mConversationService = new ConversationService(nativeGetConversationService(mNativeHandle));
        }
        return mConversationService;
    }

    public synchronized CorpGroupService GetCorpGroupService() {
        if (mCorpGroupService == null) {
            mCorpGroupService = new CorpGroupService(nativeGetCorpGroupService(mNativeHandle));
        }
        return mCorpGroupService;
    }

    public synchronized DepartmentService GetDepartmentService() {
        if (mDepartmentService == null) {
            mDepartmentService = new DepartmentService(nativeGetDepartmentService(mNativeHandle));
        }
        return mDepartmentService;
    }

    public synchronized LoginService GetLoginService() {
        if (mLoginService == null) {
            mLoginService = new LoginService(nativeGetLoginService(mNativeHandle));
        }
        return mLoginService;
    }

    public synchronized MessageEncryptService GetMessageEncryptService() {
        if (mMessageEncryptService == null) {
            mMessageEncryptService = new MessageEncryptService(nativeGetMessageEncryptService(mNativeHandle));
        }
        return mMessageEncryptService;
    }

    public synchronized PvMergeService GetPvMergeService() {
        if (mPvMergeService == null) {
            mPvMergeService = new PvMergeService(nativeGetPvMergeService(mNativeHandle));
        }
        return mPvMergeService;
    }

    public synchronized FileService getFileService() {
        if (mFileService == null) {
            mFileService = new FileService(nativeGetFileService(mNativeHandle));
        }
        return mFileService;
    }

    public synchronized GroupLiveService getGroupLiveService() {
        if (mGroupLiveService == null) {
            mGroupLiveService = new GroupLiveService(nativeGetGroupLiveService(mNativeHandle));
        }
        return mGroupLiveService;
    }

    public synchronized IDVerifyService getIDVerifyService() {
        if (mIDVerifyService == null) {
            mIDVerifyService = new IDVerifyService(nativeGetIDVerifyService(mNativeHandle));
        }
        return mIDVerifyService;
    }

    public synchronized WxvoipService getWxvoipService() {
        if (mWxvoipService == null) {
            mWxvoipService = new WxvoipService(nativeGetWxvoipService(mNativeHandle));
        }
        return mWxvoipService;
    }

    public synchronized OpenApiService GetOpenApiService() {
        if (mOpenApiService == null) {
            mOpenApiService = new OpenApiService(nativeGetOpenApiService(mNativeHandle));
        }
        return mOpenApiService;
    }

    public synchronized WechatMessageService GetWechatMessageService() {
        if (mWechatMessageService == null) {
            mWechatMessageService = new WechatMessageService(nativeGetWechatMessageService(mNativeHandle));
        }
        return mWechatMessageService;
    }

    public synchronized WcsecurityService GetWcsecurityService() {
        if (mWcsecurityService == null) {
            mWcsecurityService = new WcsecurityService(nativeGetWcsecurityService(mNativeHandle));
        }
        return mWcsecurityService;
    }

    private native long nativeGetAppStoreService(long handle);
    private native long nativeGetContactService(long handle);
    private native long nativeGetConversationService(long handle);
    private native long nativeGetCorpGroupService(long handle);
    private native long nativeGetDepartmentService(long handle);
    private native long nativeGetLoginService(long handle);
    private native long nativeGetMessageEncryptService(long handle);
    private native long nativeGetPvMergeService(long handle);
    private native long nativeGetFileService(long handle);
    private native long nativeGetGroupLiveService(long handle);
    private native long nativeGetIDVerifyService(long handle);
    private native long nativeGetWxvoipService(long handle);
    private native long nativeGetOpenApiService(long handle);
    private native long nativeGetWechatMessageService(long handle);
    private native long nativeGetWcsecurityService(long handle);
}
