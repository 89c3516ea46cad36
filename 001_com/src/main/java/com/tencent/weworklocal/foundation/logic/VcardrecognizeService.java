package com.tencent.weworklocal.foundation.logic;

import com.tencent.weworklocal.foundation.callback.ICommonBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.IGetBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.ISearchBusinessCardCallback;
import com.tencent.weworklocal.foundation.callback.IUpdateBusinessCardCallback;
import com.tencent.weworklocal.foundation.common.NativeHandleHolder;
import com.tencent.weworklocal.foundation.model.BusinessCard;
import com.tencent.weworklocal.foundation.observer.IVcardrecognizeServiceObserver;

public class VcardrecognizeService extends NativeHandleHolder {
    private static final String TAG = "VcardrecognizeService";

    protected VcardrecognizeService(long nativeHandle) {
        mNativeHandle = nativeHandle;
    }

    public static VcardrecognizeService getService() {
        return Application.getInstance().GetProfileManager().GetCurrentProfile().getServiceManager().GetVcardrecognizeService();
    }

    public void RemoveObserver(IVcardrecognizeServiceObserver enterpriseAppFragment) {
        nativeRemoveObserver(mNativeHandle, enterpriseAppFragment);
    }

    public void cardRecognizeByFtnFileId(String fileId, IGetBusinessCardCallback callback2) {
        nativeCardRecognizeByFtnFileId(mNativeHandle, fileId, callback2);
    }

    public void updateBusinessCard(BusinessCard data, IUpdateBusinessCardCallback callback) {
        nativeUpdateBusinessCard(mNativeHandle, data, callback);
    }

    public void getAllBusinessCard(long seq, ICommonBusinessCardCallback callback) {
        nativeGetAllBusinessCard(mNativeHandle, seq, callback);
    }

    public void refreshBusinessCardList(ICommonBusinessCardCallback callback) {
        nativeRefreshBusinessCardList(mNativeHandle, callback);
    }

    public void searchBusinessCardByKey(String sSearch, ISearchBusinessCardCallback callback) {
        nativeSearchBusinessCardByKey(mNativeHandle, sSearch, callback);
    }

    public void GetAllSharedBusinessCard(ICommonBusinessCardCallback callback) {
        nativeGetAllSharedBusinessCard(mNativeHandle, callback);
    }

    public void ShareBusinessCard(BusinessCard card, boolean flag, IGetBusinessCardCallback callback) {
        nativeShareBusinessCard(mNativeHandle, card, flag, callback);
    }

    public void MarkRead() {
        nativeMarkRead(mNativeHandle);
    }

    public void Sync() {
        nativeSync(mNativeHandle);
    }

    public int GetAllSharedBusinessCardSize() {
        return nativeGetAllSharedBusinessCardSize(mNativeHandle);
    }

    public boolean ShouldShowRedPoint() {
        return nativeShouldShowRedPoint(mNativeHandle);
    }

    public int GetUnReadCardsCount() {
        return nativeGetUnReadCardsCount(mNativeHandle);
    }

    public void AddObserver(NameCardWallActivity.NameCardObserverImpl nameCardObserverImpl) {
        nativeAddObserver(mNativeHandle, nameCardObserverImpl);
    }

    private native void nativeRemoveObserver(long nativeHandle, IVcardrecognizeServiceObserver enterpriseAppFragment);

    private native void nativeCardRecognizeByFtnFileId(long nativeHandle, String fileId, IGetBusinessCardCallback callback2);

    private native void nativeUpdateBusinessCard(long nativeHandle, BusinessCard data, IUpdateBusinessCardCallback callback);

    private native void nativeGetAllBusinessCard(long nativeHandle, long seq, ICommonBusinessCardCallback callback);

    private native void nativeRefreshBusinessCardList(long nativeHandle, ICommonBusinessCardCallback callback);

    private native void nativeSearchBusinessCardByKey(long nativeHandle, String sSearch, ISearchBusinessCardCallback callback);

    private native void nativeGetAllSharedBusinessCard(long nativeHandle, ICommonBusinessCardCallback callback);

    private native void nativeShareBusinessCard(long nativeHandle, BusinessCard card, boolean flag, IGetBusinessCardCallback callback);

    private native void nativeMarkRead(long nativeHandle);

    private native void nativeSync(long nativeHandle);

    private native int nativeGetAllSharedBusinessCardSize(long nativeHandle);

    private native boolean nativeShouldShowRedPoint(long nativeHandle);

    private native int nativeGetUnReadCardsCount(long nativeHandle);

    private native void nativeAddObserver(long nativeHandle, NameCardWallActivity.NameCardObserverImpl nameCardObserverImpl);
}
